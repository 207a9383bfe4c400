/*
 * Robolectric tests of the signed-in user's reviews: listing them from the drawer's My Reviews
 * section, editing one through the review screen, and writing a first review from a restaurant
 * page. Each test drives real screens by clicks, takes the Intent the app started with
 * nextStarted() and launches it itself, then checks both what the views show and the rows the test
 * server's store holds under "reviews". Sign-in and drawer steps come from MyOrdersFragmentTest,
 * and waitFor polls while the app's network calls finish, so each assert after an action follows
 * its matching wait.
 */
package com.raltafen.foodchow.fragment;

import static com.raltafen.foodchow.fragment.MyOrdersFragmentTest.openFromDrawer;
import static com.raltafen.foodchow.fragment.MyOrdersFragmentTest.signedInHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raltafen.foodchow.AppTest;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.activities.AllReviews;
import com.raltafen.foodchow.activities.MainActivity;
import com.raltafen.foodchow.activities.RestaurantDetailActivity;
import com.raltafen.foodchow.activities.User_AddReviewActivity;
import com.raltafen.foodchow.utils.MyConstants;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.AccountEndpoints;

public class MyReviewsFragmentTest extends AppTest {

    /** The rating the home list shows for the restaurant (scrolled into view). */
    private static String ratingShown(MainActivity main, String shopName) {
        RecyclerView list = main.findViewById(R.id.home_RestaurantList);
        waitFor("the restaurants", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Rows are scrolled into view one at a time because a RecyclerView binds holders only for
        // laid-out positions and findViewHolderForAdapterPosition gives null otherwise; the short
        // idle after each scroll lets the row be bound before its name is read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle(50);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (shopName.equals(((TextView) row.itemView.findViewById(R.id.rest_name)).getText().toString())) {
                return ((TextView) row.itemView.findViewById(R.id.tv_dashboard_rating)).getText().toString();
            }
        }
        // Reaching the end of the adapter with no matching name fails the test; the return after
        // fail is only there because Java requires a value on every path, as fail always throws.
        fail("no row for " + shopName);
        return null;
    }

    private static void rate(User_AddReviewActivity screen, int bar, float stars) {
        ((RatingBar) screen.findViewById(bar)).setRating(stars);
    }

    /**
     * Scans every stored review row and returns the first whose user_id and shop_id both match, or
     * null when none does, which the add-review test uses to prove nothing was saved.
     */
    private JSONObject storedReview(String userId, String shopId) {
        for (JSONObject r : AccountEndpoints.table(server.store(), "reviews")) {
            if (r.optString("user_id").equals(userId) && r.optString("shop_id").equals(shopId)) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void aReviewEditedFromMyReviewsIsStoredShownAndAveraged() throws Exception {
        // Before any edit the home list shows 4.0 for the restaurant; the same check at the end
        // shows the average moving once the edited ratings are stored.
        MainActivity main = signedInHome("1", "Asha Rao", "asha.rao@example.com");
        assertEquals("4.0", ratingShown(main, "Curry Corner"));

        openFromDrawer(main, R.string.nav_my_reviews);
        ListView list = main.findViewById(R.id.myReviewsList);
        // Waiting for exactly two rows fixes the count that the later "each review once" check
        // compares against.
        waitFor("my reviews", () -> list.getAdapter() != null && list.getCount() == 2);
        // The row's texts come in view order: date, address, restaurant name, the Edit button's
        // label, then the review text.
        List<String> row = textsIn(list.getChildAt(0));
        assertEquals(List.of("22 Aug 2024", "1100 E 6th St, East Austin, Austin", "Curry Corner", "Edit",
                "The thali is generous and the lassi is great."), row);

        // Edit on the first row starts the review screen with restaurant 102 in its extras; the
        // test launches that Intent itself because Robolectric only records started activities.
        list.getChildAt(0).findViewById(R.id.btn_edit).performClick();
        Intent edit = nextStarted();
        assertEquals("102", edit.getStringExtra(MyConstants.RESTAURANT_ID));
        User_AddReviewActivity screen = launch(edit);
        // The title and button switch to edit wording once the screen has loaded the existing
        // review, which also fills the text and the service and taste bars checked next.
        waitFor("edit mode", () -> "Edit Review".equals(String.valueOf(screen.getSupportActionBar().getTitle())));
        assertEquals("Update", ((TextView) screen.findViewById(R.id.addratings)).getText().toString());
        assertEquals("The thali is generous and the lassi is great.",
                ((TextView) screen.findViewById(R.id.edt_rating_review)).getText().toString());
        assertEquals(5f, ((RatingBar) screen.findViewById(R.id.restdetail_services_ratingBar)).getRating(), 0);
        assertEquals(4f, ((RatingBar) screen.findViewById(R.id.restdetail_taste_ratingBar)).getRating(), 0);

        // Taste, ambience and hygiene are raised to 5 while service already holds 5, so all four
        // stored ratings should read 5.0.
        rate(screen, R.id.restdetail_taste_ratingBar, 5);
        rate(screen, R.id.restdetail_ambience_ratingBar, 5);
        rate(screen, R.id.restdetail_hygine_ratingBar, 5);
        ((TextView) screen.findViewById(R.id.edt_rating_review)).setText("Even better now & worth 100%");
        // Pressing Update sends the edit; the screen finishing and the success toast mark the end
        // of the save.
        screen.findViewById(R.id.addratings).performClick();
        waitFor("the screen to close", screen::isFinishing);
        assertEquals("Your review has been updated successfully", ShadowToast.getTextOfLatestToast());

        // The stored text keeps the ampersand and percent sign exactly as typed, and each of the
        // four ratings is stored as 5.0.
        JSONObject stored = storedReview("1", "102");
        assertEquals("Even better now & worth 100%", stored.getString("review"));
        assertEquals(List.of("5.0", "5.0", "5.0", "5.0"), List.of(stored.getString("service"),
                stored.getString("taste"), stored.getString("ambience"), stored.getString("hygiene")));

        // "Review_response_filter1" makes My Reviews load again
        waitFor("the list to reload", () -> textsIn(list).contains("Even better now & worth 100%"));
        // The extra idle lets any further reload finish, so the count check catches a list that
        // shows the edited review twice.
        idle(500);
        assertEquals("each review once", 2, list.getCount());
        // Home is opened again so its list reloads and shows the new average for the edited
        // restaurant.
        openFromDrawer(main, R.string.nav_drawer_home);
        assertEquals("4.4", ratingShown(main, "Curry Corner"));
    }

    @Test
    public void clearingTheSearchBoxShowsAllMyReviewsAgain() {
        MainActivity main = signedInHome("1", "Asha Rao", "asha.rao@example.com");
        openFromDrawer(main, R.string.nav_my_reviews);
        ListView list = main.findViewById(R.id.myReviewsList);
        waitFor("my reviews", () -> list.getAdapter() != null && list.getCount() == 2);
        TextView search = main.findViewById(R.id.edt_search_review);
        // The filter is applied and then cleared; the empty search box is the case under test.
        search.setText("Curry");
        search.setText("");
        // the rows stay shown until the list has loaded again, and can be edited meanwhile
        list.getChildAt(0).findViewById(R.id.btn_edit).performClick();
        // The Edit button of a row shown before the reload still opens restaurant 102, so rows
        // keep their data while the cleared search reloads.
        assertEquals("102", nextStarted().getStringExtra(MyConstants.RESTAURANT_ID));
        // After the reload the list again holds both reviews, and the idle plus count check make
        // sure the reload did not append duplicates.
        waitFor("my reviews again", () -> list.getCount() == 2 && textsIn(list).contains("Curry Corner"));
        idle(500);
        assertEquals("each review once", 2, list.getCount());
    }

    @Test
    public void aFirstReviewWrittenOnTheRestaurantPageNeedsAllFourRatingsButNoText() throws Exception {
        MainActivity main = signedInHome("1", "Asha Rao", "asha.rao@example.com");
        // The restaurant page is opened directly by Intent with id 101, and its detail block
        // turning visible shows its data has loaded.
        RestaurantDetailActivity details = launch(new Intent(RuntimeEnvironment.getApplication(),
                RestaurantDetailActivity.class).putExtra(MyConstants.RESTAURANT_ID, "101"));
        waitFor("the restaurant", () -> details.findViewById(R.id.ll_restaurant_detail).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.btn_add_review).performClick();
        User_AddReviewActivity screen = launch(nextStarted());
        waitFor("add mode", () -> "Add Review".equals(String.valueOf(screen.getSupportActionBar().getTitle())));
        // With no earlier review for this restaurant the screen opens in add mode with Save as its
        // button.
        assertEquals("Save", ((TextView) screen.findViewById(R.id.addratings)).getText().toString());

        // Only three of the four ratings are set and no text is typed, so saving is refused with
        // the ratings toast and nothing is stored for user 1 at shop 101.
        rate(screen, R.id.restdetail_services_ratingBar, 2);
        rate(screen, R.id.restdetail_taste_ratingBar, 2);
        rate(screen, R.id.restdetail_ambience_ratingBar, 2);
        screen.findViewById(R.id.addratings).performClick();
        idle(500);
        assertEquals("Please fill all the Ratings", ShadowToast.getTextOfLatestToast());
        assertTrue(storedReview("1", "101") == null);

        // Setting the fourth rating is enough: the save succeeds with an empty review text stored.
        rate(screen, R.id.restdetail_hygine_ratingBar, 2);
        screen.findViewById(R.id.addratings).performClick();
        waitFor("the screen to close", screen::isFinishing);
        assertEquals("Your review has been saved successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("", storedReview("1", "101").getString("review"));

        // The new review then appears in the restaurant's All Reviews screen under the reviewer's
        // name and in My Reviews under the restaurant's name.
        details.findViewById(R.id.btn_all_reviews).performClick();
        AllReviews reviews = launch(nextStarted());
        waitFor("the restaurant's reviews", () -> texts(reviews).contains("Asha Rao"));
        openFromDrawer(main, R.string.nav_my_reviews);
        ListView list = main.findViewById(R.id.myReviewsList);
        waitFor("my reviews", () -> textsIn(list).contains("Pizza Piazza"));
    }
}
