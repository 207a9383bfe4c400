/*
 * Runs the login fragment hosted by two checklogin screens. The user asks for a code by mail,
 * types the code taken from the mail store and verifies it, and the host screen must then finish.
 * For a new address the login starts SignUpActivity, and the test feeds its result back to the
 * host before checking that the host closes.
 */
package com.raltafen.foodchow.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.raltafen.foodchow.AccountScreens;
import com.raltafen.foodchow.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The checklogin* screens host the same login (LoginFragment) and close once it is done. */
public class CheckLoginScreensTest extends AccountScreens {

    /**
     * Returns the root view of the fragment placed in the given container. The screen must be a
     * FragmentActivity with the fragment already attached, or this throws.
     */
    private static View loginIn(Activity screen, int container) {
        return ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentById(container).getView();
    }

    @Test
    public void restaurantLoginScreenClosesOnceLoggedIn() {
        checkloginforRestaurantDetail screen = launch(
                new Intent(RuntimeEnvironment.getApplication(), checkloginforRestaurantDetail.class));
        View sheet = askForCode(loginIn(screen, R.id.login_container), "asha.rao@example.com");
        type(sheet, R.id.ed_OTP, codeInMail("asha.rao@example.com"));
        tap(sheet, R.id.verify_otp);

        // An existing account: the login is recorded in preferences together with that user's id.
        assertTrue(prefs().isUserLogin());
        assertEquals("1", prefs().getUserId());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void couponLoginScreenClosesAfterSigningUpANewUser() {
        checkloginfromcoupon screen = launch(new Intent(RuntimeEnvironment.getApplication(), checkloginfromcoupon.class));
        View sheet = askForCode(loginIn(screen, R.id.login_container), "lena.kim@example.com");
        type(sheet, R.id.ed_OTP, codeInMail("lena.kim@example.com"));
        tap(sheet, R.id.verify_otp);

        Intent asked = nextStarted();
        SignUpActivity signUp = launch(asked);
        View form = signUp.getWindow().getDecorView();
        type(form, R.id.edt_signup_firstname, "Lena");
        type(form, R.id.edt_signup_lastname, "Kim");
        type(form, R.id.edt_signup_mobile_no, "5125550166");
        tap(form, R.id.btn_signup);
        waitFor("the sign-up", signUp::isFinishing);
        // Robolectric does not hand activity results back on its own, so the sign-up's result code
        // is delivered to the waiting screen, and then the looper runs briefly.
        shadowOf(screen).receiveResult(asked, shadowOf(signUp).getResultCode(), null);
        idle(100);

        assertTrue(prefs().isUserLogin());
        assertTrue(screen.isFinishing());
    }
}
