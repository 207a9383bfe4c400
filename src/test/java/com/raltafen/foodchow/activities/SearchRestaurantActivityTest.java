/*
 * Opens the search screen from the nearby list's search menu item and checks what typing into its
 * field does. Matches appear in a RecyclerView once at least three letters are typed. A tap on a
 * match opens the detail page and finishes the search. A name no shop has shows an inline message
 * and a toast. The last test counts Volley's network dispatcher threads to show that repeated
 * keystrokes do not create new request queues. Results arrive asynchronously, so each check polls.
 */
package com.raltafen.foodchow.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.raltafen.foodchow.AppTest;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.utils.MyConstants;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Search a restaurant by name from the nearby list. */
public class SearchRestaurantActivityTest extends AppTest {

    private static SearchRestaurantActivity openSearch() {
        discoverRestaurant nearby = DiscoverRestaurantTest.openNearby();
        shadowOf(nearby).clickMenuItem(R.id.action_search);
        Intent started = nextStarted();
        assertEquals(SearchRestaurantActivity.class.getName(), started.getComponent().getClassName());
        return launch(started);
    }

    /** The matches the list shows. */
    private static List<TextView> matches(SearchRestaurantActivity search) {
        // Counts only rows attached as children; while the list is hidden it returns an empty
        // list, so a size of 1 also means the list is visible.
        RecyclerView list = search.findViewById(R.id.listView_searchedRestaurants);
        List<TextView> out = new ArrayList<>();
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i).findViewById(R.id.search_restHint));
        }
        return out;
    }

    @Test
    public void typingANameListsTheMatchesAndATapOpensOne() {
        // A device location lets the match carry a distance to the detail page.
        DiscoverRestaurantTest.deviceAt(30.2652, -97.7305);
        SearchRestaurantActivity search = openSearch();
        ((EditText) search.findViewById(R.id.ed_searchRestaurant)).setText("cur");
        waitFor("the matches", () -> matches(search).size() == 1);
        TextView match = matches(search).get(0);
        assertEquals("Curry Corner, East Austin", match.getText().toString());

        match.performClick();
        Intent details = nextStarted();
        assertEquals(RestaurantDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("102", details.getStringExtra(MyConstants.RESTAURANT_ID));
        // The distance travels as a string, here "0.05".
        assertEquals("0.05", details.getStringExtra(MyConstants.RESTAURANT_DISTANCE));
        // Search closes itself once it opens a restaurant.
        assertTrue(search.isFinishing());
    }

    @Test
    public void fewerThanThreeLettersSearchNothingAndANameNoShopHasSaysSo() {
        SearchRestaurantActivity search = openSearch();
        EditText field = search.findViewById(R.id.ed_searchRestaurant);
        // Two letters fall below the three-letter minimum; after 500 ms there is still no list, no
        // message and no toast.
        field.setText("pi");
        idle(500);
        assertEquals(View.GONE, search.findViewById(R.id.listView_searchedRestaurants).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.nodatafound).getVisibility());
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        field.setText("pizza");
        waitFor("the matches", () -> matches(search).size() == 1);
        assertEquals("Pizza Piazza, Downtown", matches(search).get(0).getText().toString());

        // A name no seeded shop has.
        field.setText("sushi");
        waitFor("the answer", () -> search.findViewById(R.id.nodatafound).getVisibility() == View.VISIBLE);
        assertEquals("Sorry!! We are not able to search your Restaurant!! Please Check the Details!!",
                ((TextView) search.findViewById(R.id.nodatafound)).getText().toString());
        assertEquals(search.getString(R.string.no_rest_found), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.findViewById(R.id.listView_searchedRestaurants).getVisibility());
    }

    /** Volley's network threads alive now (each request queue starts four). */
    private static long networkThreads() {
        // Volley's dispatchers are Thread subclasses, so counting live threads of that type shows
        // how many queues have started.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void typingLetterByLetterSearchesWithoutStartingNewThreads() {
        SearchRestaurantActivity search = openSearch();
        // The baseline is taken after the screen opened and any queue it uses is running.
        long before = networkThreads();
        EditText field = search.findViewById(R.id.ed_searchRestaurant);
        // Three quick edits each trigger a search.
        for (String typed : new String[] {"piz", "pizz", "pizza"}) {
            field.setText(typed);
        }
        waitFor("the matches", () -> matches(search).size() == 1);
        // An unchanged count means the keystrokes reused the existing queue rather than starting
        // new ones.
        assertEquals(before, networkThreads());
    }
}
