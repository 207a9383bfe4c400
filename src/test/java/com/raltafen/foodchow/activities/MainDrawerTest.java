/*
 * Drives the main screen through its navigation drawer. The drawer is opened with the toolbar icon
 * and a row is tapped by its title. The tests then check which fragment fills the content
 * container, or which screen was started. The fixed order of rows is checked before and after a
 * login broadcast, and again after logout, which must also clear the session and the stored cart.
 * Further tests feed a GPS fix through a location client that always reports success, and switch
 * the language. Every test starts with a country and city saved by the @Before method.
 */
package com.raltafen.foodchow.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.raltafen.foodchow.AppTest;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.fragment.BecomePartner;
import com.raltafen.foodchow.fragment.BusinessOpportunities;
import com.raltafen.foodchow.fragment.ChangePasswordFragment;
import com.raltafen.foodchow.fragment.ContactusFragment;
import com.raltafen.foodchow.fragment.HomeFragment;
import com.raltafen.foodchow.fragment.LoginFragment;
import com.raltafen.foodchow.fragment.MyChatFragment;
import com.raltafen.foodchow.fragment.MyFavouriteRestFragment;
import com.raltafen.foodchow.fragment.MyOrdersFragment;
import com.raltafen.foodchow.fragment.MyProfileFragment;
import com.raltafen.foodchow.fragment.MyReviewsFragment;
import com.raltafen.foodchow.fragment.WatchVideoFragment;
import com.raltafen.foodchow.fragment.mycoupon;
import com.raltafen.foodchow.model.CartOrders;
import com.raltafen.foodchow.utils.AppPreference;
import com.raltafen.foodchow.utils.MyConstants;
import com.raltafen.foodchow.utils.OrderPreferences;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The main screen: drawer items before and after login, each section, the login header, a GPS fix, language, log out. */
public class MainDrawerTest extends AppTest {

    /**
     * Built from the application context, so it reads and writes the same preferences the
     * activities use.
     */
    private final AppPreference pref = new AppPreference(RuntimeEnvironment.getApplication());

    @Before
    public void placeChosen() {
        // Runs before each test, so the main screen always starts with a place chosen, as it does
        // after the splash.
        pref.setUserCountry("United States");
        pref.setUserCity("Austin");
    }

    /** The drawer's rows, as the user reads them. */
    static List<String> drawerItems(MainActivity main) {
        // Each adapter item is a title String; the cast fails if the adapter ever holds other item
        // types.
        ListAdapter rows = ((ListView) main.findViewById(R.id.drawerList)).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            out.add((String) rows.getItem(i));
        }
        return out;
    }

    /** Draws frames for a while, so the drawer slides (DrawerLayout moves its drawer while drawing). */
    private static void frames(DrawerLayout drawer) {
        // 25 frames of 16 ms, about 400 ms in all; computeScroll moves the drawer one step per
        // frame until it settles.
        for (int i = 0; i < 25; i++) {
            drawer.computeScroll();
            idle(16);
        }
    }

    /** Opens the drawer with the toolbar's navigation icon. */
    static void openDrawer(MainActivity main) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        View menu = main.findViewById(R.id.fragment_navigation_drawer);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The toolbar's navigation icon is an ImageButton child. The loop clicks ImageButtons
        // until the drawer reports open, so a second ImageButton is never clicked once the first
        // has worked.
        for (int i = 0; i < toolbar.getChildCount() && !drawer.isDrawerOpen(menu); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
                frames(drawer);
            }
        }
        // Fails here, not later, if no child opened the drawer.
        assertTrue(drawer.isDrawerOpen(menu));
    }

    /** Opens the drawer and taps the row with this title. */
    static void tapDrawerItem(MainActivity main, String title) {
        openDrawer(main);
        ListView list = main.findViewById(R.id.drawerList);
        // Looks rows up by their displayed title, so the same helper works for the logged-out list
        // and the member list.
        int position = drawerItems(main).indexOf(title);
        assertTrue(title + " in the drawer", position >= 0);
        // A row view is built with no view to reuse, because performItemClick needs a view, an
        // index and the row's id.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // Lets the drawer finish closing, so the next openDrawer starts from a closed drawer.
        frames((DrawerLayout) main.findViewById(R.id.drawer_layout));
    }

    private static Fragment section(MainActivity main) {
        // Returns whatever fragment currently fills the content container.
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    private static List<String> titles(MainActivity main, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) {
            // Titles come from string resources, so the expected lists follow the active locale.
            out.add(main.getString(id));
        }
        return out;
    }

    /**
     * The ten logged-out rows, in order; two tests compare the drawer to this list exactly, so a
     * new or reordered row must be added here too.
     */
    private static final int[] BEFORE_LOGIN = {R.string.nav_drawer_home, R.string.nav_drawer_login,
            R.string.nav_drawer_changecountry, R.string.nav_drawer_nearbyrestaurants, R.string.nav_drawer_watchourvideo,
            R.string.nav_drawer_contactus, R.string.nav_drawer_business, R.string.nav_drawer_becomepartner,
            R.string.nav_drawer_shareapp, R.string.lang};

    private void logIn(MainActivity main) {
        // As LoginFragment does once the e-mailed code is right: the session, then the broadcast
        pref.setUserLogin(true);
        // The session is written before the broadcast, because the receiver may read these values
        // when it rebuilds the drawer.
        pref.setUserId("1");
        pref.setUserName("Asha Rao");
        pref.setUserEmailId("asha.rao@example.com");
        pref.setUserProfileType("N");
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("login_response_filter")
                .putExtra("username", "Asha Rao").putExtra("useremail", "asha.rao@example.com"));
        // LocalBroadcastManager delivers through a handler on the main looper, so the receiver
        // only runs once the looper is idled.
        idle(50);
    }

    @Test
    public void eachItemBeforeLoginOpensItsSection() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Checks the exact order, not just which titles are present.
        assertEquals(titles(main, BEFORE_LOGIN), drawerItems(main));
        // Logged out, the header has no user name.
        assertEquals(View.GONE, main.findViewById(R.id.nav_header_username).getVisibility());

        tapDrawerItem(main, "Login");
        assertTrue(section(main) instanceof LoginFragment);
        tapDrawerItem(main, "Watch Our Video");
        assertTrue(section(main) instanceof WatchVideoFragment);
        // The video section loads a URL from a string resource into its WebView; the shadow
        // records the last URL loaded.
        assertEquals(main.getString(R.string.watch_video_url),
                shadowOf((WebView) section(main).getView().findViewById(R.id.contactus_webview)).getLastLoadedUrl());
        tapDrawerItem(main, "Contact Us");
        assertTrue(section(main) instanceof ContactusFragment);
        tapDrawerItem(main, "Business Opportunities");
        assertTrue(section(main) instanceof BusinessOpportunities);
        tapDrawerItem(main, "Become a Partner");
        assertTrue(section(main) instanceof BecomePartner);
        tapDrawerItem(main, "Home");
        assertTrue(section(main) instanceof HomeFragment);
        // Home loads its list asynchronously, so the test waits before tapping the first row.
        waitFor("the restaurants", () -> texts(main).contains("Pizza Piazza"));
        ((RecyclerView) main.findViewById(R.id.home_RestaurantList)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.restaurant_raw_layout).performClick();
        Intent restaurant = nextStarted();
        assertEquals(RestaurantDetailActivity.class.getName(), restaurant.getComponent().getClassName());
        // The first seeded restaurant has id "101", which is passed under
        // MyConstants.RESTAURANT_ID.
        assertEquals("101", restaurant.getStringExtra(MyConstants.RESTAURANT_ID));
        main.findViewById(R.id.btn_home_offers).performClick();
        // The home screen's offers button opens the coupons screen.
        assertEquals(coupons.class.getName(), nextStarted().getComponent().getClassName());

        tapDrawerItem(main, "Share App");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share wraps an ACTION_SEND intent inside a chooser. The inner intent's text must end
        // with the app's store listing link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=com.raltafen.foodchow"));

        tapDrawerItem(main, "Nearby Restaurants");
        assertEquals(discoverRestaurant.class.getName(), nextStarted().getComponent().getClassName());
        // Nearby Restaurants also saves "nr" as the city flag before opening the discover screen.
        assertEquals("nr", pref.getCityFlag());

        tapDrawerItem(main, "Language");
        Dialog languages = ShadowDialog.getLatestDialog();
        assertTrue(languages.isShowing());
        // The language dialog offers four choices in its spinner.
        assertEquals(4, ((Spinner) languages.findViewById(R.id.spinner)).getCount());

        // Change Country is tapped last, because it finishes the main screen.
        tapDrawerItem(main, "Change Country");
        assertEquals(MapsActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void loginBroadcastShowsTheUserAndEachMemberItemOpensItsSection() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The login broadcast must rebuild the header and the rows without the activity being
        // restarted.
        logIn(main);
        openDrawer(main);
        // The header now shows the name and e-mail carried in the broadcast extras.
        assertTrue(texts(main).containsAll(Arrays.asList("Asha Rao", "asha.rao@example.com")));
        // The member list has 16 rows in this exact order: Login is gone, while member rows and
        // Logout are added.
        assertEquals(titles(main, R.string.nav_drawer_home, R.string.nav_my_orders, R.string.nav_my_coupons,
                R.string.nav_my_reviews, R.string.nav_my_restaurants, R.string.nav_update_profile,
                R.string.nav_change_pssword, R.string.nav_drawer_changecountry, R.string.nav_drawer_nearbyrestaurants,
                R.string.nav_drawer_watchourvideo, R.string.nav_drawer_contactus, R.string.nav_drawer_business,
                R.string.nav_drawer_shareapp, R.string.nav_drawer_mychat, R.string.lang, R.string.nav_drawer_logout),
                drawerItems(main));

        tapDrawerItem(main, "My Orders");
        assertTrue(section(main) instanceof MyOrdersFragment);
        tapDrawerItem(main, "My Coupons");
        assertTrue(section(main) instanceof mycoupon);
        tapDrawerItem(main, "My Reviews");
        assertTrue(section(main) instanceof MyReviewsFragment);
        tapDrawerItem(main, "My Restaurants");
        assertTrue(section(main) instanceof MyFavouriteRestFragment);
        // My Restaurants loads the user's favourites asynchronously, so the test waits for the
        // seeded restaurant before moving on.
        waitFor("the favourites", () -> texts(main).contains("Pizza Piazza"));
        tapDrawerItem(main, "My Profile");
        assertTrue(section(main) instanceof MyProfileFragment);
        // The profile section fills in the stored phone number once its request returns.
        waitFor("the profile", () -> texts(main).contains("5125550199"));
        tapDrawerItem(main, "Change Password");
        assertTrue(section(main) instanceof ChangePasswordFragment);
        tapDrawerItem(main, "My Chats");
        assertTrue(section(main) instanceof MyChatFragment);
        waitFor("the chat rooms", () -> texts(main).contains("Pizza Piazza"));
        tapDrawerItem(main, "Business Opportunities");
        assertTrue(section(main) instanceof BusinessOpportunities);
        tapDrawerItem(main, "Contact Us");
        assertTrue(section(main) instanceof ContactusFragment);
        tapDrawerItem(main, "Watch Our Video");
        assertTrue(section(main) instanceof WatchVideoFragment);
        tapDrawerItem(main, "Home");
        assertTrue(section(main) instanceof HomeFragment);
        tapDrawerItem(main, "Share App");
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
        tapDrawerItem(main, "Nearby Restaurants");
        assertEquals(discoverRestaurant.class.getName(), nextStarted().getComponent().getClassName());
        tapDrawerItem(main, "Language");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The language dialog is dismissed so it does not cover the drawer for the next tap.
        ShadowDialog.getLatestDialog().dismiss();
        tapDrawerItem(main, "Change Country");
        assertEquals(MapsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void logOutClearsTheSessionAndTheDrawerReturnsToItsLoggedOutItems() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        logIn(main);
        OrderPreferences orders = new OrderPreferences(main);
        // A one-line cart and a last-opened restaurant are stored so the test can check that
        // logout clears them.
        orders.saveOrderedItemsNewListToPref(main, new ArrayList<>(Arrays.asList(new CartOrders())));
        orders.saveLastOpenedRestToPref(main, "101");
        // Leaves a member-only section open, so logout must switch the content back to home.
        tapDrawerItem(main, "My Orders");

        tapDrawerItem(main, "Logout");
        // Logout resets the flag and empties each session string, rather than leaving the old
        // values in place.
        assertFalse(pref.isUserLogin());
        assertEquals("", pref.getUserId());
        assertEquals("", pref.getUserName());
        assertEquals("", pref.getUserEmailId());
        // The stored cart is emptied and the last-opened restaurant is reset to "".
        assertTrue(orders.getOrderedItemsNewListFromPref(main).isEmpty());
        assertEquals("", orders.getLastOpenedRestToPref(main));
        assertEquals(titles(main, BEFORE_LOGIN), drawerItems(main));
        assertEquals(View.GONE, main.findViewById(R.id.nav_header_username).getVisibility());
        assertTrue(section(main) instanceof HomeFragment);
        // The chosen country survives logout, so the user is not sent back to the map.
        assertEquals("United States", pref.getUserCountry());

        // The logged-out menu is what a new main screen shows too
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh main screen builds its rows from the saved flag, so it shows the same ten
        // logged-out rows.
        assertEquals(titles(again, BEFORE_LOGIN), drawerItems(again));
    }

    /**
     * Stands in for Google Play services' location connection, which this host lacks: it is connected and
     * answers every call (location settings check, start/stop updates) with success.
     */
    static class ConnectedLocationServices extends GoogleApiClient {
        /**
         * Queued calls finish at once, in the same way as direct ones.
         */
        @Override
        public <A extends Api.AnyClient, R extends Result, T extends BaseImplementation.ApiMethodImpl<R, A>> T enqueue(T call) {
            return execute(call);
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <A extends Api.AnyClient, T extends BaseImplementation.ApiMethodImpl<? extends Result, A>> T execute(T call) {
            try {
                // createFailedResult is protected on BasePendingResult, so it is reached by
                // reflection. Given RESULT_SUCCESS, it builds the call's result type carrying a
                // success status.
                Method result = BasePendingResult.class.getDeclaredMethod("createFailedResult", Status.class);
                result.setAccessible(true);
                ((BasePendingResult) call).setResult((Result) result.invoke(call, Status.RESULT_SUCCESS));
            } catch (ReflectiveOperationException e) {
                // A reflection failure is turned into an AssertionError, so the test stops at the
                // cause instead of waiting for a result that never comes.
                throw new AssertionError(e);
            }
            // The same call object is returned, as the activity's code receives it from the API.
            return call;
        }

        /**
         * Result callbacks run on the main looper, which the test drives with idle.
         */
        @Override public Looper getLooper() { return Looper.getMainLooper(); }
        @Override public boolean isConnected() { return true; }
        @Override public boolean isConnecting() { return false; }
        @Override public void connect() { }
        @Override public void disconnect() { }
        @Override public void reconnect() { }
        @Override public ConnectionResult blockingConnect() { return ConnectionResult.RESULT_SUCCESS; }
        @Override public ConnectionResult blockingConnect(long time, TimeUnit unit) { return ConnectionResult.RESULT_SUCCESS; }
        @Override public ConnectionResult getConnectionResult(Api<?> api) { return ConnectionResult.RESULT_SUCCESS; }
        /**
         * Not used by these tests, so it throws rather than return a result that never completes.
         */
        @Override public PendingResult<Status> clearDefaultAccountAndReconnect() { throw new UnsupportedOperationException(); }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
        @Override public void registerConnectionCallbacks(ConnectionCallbacks callbacks) { }
        @Override public void registerConnectionFailedListener(OnConnectionFailedListener listener) { }
        @Override public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) { }
        @Override public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) { }
        @Override public void stopAutoManage(FragmentActivity activity) { }
        @Override public boolean hasConnectedApi(Api<?> api) { return true; }
        @Override public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callbacks) { return true; }
        @Override public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) { return true; }
    }

    @Test
    public void aGpsFixIsSavedAndReloadsHomeNearestFirst() {
        // The fine-location permission is granted before setup, so the activity can ask for
        // updates without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The client is swapped in after setup, so each later location call goes through
        // ConnectedLocationServices and succeeds.
        main.mGoogleApiClient = new ConnectedLocationServices();
        waitFor("the restaurants", () -> texts(main).contains("Pizza Piazza"));
        // No row shows a distance before the fix arrives.
        assertFalse(texts(main).stream().anyMatch(t -> t.endsWith(" KM")));

        // Nearby Restaurants checks the location settings and asks for updates
        tapDrawerItem(main, "Nearby Restaurants");
        // Tapping Nearby Restaurants sets the updates flag once the location-settings check
        // succeeds.
        assertTrue(main.mRequestingLocationUpdates);

        // the user accepts the location settings: a wait shows until the fix
        main.onActivityResult(MainActivity.REQUEST_CHECK_SETTINGS, android.app.Activity.RESULT_OK, null);
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        Location fix = new Location("fused");
        fix.setLatitude(30.2700);
        fix.setLongitude(-97.7500);
        main.onLocationChanged(fix);
        idle(50);
        // Coordinates are stored as strings; 30.2700 is saved as "30.27", as Double's string form
        // has no trailing zeros.
        assertEquals("30.27", pref.getUserLatitude());
        assertEquals("-97.75", pref.getUserLongitude());
        // The first fix stops updates and hides the wait dialog.
        assertFalse(main.mRequestingLocationUpdates);
        assertFalse(wait.isShowing());
        // Home reloads with distances, so at least one text now ends in " KM".
        waitFor("home by distance", () -> texts(main).stream().anyMatch(t -> t.endsWith(" KM")));
    }

    @Test
    public void languageSwitchesTheLocaleAsTheLaunchDoes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapDrawerItem(main, "Language");
        Spinner spinner = ShadowDialog.getLatestDialog().findViewById(R.id.spinner);
        // Entry 1 in the spinner is French, the language the assertions below expect.
        spinner.setSelection(1);
        idle(50);
        // The language is saved by name, and the resources' locale is switched to "fr" at once.
        assertEquals("French", pref.getlanguage());
        assertEquals(new Locale("fr"), main.getResources().getConfiguration().locale);
        Intent refresh = nextStarted();
        assertEquals(MainActivity.class.getName(), refresh.getComponent().getClassName());
        // The main screen restarts itself with a fresh MainActivity intent and finishes the old
        // one, so every screen is rebuilt in the new language.
        assertTrue(main.isFinishing());
        MainActivity french = launch(refresh);
        // The relaunched drawer and home section now show the French strings.
        assertTrue(drawerItems(french).containsAll(List.of("Accueil", "Connexion", "Langue")));
        assertTrue(texts(french).contains("Restaurants près de chez vous"));

        // The next launch applies the saved name the same way
        main.getResources().getConfiguration().locale = Locale.ENGLISH;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(new Locale("fr"), splash.getResources().getConfiguration().locale);
        assertEquals("Accueil", splash.getString(R.string.nav_drawer_home));
    }
}
