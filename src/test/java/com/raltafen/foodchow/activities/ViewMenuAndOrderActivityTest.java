/*
 * Robolectric tests of the menu screen, driven through helpers inherited from OrderingFlow that
 * open the menu for restaurant 101, switch tabs, tap add and size controls, and read the cart bar.
 * Each test runs against the backend that the server field serves and seedShop edits, so changing
 * a seeded shop before openMenu changes what the screen sees. Adds can start an ordering-hours
 * check on background Volley threads, so some taps are followed by waitFor polling rather than an
 * immediate assert.
 */
package com.raltafen.foodchow.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.NetworkDispatcher;

import com.raltafen.foodchow.R;
import com.raltafen.foodchow.model.CartOrders;
import com.raltafen.foodchow.utils.MyConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The menu: from the restaurant page, browse the tabs, add and remove items, open the cart. */
public class ViewMenuAndOrderActivityTest extends OrderingFlow {

    /**
     * Prices chain through the cart bar. A Coke bottle costs 2.50 and a second bottle makes 5.00.
     * Peroni Beer brings the total to 10.50, so it costs 5.50. Dropping one bottle leaves 8.00 for
     * two items, and the cart intent must carry exactly those two lines.
     */
    @Test
    public void menuFromTheRestaurantPageFillsTheCartAndOpensIt() {
        ViewMenuAndOrderActivity menu = openMenu("101");
        List<String> shown = texts(menu);
        assertTrue(shown.toString(), shown.containsAll(List.of("Pizza Piazza", "Deals", "Pizzas", "Pasta", "Drinks",
                "Desserts", "Family Feast", "$ 32.0", "Margherita", "Small", "$ 9.00")));
        // An empty bar text means nothing is in the cart yet.
        assertEquals("", cartBar(menu));

        showTab(menu, "Drinks");
        add(menu, "Coke", "Bottle");
        assertEquals("1 item(s) $ 2.50", cartBar(menu));
        size(menu, "Coke", "Bottle").findViewById(R.id.tv_item_size_plus).performClick();
        // The plus tap is polled instead of asserted, since the second bottle only shows once the
        // tap's work finishes: 2 × 2.50 = 5.00.
        waitFor("a second bottle", () -> cartBar(menu).equals("2 item(s) $ 5.00"));
        add(menu, "Peroni Beer", null);
        assertEquals("3 item(s) $ 10.50", cartBar(menu));
        // Removing is asserted at once: 10.50 − 2.50 = 8.00, and the bottle's quantity falls back
        // to 1.
        size(menu, "Coke", "Bottle").findViewById(R.id.tv_item_size_minus).performClick();
        assertEquals("2 item(s) $ 8.00", cartBar(menu));
        assertEquals("1", ((TextView) size(menu, "Coke", "Bottle").findViewById(R.id.tv_item_size_qty)).getText());

        // Tapping the bar starts CartActivity. Its extras must hand over the restaurant's id,
        // delivery type, currency, minimum order and ordering flags.
        menu.findViewById(R.id.ll_view_cart).performClick();
        Intent cart = waitForStarted("the cart");
        assertEquals(CartActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals("101", cart.getStringExtra(MyConstants.RESTAURANT_ID));
        assertEquals("home_delivery", cart.getStringExtra(MyConstants.DELIVERYTYPE));
        assertEquals("$", cart.getStringExtra(MyConstants.RESTAURANT_CURRENCY));
        assertEquals("10.00", cart.getStringExtra(MyConstants.RESTAURANT_MinOrder));
        assertEquals("1", cart.getStringExtra("online_ordering"));
        assertEquals("1", cart.getStringExtra("preOrder"));
        assertEquals("0", cart.getStringExtra("b_hours_settings"));
        @SuppressWarnings("unchecked")
        ArrayList<CartOrders> lines = (ArrayList<CartOrders>) cart.getSerializableExtra(MyConstants.MY_ORDERED_ITEMS_LIST_FOR_CART);
        // Lines keep the order in which items were added, Coke first. Size id 20 marks the bottle
        // rather than the can.
        assertEquals(2, lines.size());
        assertEquals("Coke", lines.get(0).getItem_name());
        assertEquals("Bottle", lines.get(0).getItem_size_name());
        assertEquals(20, lines.get(0).getItem_size_id());
        assertEquals(1, lines.get(0).getSelected_order_qty());
        assertEquals(2.5, Double.parseDouble(lines.get(0).getTotal_item_price()), 0.001);
        assertEquals("Peroni Beer", lines.get(1).getItem_name());
        assertEquals(21, lines.get(1).getItem_size_id());
        // The persisted cart must hold as many lines as the intent passes on.
        assertEquals(lines.size(), storedCart().size());
    }

    /**
     * Counts live threads that are Volley NetworkDispatcher instances. This lets a test take a
     * baseline before adds and later see their request threads end.
     */
    private static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** Taps an add control and waits for its ordering-hours check to end with the loading dialog gone. */
    private static void addFails(View control) {
        tap(control);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The dialog is captured right after the tap, so the wait is on the dialog this add
        // opened, not a later one.
        waitFor("the loading dialog to close", () -> !loading.isShowing());
    }

    /**
     * Two good adds must leave no extra dispatcher threads. Then three failing adds follow: one
     * refused by the backend and two with the server down. Each must close its loading dialog and
     * show one toast, and the cart must stay at two items for 8.00.
     */
    @Test
    public void eachAddsHoursCheckEndsItsThreadsAndAFailedOneClosesTheLoadingDialogAndSaysSo() throws Exception {
        ViewMenuAndOrderActivity menu = openMenu("101");
        showTab(menu, "Drinks");
        long threads = dispatchers();
        add(menu, "Coke", "Bottle");
        add(menu, "Peroni Beer", null);
        // The wait ends once the count is back to the baseline or below.
        waitFor("the hours checks' threads to end", () -> dispatchers() <= threads);

        // the restaurant is taken off the backend, which then refuses its hours
        seedShop("101").put("shop_id", 0);
        showTab(menu, "Deals");
        addFails(DealActivityTest.row(menu, R.id.viewpager, R.id.tvName, "Lunch Duo").findViewById(R.id.tvAddToCart));
        assertEquals("The restaurant has not set its timings", ShadowToast.getTextOfLatestToast());

        // With the server stopped, later hours checks fail at the network instead of getting a
        // backend answer.
        server.stop();
        showTab(menu, "Drinks");
        addFails(size(menu, "Coke", "Can").findViewById(R.id.ll_item_size_plus));
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        showTab(menu, "Desserts");
        addFails(size(menu, "Tiramisu", null).findViewById(R.id.ll_item_size_plus));
        // Three toasts: the deal's timings message, then the two network failures for the can and
        // the tiramisu.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("2 item(s) $ 8.00", cartBar(menu));
    }

    /**
     * Today's row is changed so the restaurant is closed now. The default locale is then switched
     * to Korean, and both an item add and a deal add must still read today's hours and offer a
     * pre-order instead of adding.
     */
    @Test
    public void onAKoreanPhoneTodaysHoursStillDecideAnAdd() throws Exception {
        // open today only from 12:00 AM to 12:01 AM, so closed now: an add offers a pre-order
        String today = new SimpleDateFormat("EE", Locale.ENGLISH).format(new Date());
        // Rows are matched by their day field against the English short day name, so only today's
        // row is changed.
        JSONArray days = seedShop("101").getJSONArray("timings");
        for (int i = 0; i < days.length(); i++) {
            if (days.getJSONObject(i).getString("day").equals(today)) {
                days.getJSONObject(i).put("hrs_day", "0").put("open1", "12:00 AM").put("close1", "12:01 AM");
            }
        }
        ViewMenuAndOrderActivity menu = openMenu("101");
        Locale locale = Locale.getDefault();
        try {
            // The locale is switched after the menu has opened. Locale.setDefault is JVM-wide, so
            // the finally block restores it for later tests.
            Locale.setDefault(Locale.KOREA);
            showTab(menu, "Drinks");
            tap(size(menu, "Coke", "Can").findViewById(R.id.ll_item_size_plus));
            waitFor("the pre-order offer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            // The first offer is dismissed, and the wait below requires a different AlertDialog,
            // so the second dialog must come from the deal's own check.
            Dialog first = ShadowDialog.getLatestDialog();
            first.dismiss();
            showTab(menu, "Deals");
            DealActivityTest.row(menu, R.id.viewpager, R.id.tvName, "Lunch Duo").findViewById(R.id.tvAddToCart).performClick();
            waitFor("the deal's pre-order offer",
                    () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != first);
            // Neither offer is accepted, so the cart bar stays empty.
            assertEquals("", cartBar(menu));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
