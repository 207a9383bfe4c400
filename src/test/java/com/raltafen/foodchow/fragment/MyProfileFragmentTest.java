/*
 * Tests the My Profile page on MainActivity. It checks the loaded values, saving edits to the
 * server store, the header and preferences after a save and after logout, validation errors, and
 * recreating the activity on the account pages. The login, drawer, field and dialog helpers are
 * inherited from AccountScreens.
 */
package com.raltafen.foodchow.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.raltafen.foodchow.AccountScreens;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.activities.MainActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.AccountEndpoints;

public class MyProfileFragmentTest extends AccountScreens {

    private static View openProfile(MainActivity main) {
        tapDrawer(main, "My Profile");
        View page = main.getSupportFragmentManager().findFragmentById(R.id.container_body).getView();
        // The profile layout becomes visible only once the user's data has loaded, so the test
        // waits for it before reading any field.
        waitFor("the profile", () -> page.findViewById(R.id.myProfileLayout).getVisibility() == View.VISIBLE);
        return page;
    }

    @Test
    public void profileShowsSavesAndShowsTheSavedValues() {
        loggedInAsAsha();
        MainActivity main = openMain();
        View page = openProfile(main);
        // These values are prefilled from user "1" in the server store.
        assertEquals("Asha", text(page, R.id.edt_profile_firstname));
        assertEquals("Rao", text(page, R.id.edt_profile_lastname));
        assertEquals("asha.rao@example.com", text(page, R.id.tv_profile_email));
        assertEquals("5125550199", text(page, R.id.edt_profile_mobile_no));
        assertEquals("401 Congress Ave, Austin", text(page, R.id.edt_profile_address));

        type(page, R.id.edt_profile_lastname, "Rao-Menon");
        type(page, R.id.edt_profile_mobile_no, "+15125550123");
        type(page, R.id.edt_profile_address, "88 Rainey St, Austin");
        tap(page, R.id.saveProfileBtn);
        // Saving is asynchronous, so the test waits for the success dialog's message before
        // checking the store.
        waitFor("the saved message", () -> "Your profile has been updated successfully".equals(okMessage()));

        JSONObject user = AccountEndpoints.user(server.store(), "1");
        assertEquals("Rao-Menon", user.optString("last_name"));
        assertEquals("+15125550123", user.optString("mobile_no"));
        assertEquals("88 Rainey St, Austin", user.optString("address"));
        // Only the last name changed, so the header still shows the first name and the email.
        assertEquals(List.of("Asha", "asha.rao@example.com"), header(main));
        assertEquals("asha.rao@example.com", prefs().getEmailId());

        // Pressing OK in the success popup must bring back HomeFragment.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_popup_ok).performClick();
        idle(100);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof HomeFragment);

        // Reopening the page reloads the data, so the saved values must come back from the server.
        View again = openProfile(main);
        assertEquals("Rao-Menon", text(again, R.id.edt_profile_lastname));
        assertEquals("+15125550123", text(again, R.id.edt_profile_mobile_no));
        assertEquals("88 Rainey St, Austin", text(again, R.id.edt_profile_address));

        // After logging out nothing of Asha's may remain: checkout takes getEmailId() as "a user is logged in".
        tapDrawer(main, "Logout");
        // Both preference getters are checked, and each must be empty after logout.
        assertEquals("", prefs().getEmailId());
        assertEquals("", prefs().getUserEmailId());
    }

    @Test
    public void theAccountPagesOutliveTheScreenTurning() {
        loggedInAsAsha();
        openMain();
        // A separate controller lets the activity be recreated after each page is opened. After
        // the last recreation the container must hold HomeFragment.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        for (String page : List.of("My Profile", "My Orders", "My Reviews", "Change Password")) {
            tapDrawer(screen.get(), page);
            screen.recreate();
            idle(300);
        }
        assertTrue(screen.get().getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof HomeFragment);
    }

    @Test
    public void profileRefusesAMissingFirstNameOrABadMobileNumber() {
        loggedInAsAsha();
        View page = openProfile(openMain());

        // A lone space must count as a missing first name.
        type(page, R.id.edt_profile_firstname, " ");
        tap(page, R.id.saveProfileBtn);
        assertEquals("Please Enter Your First Name", error(page, R.id.edt_profile_firstname).toString());

        type(page, R.id.edt_profile_firstname, "Asha");
        // "55-12" is rejected as a mobile number, while the "+15125550123" saved above was
        // accepted.
        type(page, R.id.edt_profile_mobile_no, "55-12");
        tap(page, R.id.saveProfileBtn);
        assertEquals("Please Enter Valid Mobile Number", error(page, R.id.edt_profile_mobile_no).toString());

        // After both errors no success dialog may appear, and the stored mobile number must be
        // unchanged, so neither attempt reached the server.
        idle(300);
        assertNull(okMessage());
        assertEquals("5125550199", AccountEndpoints.user(server.store(), "1").optString("mobile_no"));
    }
}
