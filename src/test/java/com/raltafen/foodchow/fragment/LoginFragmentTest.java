/*
 * Tests of the login flows, run from the drawer or from checkout, using helpers from
 * AccountScreens. In the mailed-code flow the backend emails a code, which the test reads from the
 * server's mail and types into the code sheet. A known address logs in; an unknown one goes
 * through SignUpActivity first. Facebook and Google sign-in are completed by handing the SDK's
 * activity result back to MainActivity by hand. Each test then checks the stored preferences, the
 * drawer header and items, and the fragment left in the container.
 */
package com.raltafen.foodchow.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.login.LoginClient;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import com.raltafen.foodchow.AccountScreens;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.activities.CartActivity;
import com.raltafen.foodchow.activities.CheckoutAsActivity;
import com.raltafen.foodchow.activities.MainActivity;
import com.raltafen.foodchow.activities.SignUpActivity;
import com.raltafen.foodchow.activities.ViewMenuAndOrderActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.AccountEndpoints;

public class LoginFragmentTest extends AccountScreens {

    @Test
    public void mailedCodeLogsAnExistingUserInFromTheDrawer() {
        MainActivity main = openMain();
        assertTrue(drawerItems(main).contains("Login"));
        tapDrawer(main, "Login");
        View login = main.getSupportFragmentManager().findFragmentById(R.id.container_body).getView();

        View sheet = askForCode(login, "asha.rao@example.com");
        String code = codeInMail("asha.rao@example.com");

        // otherCode gives a code that differs from the mailed one, so the wrong-code path runs
        // first and must leave the user logged out.
        type(sheet, R.id.ed_OTP, otherCode(code));
        tap(sheet, R.id.verify_otp);
        assertEquals("Incorrect code", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().isUserLogin());

        type(sheet, R.id.ed_OTP, code);
        tap(sheet, R.id.verify_otp);
        // The pause lets the login response be handled before the preferences are read.
        idle(200);
        assertTrue(prefs().isUserLogin());
        assertEquals("1", prefs().getUserId());
        assertEquals("asha.rao@example.com", prefs().getUserEmailId());
        assertEquals("Asha Rao", prefs().getUserName());
        assertEquals("5125550199", prefs().getUserContact());
        // "N" is the profile type of a mailed-code login, against "F" for Facebook and "G" for
        // Google below.
        assertEquals("N", prefs().getUserProfileType());
        assertEquals(List.of("Asha Rao", "asha.rao@example.com"), header(main));
        assertTrue(drawerItems(main).containsAll(List.of("My Profile", "Logout")));
        assertFalse(drawerItems(main).contains("Login"));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof HomeFragment);
    }

    @Test
    public void unknownAddressGoesToSignUpAndComesBackLoggedIn() throws Exception {
        MainActivity main = openMain();
        tapDrawer(main, "Login");
        View login = main.getSupportFragmentManager().findFragmentById(R.id.container_body).getView();
        View sheet = askForCode(login, "nina.patel@example.com");
        // The mail for an address with no account greets a generic user rather than a name.
        assertTrue(lastMail("nina.patel@example.com").getString("body").startsWith("Hello User,"));
        type(sheet, R.id.ed_OTP, codeInMail("nina.patel@example.com"));
        tap(sheet, R.id.verify_otp);

        // A verified code for an unknown address starts sign-up instead of logging in, with the
        // email carried over.
        Intent asked = nextStarted();
        assertEquals(SignUpActivity.class.getName(), asked.getComponent().getClassName());
        SignUpActivity signUp = launch(asked);
        assertEquals("nina.patel@example.com", text(signUp.getWindow().getDecorView(), R.id.edt_signup_email));
        View form = signUp.getWindow().getDecorView();
        type(form, R.id.edt_signup_firstname, "Nina");
        type(form, R.id.edt_signup_lastname, "Patel");
        type(form, R.id.edt_signup_mobile_no, "5125550111");
        tap(form, R.id.btn_signup);
        waitFor("the sign-up", signUp::isFinishing);
        // Sign-up registers the user, stores the new id in preferences and finishes with
        // RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());

        JSONObject user = AccountEndpoints.userByEmail(server.store(), "nina.patel@example.com");
        assertEquals("Nina", user.getString("name"));
        assertEquals("Patel", user.getString("last_name"));
        assertEquals("5125550111", user.getString("mobile_no"));
        assertEquals(user.getString("user_id"), prefs().getUserId());

        // Robolectric does not pass results between activities on its own, so the sign-up result
        // is handed to MainActivity here. The header then shows the first and last name together.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, null);
        idle(200);
        assertEquals(List.of("Nina Patel", "nina.patel@example.com"), header(main));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof HomeFragment);
    }

    @Test
    public void loginFromCheckoutOpensTheRegisteredUserForm() {
        loginFromCheckout(false);
    }

    @Test
    public void loginFromCheckoutOpensTheFormForTheTableWhenTheScreenTurns() {
        loginFromCheckout(true);
    }

    /**
     * Runs a dine-in login from checkout for table 3. The turning run recreates the activity, as
     * on a rotation, before logging in and once more after, and the table number must survive
     * both.
     */
    private void loginFromCheckout(boolean turning) {
        // What the menu and the cart of Pizza Piazza leave behind for a dine-in order at table 3
        ViewMenuAndOrderActivity.restaurantId = "101";
        ViewMenuAndOrderActivity.str_shop_name = "Pizza Piazza";
        CartActivity.int_delivery_type = 2;
        CartActivity.currency = "$";
        CartActivity.sub_total_price = 12.0;
        CartActivity.Final_Total_price = 12.0;
        CartActivity.Deliverycharges = 0.0;
        CartActivity.paymentFees = 0.0;
        try {
            ActivityController<CheckoutAsActivity> controller = Robolectric.buildActivity(CheckoutAsActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), CheckoutAsActivity.class).putExtra("table", "3")).setup();
            if (turning) {
                controller.recreate();
            }
            CheckoutAsActivity screen = controller.get();
            Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.co_framelayout);
            // Before login, the checkout screen shows the login fragment in its frame.
            assertTrue(shown instanceof LoginFragment);

            View sheet = askForCode(shown.getView(), "asha.rao@example.com");
            type(sheet, R.id.ed_OTP, codeInMail("asha.rao@example.com"));
            tap(sheet, R.id.verify_otp);
            idle(200);

            assertTrue(prefs().isUserLogin());
            Fragment form = screen.getSupportFragmentManager().findFragmentById(R.id.co_framelayout);
            // Once logged in, the frame holds the delivery method form and the checkout-as choice
            // is hidden.
            assertTrue(form instanceof DeliveryMethodFragment);
            assertEquals(View.GONE, screen.findViewById(R.id.checkoutAsLayout).getVisibility());
            // The form fills in the user's email after it loads, hence the wait.
            waitFor("the user's details", () -> "asha.rao@example.com".equals(text(form.getView(), R.id.co_guest_email)));
            if (turning) {
                controller.recreate();
                View again = controller.get().getSupportFragmentManager().findFragmentById(R.id.co_framelayout).getView();
                assertEquals("3", text(again, R.id.txttable));
            }
        } finally {
            ViewMenuAndOrderActivity.restaurantId = null;
            ViewMenuAndOrderActivity.str_shop_name = null;
            CartActivity.int_delivery_type = 0;
            CartActivity.currency = null;
            CartActivity.sub_total_price = null;
            CartActivity.Final_Total_price = null;
            CartActivity.Deliverycharges = null;
            CartActivity.paymentFees = null;
        }
    }

    /**
     * Tapping the Facebook button starts the SDK's FacebookActivity. The test reads back the login
     * request that activity was given and answers with a token built from that request's app id
     * and permissions.
     */
    @Test
    public void facebookSignInLogsTheUserIn() {
        MainActivity main = openMain();
        tapDrawer(main, "Login");
        View login = main.getSupportFragmentManager().findFragmentById(R.id.container_body).getView();
        tap(login, R.id.fb_login_btn);

        // Facebook's login screen: the person signs in and the SDK's activity returns their token.
        Intent asked = nextStarted();
        assertEquals(FacebookActivity.class.getName(), asked.getComponent().getClassName());
        Bundle extras = asked.getBundleExtra(com.facebook.login.LoginFragment.REQUEST_KEY);
        // The request is a Parcelable from the Facebook SDK, so the bundle needs that class loader
        // before it is read.
        extras.setClassLoader(LoginClient.Request.class.getClassLoader());
        LoginClient.Request request = extras.getParcelable(com.facebook.login.LoginFragment.EXTRA_REQUEST);
        AccessToken token = new AccessToken("standin-fb-token-erin", request.getApplicationId(), "10150000000000005",
                request.getPermissions(), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        Intent result = new Intent().putExtra(com.facebook.login.LoginFragment.RESULT_KEY,
                LoginClient.Result.createTokenResult(request, token));
        // The token result reaches the app through MainActivity's activity result, just as the
        // SDK's activity would return it.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, result);
        waitFor("the login", () -> prefs().isUserLogin());
        idle(200);
        JSONObject user = AccountEndpoints.userByEmail(server.store(), "erin.walsh@example.com");
        // The backend records the account with login type "F", and the preferences hold the same
        // type.
        assertEquals("F", user.optString("login_type"));
        assertEquals(user.optString("user_id"), prefs().getUserId());
        assertEquals("F", prefs().getUserProfileType());
        assertEquals(List.of("Erin Walsh", "erin.walsh@example.com"), header(main));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof HomeFragment);
    }

    @Test
    public void googleSignInLogsTheUserInAndHidesThePasswordForm() throws Exception {
        MainActivity main = openMain();
        tapDrawer(main, "Login");
        View login = main.getSupportFragmentManager().findFragmentById(R.id.container_body).getView();
        tap(login, R.id.layoutSigninGoogle);

        Intent asked = nextStarted();
        // Tapping the Google control can start more than one activity. The loop skips to the one
        // with the GOOGLE_SIGN_IN action, and ends with null if none comes.
        while (asked != null && !"com.google.android.gms.auth.GOOGLE_SIGN_IN".equals(asked.getAction())) {
            asked = nextStarted();
        }
        assertNotNull("Google's sign-in screen", asked);
        // Google's sign-in screen: the person picks their account and the SDK hands it back.
        GoogleSignInAccount account = GoogleSignInAccount.zab(new JSONObject()
                .put("id", "108000000000000000042").put("email", "gita.shah@example.com")
                .put("displayName", "Gita Shah").put("givenName", "Gita").put("familyName", "Shah")
                .put("expirationTime", System.currentTimeMillis() / 1000 + 3600)
                .put("obfuscatedIdentifier", "standin-gita").put("grantedScopes", new JSONArray()
                        .put("email").put("profile")).toString());
        // The account is built from JSON with an expiry one hour from now, in seconds, so it has
        // not expired. It goes back to MainActivity under the googleSignInAccount extra.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));

        waitFor("the login", () -> prefs().isUserLogin());
        idle(200);
        JSONObject user = AccountEndpoints.userByEmail(server.store(), "gita.shah@example.com");
        assertEquals("G", user.optString("login_type"));
        assertEquals("G", prefs().getUserProfileType());
        assertEquals(List.of("Gita Shah", "gita.shah@example.com"), header(main));

        // A Google account has no password here, so the change-password page hides its form and
        // shows the social-login message instead.
        tapDrawer(main, "Change Password");
        View page = main.getSupportFragmentManager().findFragmentById(R.id.container_body).getView();
        assertEquals(View.GONE, page.findViewById(R.id.nav_header_container2).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.txt_msg_fbgmail).getVisibility());
    }
}
