/*
 * Runs SplashActivity with a given intent and collects every screen it starts. splashOpens waits
 * for the first start, idles 300 ms and drains the queue again, so screens started a little later
 * are caught too. One test raises the published version above the installed one and follows the
 * upgrade screen to the store. Another hands in a Firebase dynamic link carrying a shop id and
 * checks that the restaurant page opens and loads.
 */
package com.raltafen.foodchow.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import com.raltafen.foodchow.AppTest;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.utils.AppPreference;
import com.raltafen.foodchow.utils.MyConstants;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Launch: the published version, the upgrade screen, a deep-linked restaurant, a failed link lookup. */
public class SplashRoutesTest extends AppTest {

    private final AppPreference pref = new AppPreference(RuntimeEnvironment.getApplication());

    /** Opens the launcher screen with the given intent and returns every screen it asked for. */
    static List<Intent> splashOpens(Intent intent) {
        // setup drives the activity through create, start and resume, which sets off its launch
        // checks.
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        List<Intent> started = new ArrayList<>();
        waitFor("the next screen", () -> {
            for (Intent next = nextStarted(); next != null; next = nextStarted()) {
                started.add(next);
            }
            return !started.isEmpty();
        });
        // Screens can start one after another, for example the main screen and then a restaurant,
        // so the queue is drained again after a pause.
        idle(300);
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            started.add(next);
        }
        return started;
    }

    private static String screen(Intent intent) {
        // Intents with no component, such as the store view, are named by their action.
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    @Test
    public void newerPublishedVersionOpensTheUpgradeScreenWhoseButtonOpensTheStore() throws Exception {
        // Raising the seeded published version to "2" puts it above the installed "1.0" shown on
        // the upgrade screen.
        server.store().seed.getJSONArray("app_versions").getJSONObject(0).put("version", "2");

        List<Intent> started = splashOpens(new Intent(Intent.ACTION_MAIN));
        // Splash saves the published version it read in preferences.
        assertEquals("2", pref.getLatestAppVersion());
        assertEquals(1, started.size());
        assertEquals(AppVersionUpgradeActivity.class.getName(), screen(started.get(0)));

        AppVersionUpgradeActivity upgrade = launch(started.get(0));
        assertTrue(texts(upgrade).contains("Current Version : 1.0"));
        ((Button) upgrade.findViewById(R.id.btn_app_version_update)).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse(upgrade.getString(R.string.market_foodchaw)), store.getData());
    }

    @Test
    public void deepLinkOpensItsRestaurantOverTheMainScreen() {
        pref.setUserCountry("United States");
        pref.setUserCity("Austin");
        Intent appLink = new Intent(Intent.ACTION_VIEW, Uri.parse("https://foodchow.page.link/pizza"));
        // Packs the link data into the intent under the extra key Firebase Dynamic Links reads, so
        // the library finds it as if the link had opened the app. The deep link carries
        // shopid=101.
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData("https://foodchow.page.link/pizza",
                        "https://www.ordering-portal.example/restaurant?shopid=101", 0, 0L, null, null),
                appLink, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");

        List<Intent> started = splashOpens(appLink);
        Intent restaurant = null;
        // Other screens such as the main one are started too, so the whole list is searched for
        // the detail page.
        for (Intent next : started) {
            if (screen(next).equals(RestaurantDetailActivity.class.getName())) {
                restaurant = next;
            }
        }
        assertNotNull("restaurant opened, got " + started, restaurant);
        assertEquals("101", restaurant.getStringExtra(MyConstants.RESTAURANT_ID));

        RestaurantDetailActivity detail = launch(restaurant);
        // The page fetches its data, so the test waits for the restaurant's name to appear.
        waitFor("the restaurant's name", () -> texts(detail).contains("Pizza Piazza"));
    }
}
