/*
 * Tests the My Coupons section of MainActivity under Robolectric. Each test writes a logged-in
 * user into AppPreference, builds the activity, taps the drawer row and polls the texts on screen
 * until the expected ones appear. Claims are read from the server's offer_claims table, so any
 * extra claim has to be added before the activity is built. The tests cover a user with one
 * running claim and one ended claim, a user with no claims, a stopped server, and an activity torn
 * down while requests are still outstanding. The server field and the waitFor, idle and texts
 * helpers are inherited from AppTest.
 */
package com.raltafen.foodchow.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.raltafen.foodchow.AppTest;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.activities.MainActivity;
import com.raltafen.foodchow.utils.AppPreference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.AccountEndpoints;

public class MyCouponsTest extends AppTest {

    /** Taps the drawer row with this title, as the user does with the drawer open. */
    static void tapDrawerItem(MainActivity main, String title) {
        // Rows are matched by comparing the title with getItem(i), so each drawer item must be the
        // title string itself. The clicked view is built fresh from the adapter, and both position
        // and id are passed as i.
        ListView list = main.findViewById(R.id.drawerList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                // The pause lets the fragment transaction started by the click run before the
                // caller looks at container_body.
                idle(50);
                return;
            }
        }
        // If no row matches, the test fails here with the missing title instead of timing out
        // later.
        throw new AssertionError(title + " is not in the drawer");
    }

    /** Logged in as LoginFragment leaves it, with the app open on home. */
    static MainActivity loggedInHome(String userId, String name, String email) {
        // The preferences are written before buildActivity, so they are already in place while
        // setup() takes the activity through create, start and resume.
        AppPreference pref = new AppPreference(RuntimeEnvironment.getApplication());
        pref.setUserCountry("United States");
        pref.setUserCity("Austin");
        pref.setUserLogin(true);
        pref.setUserId(userId);
        pref.setUserName(name);
        pref.setUserEmailId(email);
        pref.setUserProfileType("N");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Presses the View button of the grid's only coupon and returns the texts of the dialog it opens. */
    private static String viewOnlyCoupon(GridView grid, int viewButton) {
        // The grid must show exactly one child, because getChildAt(0) would otherwise pick
        // whichever coupon happens to be laid out first.
        assertEquals(1, grid.getChildCount());
        grid.getChildAt(0).findViewById(viewButton).performClick();
        // getLatestDialog returns the most recently shown dialog, so this only works if the click
        // actually opened one.
        return dialogText(ShadowDialog.getLatestDialog());
    }

    /** The texts a dialog shows, in layout order, each followed by "|". */
    static String dialogText(Dialog dialog) {
        // For example, texts "A" and "B" become "A|B|". The trailing separator lets contains()
        // match a whole last text and not just a prefix of it.
        return String.join("|", textsIn(dialog.getWindow().getDecorView())) + "|";
    }

    /** Asha claimed the running dine-in offer (1); her seed claim of offer 4 has ended. */
    private void ashaClaimsTheDineInOffer() throws Exception {
        // The row goes straight into the server's store, so it must be added before any screen
        // requests the claims.
        AccountEndpoints.table(server.store(), "offer_claims").add(new JSONObject().put("id", 10)
                .put("offer_id", 1).put("shop_id", 101).put("user_id", "1").put("party_size", "2")
                .put("arrival_time", "19:00").put("claim_date", "03-02-2026 06:15 PM").put("claim_status", "1")
                .put("redeem_status", "0"));
    }

    @Test
    public void myCouponsFromTheDrawerListActiveAndPastClaimsWithTheirDetails() throws Exception {
        // The claim is added before the activity exists because the coupon lists load as soon as
        // the section opens.
        ashaClaimsTheDineInOffer();
        MainActivity main = loggedInHome("1", "Asha Rao", "asha.rao@example.com");
        tapDrawerItem(main, main.getString(R.string.nav_my_coupons));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof mycoupon);

        // The predicate recomputes texts(main) on every poll. It succeeds only once both the
        // active list and the past list have rendered.
        waitFor("both lists", () -> texts(main).contains("20% off on dine-in") && texts(main).contains("Summer pizza night"));
        GridView active = main.findViewById(R.id.activeGridview);
        GridView past = main.findViewById(R.id.pastGridview);
        assertTrue(texts(main).contains("Valid till: 31 Dec 2035 11:00 PM"));

        // Each grid holds one coupon for this user: the active grid has the claim added above, and
        // the past grid has the ended one.
        String activeDetail = viewOnlyCoupon(active, R.id.activeViewButton);
        assertTrue(activeDetail, activeDetail.contains("Pizza Piazza|20% off on dine-in|Valid till: 31 Dec 2035 11:00 PM|"
                + "Pizza,Italian|Claimed on: 03-02-2026 06:15 PM|"));
        String pastDetail = viewOnlyCoupon(past, R.id.pastViewButton);
        assertTrue(pastDetail, pastDetail.contains("Pizza Piazza|Summer pizza night|Expired on: 31 Aug 2024 11:00 PM|"
                + "Pizza,Italian|Claimed on: 07-18-2024 06:10 PM|"));
    }

    @Test
    public void aUserWithoutClaimsIsToldThereAreNoCoupons() {
        // User "4" has no claims in the store, so both tabs come back empty.
        MainActivity main = loggedInHome("4", "Dana Lopez", "dana.lopez@example.com");
        tapDrawerItem(main, main.getString(R.string.nav_my_coupons));
        String none = main.getString(R.string.no_coupon);
        // The notice must appear exactly twice, once in each tab, so the test counts matches
        // instead of only checking that the notice is present.
        waitFor("both notices", () -> texts(main).stream().filter(none::equals).count() == 2);
        assertEquals(0, ((GridView) main.findViewById(R.id.activeGridview)).getChildCount());
        assertEquals(0, ((GridView) main.findViewById(R.id.pastGridview)).getChildCount());
    }

    /** Waits until the fragment has stopped loading and shows its retry panel instead. */
    private static void offersRetry(Fragment offers) {
        // The view is captured once. isShown is true only when the panel and all of its ancestors
        // are visible, so a hidden tab does not pass.
        View view = offers.getView();
        waitFor("the retry panel of " + offers, () -> view.findViewById(R.id.avi).getVisibility() == View.GONE
                && view.findViewById(R.id.nointernetconnection).isShown());
    }

    @Test
    public void whenTheServerCannotBeReachedTheOfferListsStopLoadingAndOfferARetry() {
        MainActivity main = loggedInHome("1", "Asha Rao", "asha.rao@example.com");
        // The server is stopped after home has loaded but before the section opens, so only the
        // coupon requests fail.
        server.stop();
        tapDrawerItem(main, main.getString(R.string.nav_my_coupons));
        // The fragments are copied into a new list before iterating, and the section must host
        // exactly two child tabs.
        List<Fragment> tabs = new ArrayList<>(main.getSupportFragmentManager()
                .findFragmentById(R.id.container_body).getChildFragmentManager().getFragments());
        assertEquals(2, tabs.size());
        tabs.forEach(MyCouponsTest::offersRetry);
        // Each tab type is then hosted alone in container_body. commitNow runs the transaction
        // synchronously, so getView() is non-null when offersRetry reads it.
        for (Fragment offers : List.of(new activeFragment(), new pastFragment())) {
            main.getSupportFragmentManager().beginTransaction().replace(R.id.container_body, offers).commitNow();
            offersRetry(offers);
        }
    }

    @Test
    public void leavingTheOffersBeforeTheyArriveCrashesNothing() throws Exception {
        ashaClaimsTheDineInOffer();
        loggedInHome("1", "Asha Rao", "asha.rao@example.com");
        // Each of the four fragment types gets a fresh activity, which is destroyed right after
        // the commit while its request is still pending. The idle lets late replies arrive after
        // destruction, and the test passes if nothing throws.
        for (Fragment offers : List.of(new activemycoupon(), new pastmycoupon(), new activeFragment(), new pastFragment())) {
            ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
            screen.get().getSupportFragmentManager().beginTransaction().replace(R.id.container_body, offers).commitNow();
            screen.pause().stop().destroy();
            idle(1000);
        }
    }
}
