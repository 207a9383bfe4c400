/*
 * Tests sign-up. From the login screen's link, a valid form registers the user on the test server
 * and mails an activation link. It also logs the user in and returns RESULT_OK, so the main screen
 * shows home with the logged-in drawer. Bad fields are refused on the form with field errors and
 * no request, while an address already registered is refused by the server. In that case the
 * screen stays open and nobody is logged in. fill types all four fields and then submits.
 */
package com.raltafen.foodchow.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.raltafen.foodchow.AccountScreens;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.fragment.HomeFragment;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.AccountEndpoints;

public class SignUpActivityTest extends AccountScreens {

    private static void fill(View form, String first, String last, String mobile, String email) {
        type(form, R.id.edt_signup_firstname, first);
        type(form, R.id.edt_signup_lastname, last);
        type(form, R.id.edt_signup_mobile_no, mobile);
        type(form, R.id.edt_signup_email, email);
        // Submits right after typing, so each call to fill is one sign-up attempt.
        tap(form, R.id.btn_signup);
    }

    @Test
    public void signUpLinkOnTheLoginScreenRegistersAndLogsIn() throws Exception {
        MainActivity main = openMain();
        tapDrawer(main, "Login");
        View login = main.getSupportFragmentManager().findFragmentById(R.id.container_body).getView();
        tap(login, R.id.tv_signup);
        Intent asked = nextStarted();
        assertEquals(SignUpActivity.class.getName(), asked.getComponent().getClassName());
        // The link opens sign-up with no extras.
        assertNull(asked.getExtras());

        SignUpActivity signUp = launch(asked);
        fill(signUp.getWindow().getDecorView(), "Omar", "Haddad", "5125550188", "omar.haddad@example.com");
        // Registration runs in the background; the screen finishing marks it done.
        waitFor("the sign-up", signUp::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());

        JSONObject user = AccountEndpoints.userByEmail(server.store(), "omar.haddad@example.com");
        assertEquals("Omar", user.getString("name"));
        assertEquals("Haddad", user.getString("last_name"));
        assertEquals("5125550188", user.getString("mobile_no"));
        assertTrue(lastMail("omar.haddad@example.com").getString("link").contains("ActivateAccount"));
        assertTrue(prefs().isUserLogin());
        assertEquals(user.getString("user_id"), prefs().getUserId());
        // The drawer header already shows the new user's full name and email before the result is
        // handed back.
        assertEquals(List.of("Omar Haddad", "omar.haddad@example.com"), header(main));

        // lands where a code login lands: home, with the logged-in drawer
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, null);
        // Idling lets the fragment switch to home complete.
        idle(200);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof HomeFragment);
        assertTrue(drawerItems(main).contains("My Orders"));
    }

    @Test
    public void signUpRefusesBadFormsAndKnownAddresses() {
        SignUpActivity signUp = launch(new Intent(RuntimeEnvironment.getApplication(), SignUpActivity.class));
        View form = signUp.getWindow().getDecorView();
        // The user count before any attempt, so each refusal can be shown to add nobody.
        int users = AccountEndpoints.table(server.store(), "users").size();

        fill(form, "", "Haddad", "5125550188", "omar.haddad@example.com");
        assertEquals("Please Enter Your First Name", error(form, R.id.edt_signup_firstname).toString());
        // A short number with dashes fails the mobile check.
        fill(form, "Omar", "Haddad", "51-25", "omar.haddad@example.com");
        assertEquals("Please Enter Valid Mobile Number", error(form, R.id.edt_signup_mobile_no).toString());
        // An address without a top-level domain fails the email check.
        fill(form, "Omar", "Haddad", "5125550188", "omar.haddad@example");
        assertEquals("Please enter a valid e-mail address", error(form, R.id.edt_signup_email).toString());
        // Waits long enough for any request to reach the server, so an unchanged count shows that
        // nothing was sent.
        idle(300);
        assertEquals(users, AccountEndpoints.table(server.store(), "users").size());

        // An address the seed already registers, so the form passes and only the server refuses
        // it.
        fill(form, "Asha", "Rao", "5125550199", "asha.rao@example.com");
        waitFor("the refusal", () -> "This email address is already registered".equals(okMessage()));
        assertFalse(signUp.isFinishing());
        assertFalse(prefs().isUserLogin());
        assertEquals(users, AccountEndpoints.table(server.store(), "users").size());
    }
}
