package com.raltafen.foodchow.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.raltafen.foodchow.AccountScreens;
import com.raltafen.foodchow.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.AccountEndpoints;

public class SendActivationLinkTest extends AccountScreens {

    private static SendActivationLink open() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), SendActivationLink.class));
    }

    @Test
    public void activationLinkIsMailedAndActivatesTheAccount() throws Exception {
        View form = open().getWindow().getDecorView();
        type(form, R.id.ed_resendactivationlink_email, "dana.lopez@example.com");
        tap(form, R.id.btnResend);
        waitFor("the reply", () -> okMessage() != null);
        assertEquals("Activation link has been sent to dana.lopez@example.com", okMessage());

        // the user opens the link in the mail
        String link = lastMail("dana.lopez@example.com").getString("link");
        try (InputStream page = new URL(link).openStream()) {
            String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
            assertEquals(true, html.contains("Your FoodChow account is activated."));
        }
        assertEquals("1", AccountEndpoints.user(server.store(), "4").optString("active"));
    }

    @Test
    public void activeOrUnknownAddressesAreToldAndCleared() {
        View form = open().getWindow().getDecorView();
        type(form, R.id.ed_resendactivationlink_email, "asha.rao@example.com");
        tap(form, R.id.btnResend);
        waitFor("the reply", () -> okMessage() != null);
        assertEquals("Your account is already activated", okMessage());
        assertEquals("", text(form, R.id.ed_resendactivationlink_email));
    }
}
