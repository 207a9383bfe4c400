/*
 * Checks where the splash screen sends the user. With no country saved it opens the map picker.
 * With a country and city saved it opens the main screen, whose home section then lists
 * restaurants.
 */
package com.raltafen.foodchow.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.raltafen.foodchow.AppTest;
import com.raltafen.foodchow.fragment.HomeFragment;
import com.raltafen.foodchow.utils.AppPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTest {

    /**
     * Each test uses this helper to run the splash and return the next screen it starts.
     */
    private static Intent splashOpens() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Lets 1500 ms pass on the main looper, so the splash has started its next screen before
        // that intent is read.
        idle(1500);
        return nextStarted();
    }

    @Test
    public void firstLaunchAsksForTheLocation() {
        Intent next = splashOpens();
        assertEquals(MapsActivity.class.getName(), next.getComponent().getClassName());
        // The map screen gets "splash" in its From extra, so it can tell it was opened at launch.
        assertEquals("splash", next.getStringExtra("From"));
    }

    @Test
    public void savedCountryOpensHomeWithItsRestaurants() {
        AppPreference pref = new AppPreference(RuntimeEnvironment.getApplication());
        // The country and city are saved before the splash runs, because the splash picks its next
        // screen from them.
        pref.setUserCountry("United States");
        pref.setUserCity("Austin");
        Intent next = splashOpens();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = launch(next);
        // The main screen is launched from the splash's own intent, and the test waits until the
        // seeded restaurant's name is shown.
        waitFor("the restaurants", () -> texts(main).contains("Pizza Piazza"));
        assertTrue(main.getSupportFragmentManager().findFragmentById(com.raltafen.foodchow.R.id.container_body)
                instanceof HomeFragment);
    }
}
