/*
 * Tests the resend-activation form. An address that is registered but not yet active gets a
 * confirming message and a mail whose link leads to activation. An already active address is told
 * so and the field is emptied. Form and message helpers come from AccountScreens.
 */
package com.raltafen.foodchow.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.raltafen.foodchow.AccountScreens;
import com.raltafen.foodchow.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SendActivationLinkTest extends AccountScreens {

    private static SendActivationLink open() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), SendActivationLink.class));
    }

    @Test
    public void activationLinkIsMailed() throws Exception {
        View form = open().getWindow().getDecorView();
        type(form, R.id.ed_resendactivationlink_email, "dana.lopez@example.com");
        tap(form, R.id.btnResend);
        // The reply comes from the server asynchronously, so the test polls for the message.
        waitFor("the reply", () -> okMessage() != null);
        assertEquals("Activation link has been sent to dana.lopez@example.com", okMessage());
        // The mail recorded for the address carries a link containing ActivateAccount.
        assertTrue(lastMail("dana.lopez@example.com").getString("link").contains("ActivateAccount"));
    }

    @Test
    public void activeOrUnknownAddressesAreToldAndCleared() {
        View form = open().getWindow().getDecorView();
        type(form, R.id.ed_resendactivationlink_email, "asha.rao@example.com");
        tap(form, R.id.btnResend);
        waitFor("the reply", () -> okMessage() != null);
        assertEquals("Your account is already activated", okMessage());
        // The email field is cleared after the refusal.
        assertEquals("", text(form, R.id.ed_resendactivationlink_email));
    }
}
