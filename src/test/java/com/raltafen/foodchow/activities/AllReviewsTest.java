/*
 * Seeds the backend's review table for one restaurant, then opens the reviews screen from that
 * restaurant's button. It checks that the reviews load page by page as the list is scrolled to its
 * end, newest first. A second test removes every review of that restaurant and expects the
 * empty-state text.
 */
package com.raltafen.foodchow.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.raltafen.foodchow.AppTest;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.utils.MyConstants;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.AccountEndpoints;

public class AllReviewsTest extends AppTest {

    @Test
    public void allReviewsOfARestaurantPageAsTheListScrolls() throws Exception {
        // Brew Lab Cafe has one seed review (Chen Li's); 44 more from other customers, the newest last
        List<JSONObject> users = AccountEndpoints.table(server.store(), "users");
        List<JSONObject> reviews = AccountEndpoints.table(server.store(), "reviews");
        // Users and reviews with ids 101 to 144 go into the live tables the store returns, so the
        // running backend serves them at once.
        for (int n = 1; n <= 44; n++) {
            users.add(new JSONObject().put("user_id", String.valueOf(100 + n)).put("name", "Customer")
                    .put("last_name", String.valueOf(n)).put("image_name", ""));
            // The day is (n + 1) / 2 in integer division, so n = 1 and 2 fall on day 01 and n = 43
            // and 44 on day 22; two reviews share each day.
            reviews.add(new JSONObject().put("id", 100 + n).put("user_id", String.valueOf(100 + n)).put("shop_id", "103")
                    .put("service", "3.0").put("taste", "4.0").put("ambience", "3.0").put("hygiene", "4.0")
                    .put("review", "Visit " + n).put("review_date", String.format("2025-01-%02d 10:00:00", (n + 1) / 2)));
        }

        RestaurantDetailActivity shop = launch(new Intent(RuntimeEnvironment.getApplication(),
                RestaurantDetailActivity.class).putExtra(MyConstants.RESTAURANT_NAME, "Brew Lab Cafe")
                .putExtra(MyConstants.RESTAURANT_ID, "103"));
        shop.findViewById(R.id.btn_all_reviews).performClick();
        Intent next = nextStarted();
        assertEquals("103", next.getStringExtra(MyConstants.RESTAURANT_ID));
        AllReviews screen = launch(next);
        ListView list = screen.findViewById(R.id.lv_viewall_reviews);
        // More than one row means the first page has arrived.
        waitFor("the first page", () -> list.getAdapter() != null && list.getCount() > 1);

        waitFor("every page", () -> {
            // Each poll jumps to the last row, which is the user's scroll that asks for the next
            // page; the loop ends once the list holds 46 rows.
            list.setSelection(list.getCount() - 1); // the user scrolls to the end
            return list.getCount() == 46;
        });
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Visit 44", ((TextView) first.findViewById(R.id.tv_review)).getText().toString());
        assertEquals("Customer 44", ((TextView) first.findViewById(R.id.tv_review_username)).getText().toString());
        // Position 43 is Visit 1, the oldest added review, on day 01; the date is shown as day,
        // short month and year.
        assertEquals("01 Jan 2025", ((TextView) list.getAdapter().getView(43, null, list)
                .findViewById(R.id.tv_review_dt)).getText().toString());
        // Position 44 is the restaurant's seed review, which is older than all 44 added ones.
        View last = list.getAdapter().getView(44, null, list);
        assertEquals("Best flat white on South Congress.",
                ((TextView) last.findViewById(R.id.tv_review)).getText().toString());
        assertEquals(5f, ((RatingBar) last.findViewById(R.id.restdetail_hygine_ratingBar)).getRating(), 0);
    }

    @Test
    public void aRestaurantWithoutReviewsSaysSo() {
        // Removing every review with shop 103, the seed review included, leaves the restaurant
        // with none.
        AccountEndpoints.table(server.store(), "reviews").removeIf(r -> r.optString("shop_id").equals("103"));
        AllReviews screen = launch(new Intent(RuntimeEnvironment.getApplication(), AllReviews.class)
                .putExtra(MyConstants.RESTAURANT_ID, "103"));
        waitFor("the answer", () -> texts(screen).contains("No reviews yet"));
    }
}
