/*
 * Tests of the change-password page, opened from the drawer while logged in as user 1, Asha, whose
 * stored password starts as pizza123. fill types the current, new and retyped passwords and taps
 * save. The tests then compare the message from okMessage and the password held in the test
 * server's user record.
 */
package com.raltafen.foodchow.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.raltafen.foodchow.AccountScreens;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.activities.MainActivity;

import org.junit.Test;

import standin.AccountEndpoints;

public class ChangePasswordFragmentTest extends AccountScreens {

    /**
     * The password form container must be visible for this account; a Google account gets it
     * hidden instead.
     */
    private static View openChangePassword() {
        loggedInAsAsha();
        MainActivity main = openMain();
        tapDrawer(main, "Change Password");
        View page = main.getSupportFragmentManager().findFragmentById(R.id.container_body).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.nav_header_container2).getVisibility());
        return page;
    }

    private static void fill(View page, String current, String fresh, String retyped) {
        type(page, R.id.usercurrentpasswd, current);
        type(page, R.id.usernewpasswd, fresh);
        type(page, R.id.userretypepasswd, retyped);
        tap(page, R.id.saveProfileBtn);
    }

    /**
     * Reads user 1's password straight from the server store, so a test can see whether a request
     * reached it.
     */
    private String storedPassword() {
        return AccountEndpoints.user(server.store(), "1").optString("password");
    }

    @Test
    public void passwordChangesOnlyWithTheCurrentOne() {
        View page = openChangePassword();

        fill(page, "pizza999", "margherita7", "margherita7");
        // A wrong current password must be refused by the server and leave the stored password
        // unchanged.
        waitFor("the refusal", () -> "Your current password is incorrect".equals(okMessage()));
        assertEquals("pizza123", storedPassword());

        fill(page, "pizza123", "margherita7", "margherita7");
        waitFor("the change", () -> "Your password has been changed successfully".equals(okMessage()));
        assertEquals("margherita7", storedPassword());
        // After a successful change, the current and new fields are emptied.
        assertEquals("", text(page, R.id.usercurrentpasswd));
        assertEquals("", text(page, R.id.usernewpasswd));
    }

    /**
     * Validation runs field by field and reports the first failure. "marg7" has five characters,
     * one short of the six-character minimum.
     */
    @Test
    public void formRefusesEmptyShortAndUnmatchedPasswords() {
        View page = openChangePassword();

        fill(page, "", "margherita7", "margherita7");
        assertEquals("Please Enter Your Current Password!!", error(page, R.id.usercurrentpasswd).toString());

        fill(page, "pizza123", "", "");
        assertEquals("Please Enter New Password!!", error(page, R.id.usernewpasswd).toString());

        fill(page, "pizza123", "marg7", "marg7");
        assertEquals("Please Enter Password of atleast 6 character", error(page, R.id.usernewpasswd).toString());

        fill(page, "pizza123", "margherita7", "");
        assertEquals("Please Retype New Password!!", error(page, R.id.userretypepasswd).toString());

        fill(page, "pizza123", "margherita7", "margherita8");
        assertEquals("Passwords don't Match!!", error(page, R.id.userretypepasswd).toString());

        // The pause gives any request time to arrive. None must arrive, so there is no message and
        // the password stays pizza123.
        idle(300);
        assertNull(okMessage());
        assertEquals("pizza123", storedPassword());
    }
}
