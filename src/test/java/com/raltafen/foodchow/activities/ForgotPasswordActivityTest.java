/*
 * Covers the forgot-password screen against the seeded account server. One test reaches the screen
 * from the drawer's Login page, resets Asha's password, and checks that the mailed text holds the
 * password now stored for user "1". The other test checks the local errors for an empty or
 * malformed address, and the server's refusal for an unknown one.
 */
package com.raltafen.foodchow.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.raltafen.foodchow.AccountScreens;
import com.raltafen.foodchow.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.AccountEndpoints;

public class ForgotPasswordActivityTest extends AccountScreens {

    @Test
    public void forgotPasswordMailsANewPassword() throws Exception {
        MainActivity main = openMain();
        tapDrawer(main, "Login");
        // The login page is the fragment in container_body; its forgot-password link starts the
        // screen.
        View login = main.getSupportFragmentManager().findFragmentById(R.id.container_body).getView();
        tap(login, R.id.tv_forgotpassword);
        ForgotPasswordActivity screen = launch(nextStarted());
        View form = screen.getWindow().getDecorView();

        type(form, R.id.ed_forgotpassword_email, "asha.rao@example.com");
        tap(form, R.id.btn_forgotpassword_submit);
        waitFor("the reply", () -> okMessage() != null);
        assertEquals("A new password has been sent to asha.rao@example.com", okMessage());

        JSONObject mail = lastMail("asha.rao@example.com");
        // The password is read from the store after the reset, so the mail must hold the newly set
        // one.
        String password = AccountEndpoints.user(server.store(), "1").getString("password");
        assertTrue(mail.getString("body").contains("Your new password is " + password + "."));

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_popup_ok).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void forgotPasswordRefusesEmptyMalformedAndUnknownAddresses() {
        ForgotPasswordActivity screen = launch(new Intent(RuntimeEnvironment.getApplication(), ForgotPasswordActivity.class));
        View form = screen.getWindow().getDecorView();

        tap(form, R.id.btn_forgotpassword_submit);
        assertEquals("Please enter your e-mail address", error(form, R.id.ed_forgotpassword_email).toString());
        type(form, R.id.ed_forgotpassword_email, "asha.rao@example");
        tap(form, R.id.btn_forgotpassword_submit);
        assertEquals("Please enter a valid e-mail address", error(form, R.id.ed_forgotpassword_email).toString());
        // After a malformed address, waiting briefly must still show no reply message.
        idle(300);
        assertNull(okMessage());

        type(form, R.id.ed_forgotpassword_email, "nobody@example.com");
        tap(form, R.id.btn_forgotpassword_submit);
        waitFor("the reply", () -> okMessage() != null);
        assertEquals("This email address is not registered", okMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_popup_ok).performClick();
        assertFalse(screen.isFinishing());
        // A refused address leaves user "1" with the seeded password.
        assertEquals("pizza123", AccountEndpoints.user(server.store(), "1").optString("password"));
    }
}
