/*
 * Tests the My Restaurants favourites section: the listed rows and how they open a restaurant, the
 * offline panel when the server is stopped, survival across recreation and teardown, and row reuse
 * in FavRestAdapter. Signing in and drawer navigation reuse the helpers from MyOrdersFragmentTest,
 * and the waiting, tapping and launching helpers come from AppTest.
 */
package com.raltafen.foodchow.fragment;

import static com.raltafen.foodchow.fragment.MyOrdersFragmentTest.openFromDrawer;
import static com.raltafen.foodchow.fragment.MyOrdersFragmentTest.signedInHome;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.raltafen.foodchow.AppTest;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.activities.MainActivity;
import com.raltafen.foodchow.activities.RestaurantDetailActivity;
import com.raltafen.foodchow.adapter.FavRestAdapter;
import com.raltafen.foodchow.model.favRest_model;
import com.raltafen.foodchow.utils.MyConstants;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MyFavouriteRestFragmentTest extends AppTest {

    @Test
    public void favouriteRestaurantsAreListedAndOpen() {
        MainActivity main = signedInHome("1", "Asha Rao", "asha.rao@example.com");
        openFromDrawer(main, R.string.nav_my_restaurants);
        GridView grid = main.findViewById(R.id.favrestlist1);
        // The adapter is set asynchronously, so the test waits until it exists and holds the two
        // favourites of user "1".
        waitFor("the favourites", () -> grid.getAdapter() != null && grid.getCount() == 2);

        // textsIn returns the row's texts in layout order: name, cuisines, service types, then
        // rating.
        assertEquals(List.of("Pizza Piazza", "Pizza,Italian", "Home Delivery, Take Away, Dine In", "4.0"),
                textsIn(grid.getChildAt(0)));
        // getChildAt indexes only laid-out children, so the list is scrolled and the index is
        // offset by the first visible position. For example, if position 1 is the first visible
        // row, the child index is 0.
        grid.setSelection(1);
        idle(100);
        View second = grid.getChildAt(1 - grid.getFirstVisiblePosition());
        assertEquals("Brew Lab Cafe", textsIn(second).get(0));

        // Tapping the card must start RestaurantDetailActivity, carrying the restaurant id and
        // name as extras. nextStarted returns that intent without running it.
        tap(second.findViewById(R.id.rest_card));
        Intent next = nextStarted();
        assertEquals(RestaurantDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("103", next.getStringExtra(MyConstants.RESTAURANT_ID));
        assertEquals("Brew Lab Cafe", next.getStringExtra(MyConstants.RESTAURANT_NAME));
        RestaurantDetailActivity shop = launch(next);
        waitFor("the restaurant", () -> texts(shop).contains("Brew Lab Cafe"));
    }

    @Test
    public void whenTheServerCannotBeReachedTheFavouritesStopLoadingAndSayOffline() {
        MainActivity main = signedInHome("1", "Asha Rao", "asha.rao@example.com");
        // Stopping the server after home has loaded makes only the favourites request fail.
        server.stop();
        openFromDrawer(main, R.string.nav_my_restaurants);
        View favourites = main.getSupportFragmentManager().findFragmentById(R.id.container_body).getView();
        waitFor("the offline panel", () -> favourites.findViewById(R.id.avi).getVisibility() == View.GONE
                && favourites.findViewById(R.id.nointernetconnection).isShown());
    }

    @Test
    public void theFavouritesOutliveARotationAndLeavingBeforeTheyArrive() {
        signedInHome("1", "Asha Rao", "asha.rao@example.com");
        // A separate controller is built so that this activity can be recreated and destroyed. The
        // activity opened by signedInHome is left alone.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        openFromDrawer(screen.get(), R.string.nav_my_restaurants);
        // Android restores the section on rotation, which asks the favourites again; the user then leaves
        screen.recreate();
        // Destroying the activity right after recreation leaves the repeated request pending. The
        // idle lets it complete against a dead screen, and the test passes if nothing throws.
        screen.pause().stop().destroy();
        idle(1000);
    }

    @Test
    public void aRowReusedForAShopOfUnknownDietShowsNoDietIcon() {
        ArrayList<favRest_model> shops = new ArrayList<>();
        // The first shop has a diet type and the second has an empty one.
        for (String type : new String[] {"vegetarian,", ""}) {
            favRest_model shop = new favRest_model();
            shop.setShopType(type);
            shops.add(shop);
        }
        FavRestAdapter adapter = new FavRestAdapter(RuntimeEnvironment.getApplication(), shops);
        // The row built for shop 0 is passed as convertView for shop 1. The adapter must therefore
        // reset the icon that the first row may have shown.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        assertEquals(View.GONE, row.findViewById(R.id.rest_vegIv).getVisibility());
    }
}
