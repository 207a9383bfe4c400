/*
 * Exercises the nearby-restaurants screen through Robolectric, against a seeded local server whose
 * store the tests edit before opening the screen and read afterwards. The static helpers set the
 * city in AppPreference, optionally give the device a location, launch the screen, and poll until
 * rows or the empty view appear. They then read names and fields from the laid-out RecyclerView
 * rows. Sorting goes through a menu dialog. Filtering goes through FilterActivity, whose result
 * the helper delivers back by hand. The last tests cover a failing slider, a connection loss,
 * recycled cuisine rows and the suggest-a-restaurant form reached from the empty view.
 */
package com.raltafen.foodchow.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.raltafen.foodchow.AppTest;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.model.Cuisine;
import com.raltafen.foodchow.utils.AppPreference;
import com.raltafen.foodchow.utils.MyConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Find a restaurant nearby: the list, its slider, grid/list, sort, filter, and adding a missing one. */
public class DiscoverRestaurantTest extends AppTest {

    /**
     * Shared preferences for the test's app instance; the city and country written here are what
     * the screen reads when it loads.
     */
    private final AppPreference pref = new AppPreference(RuntimeEnvironment.getApplication());

    /** The device's last known position, as the location service would give it. */
    static void deviceAt(double latitude, double longitude) {
        // Both location permissions are granted and the GPS provider enabled before the fix is
        // pushed, so the app can read it as the last known position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The fix is stamped with the current time, so it reads as a fresh reading.
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
    }

    /** Opens the nearby list as the drawer's "Nearby Restaurants" does, and waits for its answer. */
    static discoverRestaurant openNearby() {
        // Austin is the seeded city with three restaurants.
        return openNearbyIn("Austin");
    }

    static discoverRestaurant openNearbyIn(String city) {
        AppPreference pref = new AppPreference(RuntimeEnvironment.getApplication());
        pref.setUserCountry("United States");
        pref.setUserCity(city);
        pref.setCityFlag("nr");
        // The preferences must be written before launch, because the screen reads them when it
        // starts.
        discoverRestaurant screen = launch(new Intent(RuntimeEnvironment.getApplication(), discoverRestaurant.class));
        // Stops waiting on either outcome: rows shown, or the no-data view for a city with none
        // (as Dallas below).
        waitFor("the nearby list", () -> !names(screen).isEmpty()
                || screen.findViewById(R.id.nodatafoundLout).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** The restaurant names the list shows, top to bottom. */
    static List<String> names(discoverRestaurant screen) {
        // Only rows currently laid out as children are read, so the list must fit on screen for
        // every name to appear.
        RecyclerView list = screen.findViewById(R.id.home_RestaurantList);
        List<String> out = new ArrayList<>();
        // A hidden list yields no names, which keeps openNearbyIn polling until the real answer
        // arrives.
        if (list.getVisibility() != View.VISIBLE) {
            return out;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.rest_name)).getText().toString());
        }
        return out;
    }

    /** The row of the named restaurant. */
    static View row(discoverRestaurant screen, String name) {
        RecyclerView list = screen.findViewById(R.id.home_RestaurantList);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.rest_name)).getText().toString().equals(name)) {
                return row;
            }
        }
        // The failure lists the names that are shown, so a wrong order or spelling is visible at
        // once.
        throw new AssertionError(name + " not in " + names(screen));
    }

    static String shownText(View row, int id) {
        TextView view = row.findViewById(id);
        // Returns null for a hidden field, so tests can assert that a value such as the distance
        // is not shown at all.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void nearbyRestaurantsFromTheDrawerShowTheClosestFirstAndOpenTheTappedOne() {
        pref.setUserCountry("United States");
        pref.setUserCity("Austin");
        // With the device here, the list is ordered by distance, and Curry Corner comes first at
        // 0.05 KM.
        deviceAt(30.2652, -97.7305); // East 6th Street, next to Curry Corner
        MainActivity main = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ListView drawer = main.findViewById(R.id.drawerList);
        int item = 0;
        // Finds the drawer position by its label rather than a fixed index, so drawer order does
        // not matter.
        while (!main.getString(R.string.nav_drawer_nearbyrestaurants).equals(drawer.getItemAtPosition(item))) {
            item++;
        }
        shadowOf(drawer).performItemClick(item);
        Intent started = nextStarted();
        // MainActivity may start other screens first; intents are skipped until the one for
        // discoverRestaurant.
        while (!started.getComponent().getClassName().equals(discoverRestaurant.class.getName())) {
            started = nextStarted();
        }

        discoverRestaurant screen = launch(started);
        waitFor("the nearby list", () -> names(screen).size() == 3);
        assertEquals(Arrays.asList("Curry Corner", "Pizza Piazza", "Brew Lab Cafe"), names(screen));
        View curry = row(screen, "Curry Corner");
        assertEquals("0.05 KM", shownText(curry, R.id.tv_dashboard_distance));
        assertEquals("Indian", shownText(curry, R.id.rest_cuisine));
        assertEquals("$ 12.00 Min Order", shownText(curry, R.id.tv_dashboard_min_order));
        assertEquals("45 Min", shownText(curry, R.id.tv_dashboard_delivery_time));
        assertEquals("4.0", shownText(curry, R.id.tv_dashboard_rating));
        assertEquals("Pizza, Italian", shownText(row(screen, "Pizza Piazza"), R.id.rest_cuisine));
        ViewPager slider = screen.findViewById(R.id.home_viewpager);
        // The slider and its tab indicator both have one page per seeded slider, three here.
        assertEquals(3, slider.getAdapter().getCount());
        assertEquals(3, ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabCount());
        assertEquals(View.GONE, screen.findViewById(R.id.nodatafoundLout).getVisibility());

        // grid to list: the same restaurants in the same order, in list rows
        assertNull(row(screen, "Curry Corner").findViewById(R.id.rest_card));
        // rest_card exists only in the list-row layout, so its absence before and presence after
        // the fab tap shows which layout is in use.
        screen.findViewById(R.id.fab).performClick();
        idle(100);
        assertEquals(Arrays.asList("Curry Corner", "Pizza Piazza", "Brew Lab Cafe"), names(screen));
        assertNotNull(row(screen, "Curry Corner").findViewById(R.id.rest_card));

        // The detail intent carries the raw distance "1.20", not the "KM" text the row shows.
        row(screen, "Pizza Piazza").findViewById(R.id.restaurant_raw_layout).performClick();
        Intent details = nextStarted();
        assertEquals(RestaurantDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("101", details.getStringExtra(MyConstants.RESTAURANT_ID));
        assertEquals("Pizza Piazza", details.getStringExtra(MyConstants.RESTAURANT_NAME));
        assertEquals("4.0", details.getStringExtra(MyConstants.RESTAURANT_RATINGS));
        assertEquals("1.20", details.getStringExtra(MyConstants.RESTAURANT_DISTANCE));
    }

    @Test
    public void withoutALocationTheCitysRestaurantsShowNoDistance() {
        discoverRestaurant screen = openNearby();
        // Without a device location, the rows keep the server's order and hide the distance. The
        // detail intent then carries no distance extra at all.
        assertEquals(Arrays.asList("Pizza Piazza", "Curry Corner", "Brew Lab Cafe"), names(screen));
        assertNull(shownText(row(screen, "Pizza Piazza"), R.id.tv_dashboard_distance));
        row(screen, "Curry Corner").findViewById(R.id.restaurant_raw_layout).performClick();
        assertFalse(nextStarted().hasExtra(MyConstants.RESTAURANT_DISTANCE));
    }

    /** Picks the sort row with this label and returns the names in their new order. */
    private static List<String> sortBy(discoverRestaurant screen, String label) {
        // Opens the sort dialog and clicks the row whose adapter item equals the label. The click
        // must close the dialog; idle lets the list re-lay out before names are read.
        shadowOf(screen).clickMenuItem(R.id.action_sort);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView rows = dialog.findViewById(R.id.table_no_list);
        int position = 0;
        while (!label.equals(rows.getAdapter().getItem(position))) {
            position++;
        }
        shadowOf(rows).performItemClick(position);
        assertTrue(!dialog.isShowing());
        idle(100);
        return names(screen);
    }

    @Test
    public void eachSortRowOrdersTheListByItsOwnRule() throws Exception {
        JSONObject curry = server.store().seed.getJSONArray("restaurants").getJSONObject(1);
        // Curry Corner's seed entry is changed before the screen loads, so the sorts see 5.00 and
        // 20 instead of its usual 12.00 and 45.
        curry.put("min_order", "5.00").put("delivery_time", "20");
        discoverRestaurant screen = openNearby();
        // Pins the six labels, so the sortBy lookups below find a row for each one.
        assertEquals(Arrays.asList("Popularity", "Ratings", "Minimum Order", "Recently Added", "Delivery Fees",
                "Fastest Delivery"), Arrays.asList(screen.getResources().getStringArray(R.array.sortarray)));

        // Each sort starts from the order the one before left (orders 124/87/45, ratings 4.0/4.0/5.0,
        // minimum order 10/5/0, delivery fee 2.50/3.00/0, delivery time 35/20/0 for Pizza/Curry/Brew)
        assertEquals(Arrays.asList("Brew Lab Cafe", "Curry Corner", "Pizza Piazza"), sortBy(screen, "Recently Added"));
        // Orders 124/87/45, highest first: Pizza, Curry, Brew.
        assertEquals(Arrays.asList("Pizza Piazza", "Curry Corner", "Brew Lab Cafe"), sortBy(screen, "Popularity"));
        // Brew's 5.0 leads. Pizza and Curry tie at 4.0 and keep Popularity's Pizza-before-Curry.
        assertEquals(Arrays.asList("Brew Lab Cafe", "Pizza Piazza", "Curry Corner"), sortBy(screen, "Ratings"));
        // Lowest minimum first: Brew 0, Curry 5, Pizza 10.
        assertEquals(Arrays.asList("Brew Lab Cafe", "Curry Corner", "Pizza Piazza"), sortBy(screen, "Minimum Order"));
        // Lowest fee first: Brew 0, Pizza 2.50, Curry 3.00.
        assertEquals(Arrays.asList("Brew Lab Cafe", "Pizza Piazza", "Curry Corner"), sortBy(screen, "Delivery Fees"));
        // Shortest time first: Brew 0, Curry 20, Pizza 35.
        assertEquals(Arrays.asList("Brew Lab Cafe", "Curry Corner", "Pizza Piazza"), sortBy(screen, "Fastest Delivery"));

        // the chosen order stays when switching to the list layout
        screen.findViewById(R.id.fab).performClick();
        idle(100);
        assertEquals(Arrays.asList("Brew Lab Cafe", "Curry Corner", "Pizza Piazza"), names(screen));
    }

    /** What the filter screen answered last. */
    private static Intent answer;

    /** Opens the filter screen from the menu, lets the user choose, and hands its answer back. */
    private static List<String> filter(discoverRestaurant screen, int deliveryButton, String cuisine, int button) {
        // The filter request is taken from the shadow and launched by hand. Its result code and
        // intent are read back and delivered to the screen with receiveResult, as the framework
        // would. A delivery button of 0 or a null cuisine leaves that choice as the screen last
        // had it.
        shadowOf(screen).clickMenuItem(R.id.action_filter);
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(FilterActivity.class.getName(), request.intent.getComponent().getClassName());
        FilterActivity filter = launch(request.intent);
        if (deliveryButton != 0) {
            filter.findViewById(deliveryButton).performClick();
        }
        if (cuisine != null) {
            ListView kinds = filter.findViewById(R.id.filter_menu_list);
            // Position 1 of the filter menu is clicked before the cuisine rows are read; idle lets
            // those rows lay out.
            shadowOf(kinds).performItemClick(1);
            idle(100);
            ListView cuisines = filter.findViewById(R.id.filter_cuisine_list);
            // Every laid-out row whose label equals the cuisine gets its radio button clicked.
            for (int i = 0; i < cuisines.getChildCount(); i++) {
                View row = cuisines.getChildAt(i);
                if (((TextView) row.findViewById(R.id.detail_filter_tv)).getText().toString().equals(cuisine)) {
                    row.findViewById(R.id.detail_filter_radiobtn).performClick();
                }
            }
        }
        filter.findViewById(button).performClick();
        assertTrue(filter.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        // Kept in the static field so the test can read the answer's extras after the call
        // returns.
        answer = shadowOf(filter).getResultIntent();
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, answer);
        waitFor("the filtered list", () -> loadingIsGone(screen));
        return names(screen);
    }

    private static boolean loadingIsGone(discoverRestaurant screen) {
        Dialog loading = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked: the wait ends when none has been shown or the last
        // one is closed.
        return loading == null || !loading.isShowing();
    }

    @Test
    public void theFilterKeepsOnlyRestaurantsWithTheChosenDeliveryMethodAndCuisine() {
        MyConstants.selectedDeliveryName = ""; // the filter's remembered choices, as a new process has them
        MyConstants.selectedCuisineId = "";
        discoverRestaurant screen = openNearby();
        // The cuisine list is read from the request's "cuisinelist" extra; this request is never
        // answered, and filter() opens its own.
        shadowOf(screen).clickMenuItem(R.id.action_filter);
        @SuppressWarnings("unchecked")
        ArrayList<Cuisine> offered = (ArrayList<Cuisine>) shadowOf(screen).getNextStartedActivityForResult().intent
                .getSerializableExtra("cuisinelist");
        List<String> counts = new ArrayList<>();
        for (Cuisine c : offered) {
            counts.add(c.getName() + " " + c.getTotalcount());
        }
        // Each of the five cuisines belongs to exactly one of the three restaurants, so each count
        // is 1.
        assertEquals(Arrays.asList("Pizza 1", "Italian 1", "Indian 1", "Coffee 1", "Bakery 1"), counts);

        // Home delivery keeps Pizza and Curry and drops Brew.
        assertEquals(Arrays.asList("Pizza Piazza", "Curry Corner"),
                filter(screen, R.id.filter_homedelivery, null, R.id.btn_filter_apply));
        // Dine In plus Coffee leaves Brew alone.
        assertEquals(Arrays.asList("Brew Lab Cafe"), filter(screen, R.id.filter_dinein, "Coffee", R.id.btn_filter_apply));
        assertEquals("Dine In", answer.getStringExtra("FILTER_SELECTED_DELIVERYMETHOD"));
        // The answer carries the delivery method by its label and the cuisine by its id.
        assertEquals("4", answer.getStringExtra("FILTER_SELECTED_CUISINE"));
        // the screen reopens with Coffee still chosen; nothing takes away coffee, and the empty view offers
        // to add a restaurant
        assertEquals(Arrays.asList(), filter(screen, R.id.filter_takeaway, null, R.id.btn_filter_apply));
        // An empty filtered result shows the no-data view.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nodatafoundLout).getVisibility());
        // Clear empties both choices
        assertEquals(Arrays.asList("Pizza Piazza", "Curry Corner", "Brew Lab Cafe"),
                filter(screen, 0, null, R.id.btn_filter_clear));
    }

    @Test
    public void theListLoadsThoughTheSliderFailsAndAgainWhenTheConnectionComesBack() throws Exception {
        // Overriding length() makes any use of the seeded sliders array throw. The list must still
        // load without the slider.
        server.store().seed.put("sliders", new JSONArray() {
            @Override
            public int length() {
                throw new IllegalStateException("slider images unavailable"); // the slider request answers 500
            }
        });
        pref.setUserCountry("United States");
        pref.setUserCity("Austin");
        pref.setCityFlag("nr");
        // Built with a controller instead of launch, so the test can drive the pause, stop,
        // restart and resume cycle below.
        ActivityController<discoverRestaurant> controller = Robolectric.buildActivity(discoverRestaurant.class).setup();
        discoverRestaurant screen = controller.get();
        waitFor("the nearby list", () -> names(screen).size() == 3);

        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With the network marked inactive, returning to the screen must show the no-connection
        // view. Marking it active and cycling again must reload all three rows.
        shadowOf(connectivity).setDefaultNetworkActive(false);
        controller.pause().stop().restart().resume();                     // back to the screen offline
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nointernetconnection).getVisibility());
        shadowOf(connectivity).setDefaultNetworkActive(true);
        controller.pause().stop().restart().resume();                     // and again once online
        waitFor("the nearby list again", () -> names(screen).size() == 3);
    }

    @Test
    public void aCuisineRowReusedForAnotherCuisineShowsThatCuisinesOwnChoice() {
        // Cuisine "4" is the remembered choice, so only the row for id 4 should be checked.
        MyConstants.selectedCuisineId = "4";
        ArrayList<Cuisine> kinds = new ArrayList<>();
        for (String id : new String[] {"4", "1"}) {
            Cuisine kind = new Cuisine();
            kind.setId(id);
            kind.setName(id);
            kinds.add(kind);
        }
        FilterActivity filter = launch(new Intent(RuntimeEnvironment.getApplication(), FilterActivity.class)
                .putExtra(MyConstants.CUISINE_LIST, kinds));
        ListView cuisines = filter.findViewById(R.id.filter_cuisine_list);
        // The view built for position 0 (id 4, checked) is passed back as the convert view for
        // position 1 (id 1). The reused row must come back unchecked.
        View row = cuisines.getAdapter().getView(1, cuisines.getAdapter().getView(0, null, cuisines), cuisines);
        assertFalse(((RadioButton) row.findViewById(R.id.detail_filter_radiobtn)).isChecked());
    }

    @Test
    public void aRestaurantMissingNearbyCanBeSuggested() throws Exception {
        // Logged out, so the suggestion is sent without a signed-in user.
        pref.setUserLogin(false);
        // Dallas has no seeded restaurants, so the empty view and its button appear.
        discoverRestaurant screen = openNearbyIn("Dallas");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nodatafoundLout).getVisibility());
        screen.findViewById(R.id.nodatafound_btn).performClick();
        Intent started = nextStarted();
        assertEquals(AddRestaurantActivity.class.getName(), started.getComponent().getClassName());

        AddRestaurantActivity add = launch(started);
        // The form opens with the city from preferences already filled in.
        assertEquals("Dallas", ((EditText) add.findViewById(R.id.edt_addrest_city)).getText().toString());
        Button submit = add.findViewById(R.id.btn_addrest_submit);
        submit.performClick();
        // Submitting with the name empty sets the name error and sends nothing.
        assertEquals(add.getString(R.string.addrest_name_error),
                ((EditText) add.findViewById(R.id.edt_addrest_name)).getError().toString());
        ((EditText) add.findViewById(R.id.edt_addrest_name)).setText("Tex Mex Stop");
        ((EditText) add.findViewById(R.id.edt_addrest_address)).setText("12 Elm St");
        ((EditText) add.findViewById(R.id.edt_addrest_mobile)).setText("21455501");
        submit.performClick();
        // Waits for the reply dialog, the one that has a tvMsg view.
        waitFor("the answer", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvMsg) != null);
        Dialog sent = ShadowDialog.getLatestDialog();
        assertEquals(add.getString(R.string.addrest_sent), ((TextView) sent.findViewById(R.id.tvMsg)).getText().toString());
        JSONObject stored = server.store().list("restaurant_suggestions").get(0);
        assertEquals("Tex Mex Stop", stored.getString("shopName"));
        assertEquals("12 Elm St", stored.getString("address"));
        assertEquals("Dallas", stored.getString("city"));
        // The country stored with the suggestion comes from preferences, not from the form.
        assertEquals("United States", stored.getString("country"));
        assertEquals("21455501", stored.getString("mobileNo"));
        sent.findViewById(R.id.btn_popup_ok).performClick();
        assertTrue(add.isFinishing());
    }
}
