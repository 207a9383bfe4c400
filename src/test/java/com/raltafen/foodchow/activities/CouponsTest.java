/*
 * Robolectric tests for the offer list, claiming a coupon at a chosen arrival time, and the
 * time-left labels, checked both on screen and in the server's offers, offer_claims and mails
 * tables. The helpers split the flow: started skips to a wanted activity, row builds a grid row
 * from the adapter, logInWithMailedCode and mailTo perform the e-mail code login, and pickArrival
 * works the claim dialog's date picker and then its time picker. A claim needs a logged-in user
 * first; the greeting dialog appears only after the backend accepts it. Stopping the server makes
 * the failure paths show a retry view or a toast.
 */
package com.raltafen.foodchow.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.raltafen.foodchow.AppTest;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.utils.AppPreference;
import com.raltafen.foodchow.utils.MyConstants;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountEndpoints;

public class CouponsTest extends AppTest {

    private final AppPreference pref = new AppPreference(RuntimeEnvironment.getApplication());

    /** The next started activity of the given class, skipping others the app started on the way. */
    static Intent started(Class<?> type) {
        // Drains the started-intent queue until a match; intents of other classes are used up and
        // lost, and an empty queue (null) ends the loop.
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            if (next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        // Reached only when the queue ran out with no match.
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    /** The grid's row (coupon_inflater) for the offer with the given title, as the grid builds it; null if none. */
    static View row(GridView grid, String title) {
        // The adapter is rechecked on every pass, so a grid without an adapter yields null. A null
        // convertView makes the adapter build a fresh row, and the tests click that row as the
        // user would click the one on screen.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            // contentEquals compares the title with the view's CharSequence directly, without
            // calling toString on it.
            if (title.contentEquals(((TextView) row.findViewById(R.id.titleOfDiscount)).getText())) {
                return row;
            }
        }
        return null;
    }

    private JSONObject claimOf(String userId, int offerId) {
        // Goes over a copy of the table, so rows the server adds during a waitFor poll can't
        // disturb the loop; the first matching claim wins.
        for (JSONObject c : new ArrayList<>(AccountEndpoints.table(server.store(), "offer_claims"))) {
            if (c.optString("user_id").equals(userId) && c.optInt("offer_id") == offerId) {
                return c;
            }
        }
        return null;
    }

    /** Picks tomorrow at the given time in the claim dialog's date and time pickers. */
    static void pickArrival(Dialog claim, int hourOfDay, int minute) {
        // A tap on the arrival field opens the date picker; the time picker only appears after the
        // date is confirmed.
        claim.findViewById(R.id.arrivalTime).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        // Adding to DAY_OF_MONTH rolls over correctly: on the last day of a month, tomorrow is the
        // first of the next month.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the main looper run, so the next dialog is showing before it is taken as the
        // latest.
        idle(50);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // hourOfDay is on a 24-hour clock: 9 and 30 are saved as "09:30".
        time.updateTime(hourOfDay, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
    }

    /** LoginFragment's e-mail code login, as the user does it, on a screen that hosts it. */
    private void logInWithMailedCode(android.app.Activity screen, String email) {
        ((EditText) screen.findViewById(R.id.ed_email)).setText(email);
        screen.findViewById(R.id.btn_login).performClick();
        // The code arrives as a row of the server's mails table, not as a real message.
        waitFor("the code mail", () -> mailTo(email) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.ed_OTP)).setText(mailTo(email).optString("otp"));
        sheet.findViewById(R.id.verify_otp).performClick();
        idle(50);
    }

    private JSONObject mailTo(String email) {
        List<JSONObject> mails = new ArrayList<>(AccountEndpoints.table(server.store(), "mails"));
        // Searches from the end, so the newest code for this address wins over older ones; rows
        // without an otp are skipped.
        for (int i = mails.size() - 1; i >= 0; i--) {
            if (email.equals(mails.get(i).optString("email")) && mails.get(i).has("otp")) {
                return mails.get(i);
            }
        }
        return null;
    }

    @Test
    public void homeOffersAreClaimedAfterLoginAtThePickedTimeAndShowUnderActiveCoupons() {
        // A saved place keeps the main screen from asking for one first.
        pref.setUserCountry("United States");
        pref.setUserCity("Austin");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_home_offers).performClick();
        coupons offers = launch(started(coupons.class));

        GridView grid = offers.findViewById(R.id.list1);
        // The offers load asynchronously, so the test polls until the row can be built.
        waitFor("the offers", () -> row(grid, "20% off on dine-in") != null);
        View dineIn = row(grid, "20% off on dine-in");
        assertEquals("Pizza Piazza", text(dineIn, R.id.resname));
        // An offer with days left shows the whole number of days.
        assertTrue(text(dineIn, R.id.validTime).matches("\\d+ Day"));
        assertEquals("Claim now", text(dineIn, R.id.claimButton));
        // offer 3 has had its 2 coupons claimed; offer 4 has ended and is not listed
        Button sold = row(grid, "Buy one coffee, get one free").findViewById(R.id.claimButton);
        assertEquals("Sold", sold.getText().toString());
        assertFalse(sold.isEnabled());
        // An offer that has ended has no row at all.
        assertEquals(null, row(grid, "Summer pizza night"));

        // a tap on an offer's card opens its restaurant
        row(grid, "Free mango lassi with every thali").findViewById(R.id.card1).performClick();
        Intent shop = started(RestaurantDetailActivity.class);
        assertEquals("102", shop.getStringExtra(MyConstants.RESTAURANT_ID));
        assertEquals("Curry Corner", shop.getStringExtra(MyConstants.RESTAURANT_NAME));

        // logged out: the claim asks for the login first
        dineIn.findViewById(R.id.claimButton).performClick();
        // Logged out, the claim opens the login screen; once the code is right that screen
        // finishes and the session is saved.
        checkloginfromcoupon login = launch(started(checkloginfromcoupon.class));
        logInWithMailedCode(login, "asha.rao@example.com");
        assertTrue(login.isFinishing());
        assertTrue(pref.isUserLogin());

        // The same row is tapped again; now logged in, the claim dialog opens instead of the login
        // screen.
        dineIn.findViewById(R.id.claimButton).performClick();
        Dialog claim = ShadowDialog.getLatestDialog();
        assertEquals("Pizza Piazza", text(claim.getWindow().getDecorView(), R.id.restname));
        pickArrival(claim, 9, 30);
        ((EditText) claim.findViewById(R.id.noofperson)).setText("3");
        claim.findViewById(R.id.claimNow).performClick();

        // User "1" is the account the login saved, and offer 1 is the dine-in offer.
        waitFor("the stored claim", () -> claimOf("1", 1) != null);
        JSONObject stored = claimOf("1", 1);
        assertEquals("09:30", stored.optString("arrival_time"));
        assertEquals("3", stored.optString("party_size"));

        Dialog greeting = greeting();
        greeting.findViewById(R.id.gotocoupon).performClick();
        go_to_my_coupon mine = launch(started(go_to_my_coupon.class));
        waitFor("the claimed coupon under active", () -> texts(mine).contains("20% off on dine-in"));
    }

    @Test
    public void aRestaurantsOwnCouponIsClaimedAfterLoginAtThePickedTime() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RestaurantDetailActivity.class)
                .putExtra(MyConstants.RESTAURANT_ID, "101").putExtra(MyConstants.RESTAURANT_NAME, "Pizza Piazza");
        RestaurantDetailActivity shop = launch(open);
        ViewPager pages = shop.findViewById(R.id.vp_restaurant_offers);
        waitFor("the restaurant's coupons", () -> pages.getChildCount() > 0);
        View page = pages.getChildAt(0);
        assertEquals("20% off on dine-in", text(page, R.id.coupon_title));
        assertTrue(text(page, R.id.ExpiredTime).matches("\\d+ Day"));

        page.findViewById(R.id.rest_detail_claim_button).performClick();
        // From a restaurant's page, a logged-out claim opens that page's own login screen.
        assertEquals(checkloginforRestaurantDetail.class.getName(), nextStarted().getComponent().getClassName());
        // as LoginFragment leaves the session once the mailed code is right
        pref.setUserLogin(true);
        pref.setUserId("1");
        pref.setUserName("Asha Rao");
        pref.setUserEmailId("asha.rao@example.com");

        page.findViewById(R.id.rest_detail_claim_button).performClick();
        Dialog claim = ShadowDialog.getLatestDialog();
        assertEquals("Pizza Piazza", text(claim.getWindow().getDecorView(), R.id.restname));
        pickArrival(claim, 12, 30);
        ((EditText) claim.findViewById(R.id.noofperson)).setText("2");
        claim.findViewById(R.id.claimNow).performClick();

        waitFor("the stored claim", () -> claimOf("1", 1) != null);
        JSONObject stored = claimOf("1", 1);
        assertEquals("12:30", stored.optString("arrival_time"));
        assertEquals("2", stored.optString("party_size"));
        // The claim carries the restaurant id from the intent, stored as the number 101.
        assertEquals(101, stored.optInt("shop_id"));
        Dialog greeting = greeting();
        assertEquals("20% off on dine-in", text(greeting.getWindow().getDecorView(), R.id.couponname));

        // a second claim of the same coupon is refused: no greeting, the backend's reason instead
        greeting.dismiss();
        page.findViewById(R.id.rest_detail_claim_button).performClick();
        claim = ShadowDialog.getLatestDialog();
        pickArrival(claim, 12, 30);
        ((EditText) claim.findViewById(R.id.noofperson)).setText("2");
        claim.findViewById(R.id.claimNow).performClick();
        // The refusal text is the backend's own message, shown as a toast.
        waitFor("the refusal", () -> "You have already claimed this offer".equals(ShadowToast.getTextOfLatestToast()));
        // The claim dialog closes even though the claim failed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The claim's greeting, once the backend has answered. */
    static Dialog greeting() {
        // Until the backend answers, the latest dialog is still the claim dialog; only the
        // greeting has the go-to-coupons button.
        waitFor("the greeting", () -> ShadowDialog.getLatestDialog().findViewById(R.id.gotocoupon) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void offersShowInAnotherLanguageAndAFailedRequestOffersTheRetry() {
        // The default locale is global, so it is saved here and restored in finally for later
        // tests.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.JAPAN); // AM/PM are 午前/午後
        try {
            coupons offers = Robolectric.buildActivity(coupons.class).setup().get();
            GridView grid = offers.findViewById(R.id.list1);
            waitFor("the offers", () -> row(grid, "20% off on dine-in") != null);
            assertTrue(text(row(grid, "20% off on dine-in"), R.id.validTime).matches("\\d+ Day"));
        } finally {
            Locale.setDefault(before);
        }

        // With the server down the request fails: the no-connection view shows and the loading
        // indicator is hidden.
        server.stop();
        coupons offline = Robolectric.buildActivity(coupons.class).setup().get();
        waitFor("the retry", () -> offline.findViewById(R.id.nointernetconnection).getVisibility() == View.VISIBLE
                && offline.findViewById(R.id.avi).getVisibility() == View.GONE);
    }

    /** A running offer of Curry Corner's (10 coupons) that ends at the given time. */
    private void addOffer(int id, String title, LocalDateTime end) throws Exception {
        // Shop 102 with 10 coupons; the fixed start date makes the offer already running, and the
        // end uses the same pattern as the start.
        AccountEndpoints.table(server.store(), "offers").add(new JSONObject().put("id", id).put("shop_id", 102)
                .put("title", title).put("description", "").put("offer_image", "")
                .put("start_date", "2024-01-01 00:00:00")
                .put("end_date", end.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
                .put("total", 10));
    }

    @Test
    public void timeLeftAndTheLatestArrivalFollowTheOffersEnd() throws Exception {
        LocalDateTime now = LocalDateTime.now();
        // 150 minutes is 2.5 hours, so the largest whole unit gives "2 hr".
        addOffer(20, "Happy hour", now.plusMinutes(150));
        // 10 minutes 50 seconds rounds up to 11 min; the few seconds spent loading the grid don't
        // change that.
        addOffer(21, "Last call", now.plusMinutes(10).plusSeconds(50));
        // Ends tomorrow at 10:00, the same day pickArrival picks.
        addOffer(22, "Brunch deal", now.toLocalDate().plusDays(1).atTime(10, 0));
        pref.setUserLogin(true);
        pref.setUserId("2");
        pref.setUserName("Ben Carter");
        coupons offers = Robolectric.buildActivity(coupons.class).setup().get();
        GridView grid = offers.findViewById(R.id.list1);
        waitFor("the offers", () -> row(grid, "Brunch deal") != null);
        // the largest whole unit left; minutes are rounded up
        assertEquals("2 hr", text(row(grid, "Happy hour"), R.id.validTime));
        assertEquals("11 min", text(row(grid, "Last call"), R.id.validTime));

        // an arrival after the offer has ended is refused
        row(grid, "Brunch deal").findViewById(R.id.claimButton).performClick();
        Dialog claim = ShadowDialog.getLatestDialog();
        // 11:00 tomorrow is after the 10:00 end, so a refusal dialog opens and the arrival field
        // is cleared.
        pickArrival(claim, 11, 0);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("This coupon ends at 10:00:00 AM.  Please choose time before 10:00:00 AM",
                text(refused.getWindow().getDecorView(), R.id.text1));
        refused.findViewById(R.id.ok).performClick();
        assertEquals("", ((EditText) claim.findViewById(R.id.arrivalTime)).getText().toString());
        ((EditText) claim.findViewById(R.id.noofperson)).setText("2");
        claim.findViewById(R.id.claimNow).performClick();
        // With no arrival time the claim is not sent; the pause gives a wrongly sent claim time to
        // reach the store.
        idle(300);
        assertEquals(null, claimOf("2", 22));

        // 09:45 is valid; the 11:00 pick after it is refused and keeps 09:45.
        pickArrival(claim, 9, 45);
        // a later pick after the end is refused again and changes nothing
        pickArrival(claim, 11, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // The party size of 2 entered earlier is still in the field.
        claim.findViewById(R.id.claimNow).performClick();
        waitFor("the stored claim", () -> claimOf("2", 22) != null);
        assertEquals("09:45", claimOf("2", 22).optString("arrival_time"));

        // a claim that can't reach the backend shows no greeting but says so
        server.stop();
        row(grid, "Brunch deal").findViewById(R.id.claimButton).performClick();
        claim = ShadowDialog.getLatestDialog();
        pickArrival(claim, 9, 45);
        ((EditText) claim.findViewById(R.id.noofperson)).setText("2");
        claim.findViewById(R.id.claimNow).performClick();
        waitFor("the failure", () -> "No internet connection".equals(ShadowToast.getTextOfLatestToast()));
        // The claim dialog closes and no greeting replaces it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
