/*
 * Robolectric tests that drive the place-choosing map screen, the home and nearby screens through
 * their views, then check what AppPreference holds and which activity the app starts next. The
 * shared pref field reads the same preferences the activities write, so each test can preset or
 * verify the saved country, city and coordinates. deviceAt must run before a map screen is
 * launched so that a GPS fix is already there. choose fills the country and city and presses
 * continue, which is where the screen validates and saves.
 */
package com.raltafen.foodchow.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.raltafen.foodchow.AppTest;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.utils.AppPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Choosing the country and place (MapsActivity from the splash and from the drawer); the delivery-location map. */
public class ChooseLocationTest extends AppTest {

    /**
     * Built on the test application, so it sees exactly what the launched activities saved during
     * the same test.
     */
    private final AppPreference pref = new AppPreference(RuntimeEnvironment.getApplication());

    /** The device has a GPS fix and the app may read it. */
    private static void deviceAt(double latitude, double longitude) {
        // The permission and the enabled GPS provider together give the app a readable fix; the
        // third test keeps the permission but disables the provider.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Hands the fix to the shadowed LocationManager, so a screen asking for the GPS location
        // gets these coordinates.
        shadowOf(manager).simulateLocation(fix);
    }

    private static void choose(MapsActivity maps, String country, String city) {
        Spinner countries = maps.findViewById(R.id.spinner_country);
        // No break: if a name appeared twice the last match would be selected; if none matches,
        // the spinner keeps its current selection.
        for (int i = 0; i < countries.getCount(); i++) {
            if (country.equals(countries.getItemAtPosition(i))) {
                countries.setSelection(i);
            }
        }
        ((EditText) maps.findViewById(R.id.edt_city)).setText(city);
        // Pressed only after both fields are set, so validation and saving see the new country and
        // city.
        maps.findViewById(R.id.btn_continue).performClick();
    }

    @Test
    public void firstLaunchChoiceIsWhatTheLaunchAndHomeRead() {
        // These numbers come back both as the text the map screen shows and, as strings, in the
        // saved latitude and longitude.
        deviceAt(30.2676, -97.7429);
        // On a first launch the splash's first intent is the map screen.
        MapsActivity maps = launch(SplashRoutesTest.splashOpens(new Intent(Intent.ACTION_MAIN)).get(0));
        assertTrue(texts(maps).contains("30.2676, -97.7429"));

        choose(maps, "United States", "Austin");
        assertEquals("United States", pref.getUserCountry());
        assertEquals("Austin", pref.getUserCity());
        assertEquals("30.2676", pref.getUserLatitude());
        assertEquals("-97.7429", pref.getUserLongitude());
        assertTrue(maps.isFinishing());

        // After continue the map screen finishes and has started the main screen, which this picks
        // up.
        MainActivity main = launch(nextStarted());
        // A restaurant's distance ends in " KM", so any such text means the list is sorted by
        // distance.
        waitFor("restaurants by distance", () -> texts(main).stream().anyMatch(t -> t.endsWith(" KM")));
        assertTrue(texts(main).contains("Austin, United States"));

        // The next launch goes straight to the main screen
        assertEquals(MainActivity.class.getName(), SplashRoutesTest.splashOpens(new Intent(Intent.ACTION_MAIN))
                .get(0).getComponent().getClassName());
    }

    @Test
    public void changeCountryFromTheDrawerSavesTheNewPlaceForHomeAndNearby() {
        // A saved country and city mean the main screen opens directly, with no place to choose.
        pref.setUserCountry("India");
        pref.setUserCity("Pune");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("no restaurants in Pune", () -> texts(main).contains(main.getString(R.string.no_rest_found)));
        MainDrawerTest.tapDrawerItem(main, main.getString(R.string.nav_drawer_changecountry));
        assertTrue(main.isFinishing());
        // The drawer item marks the change with the "cl" flag and opens the map screen with From
        // set to "Main".
        assertEquals("cl", pref.getCityFlag());
        Intent next = nextStarted();
        assertEquals("Main", next.getStringExtra("From"));

        MapsActivity maps = launch(next);
        // The map screen opens with the saved city already filled in.
        assertEquals("Pune", ((TextView) maps.findViewById(R.id.edt_city)).getText().toString());
        choose(maps, "United States", "Austin");
        assertEquals("United States", pref.getUserCountry());
        assertEquals("Austin", pref.getUserCity());

        MainActivity home = launch(nextStarted());
        waitFor("the restaurants in Austin", () -> texts(home).contains("Pizza Piazza"));
        assertTrue(texts(home).contains("Austin, United States"));
        // The nearby screen reads the same saved place as home, so it lists the same restaurant.
        discoverRestaurant nearby = launch(new Intent(home, discoverRestaurant.class));
        waitFor("the nearby restaurants", () -> texts(nearby).contains("Pizza Piazza"));
    }

    @Test
    public void theLocationScreenAsksForGpsAndACityAndBackKeepsThePlace() {
        pref.setUserCountry("United States");
        pref.setUserCity("");
        // Permission granted but GPS off: "use my location" must toast and open the location
        // settings instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MapsActivity maps = launch(new Intent(RuntimeEnvironment.getApplication(), MapsActivity.class)
                .putExtra("From", "Main"));
        maps.findViewById(R.id.btn_use_my_location).performClick();
        assertEquals(maps.getString(R.string.maps_enable_gps), ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());

        // A city made only of spaces counts as empty: the field shows an error, nothing starts and
        // the saved city stays "".
        choose(maps, "United States", "  ");
        assertEquals(maps.getString(R.string.maps_city_error),
                ((EditText) maps.findViewById(R.id.edt_city)).getError().toString());
        assertNull(nextStarted());
        assertEquals("", pref.getUserCity());

        // Back on a screen opened from Main returns to the main screen, and the saved country is
        // unchanged.
        maps.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("United States", pref.getUserCountry());
    }

    @Test
    public void changeDeliveryLocationShowsItsMap() {
        ChangeDeliveryLocation screen = launch(new Intent(RuntimeEnvironment.getApplication(), ChangeDeliveryLocation.class));
        // Both the fragment and its view must be present for the map to count as shown.
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.map) instanceof SupportMapFragment);
        assertTrue(screen.findViewById(R.id.map).isShown());
    }
}
