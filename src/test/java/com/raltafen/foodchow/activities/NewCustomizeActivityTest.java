/*
 * Orders a customised pizza. It opens the menu of the seeded shop, taps an item's Customize button
 * and launches the screen from the started intent. The test picks a size, toppings, a preference
 * and a quantity, checking the running total after each step. After add-to-cart, the result is
 * handed back to the menu, which must show the cart bar and store one line with every choice.
 * Other tests add topping categories with their own caps and sizes to the seeded menu, and repeat
 * the order under a locale that writes a decimal comma. Views are found by numbers that follow the
 * screen's id scheme.
 */
package com.raltafen.foodchow.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.raltafen.foodchow.R;
import com.raltafen.foodchow.model.CartOrders;
import com.raltafen.foodchow.model.CartOrdersCustomized;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Customising an item: the menu's Customize button, size, toppings, preference, quantity, back into the cart. */
public class NewCustomizeActivityTest extends OrderingFlow {

    /** Topping rows are numbered 40000 + n and size radios 20000 + n, in menu order (NewCustomizeActivity). */
    static View topping(NewCustomizeActivity screen, int n) {
        // n is zero-based in menu order, so topping(screen, 0) is the first topping row.
        return screen.findViewById(40000 + n);
    }

    static String total(NewCustomizeActivity screen) {
        return ((TextView) screen.findViewById(R.id.total_price_tv)).getText().toString();
    }

    @Test
    public void customisedPizzaGoesIntoTheCartWithItsChoices() {
        // The menu's helpers come from OrderingFlow, which this class extends.
        ViewMenuAndOrderActivity menu = openMenu("101");
        item(menu, "Margherita").findViewById(R.id.btn_customize).performClick();
        Intent request = nextStarted();
        NewCustomizeActivity screen = launch(request);
        assertTrue(texts(screen).containsAll(java.util.List.of("Margherita", "Small", "$ 9.00", "Large", "$ 15.00",
                "Olives", "$ 0.75", "Thin")));
        // Nothing is chosen yet, so the total is the Small price, $ 9.00.
        assertEquals("$ 9.00", total(screen));

        // 20000 + 2 is the third size radio, Large.
        screen.findViewById(20002).performClick();                                   // Large
        assertEquals("$ 15.00", total(screen));
        topping(screen, 0).findViewById(R.id.topping_qty_add_tv).performClick();      // Olives
        topping(screen, 0).findViewById(R.id.topping_qty_plus_tv).performClick();     // 2 x Olives
        topping(screen, 2).findViewById(R.id.topping_qty_add_tv).performClick();      // Extra Cheese
        // Large 15.00 + 2 x Olives (2 x 0.75 = 1.50) + Extra Cheese gives 19.25, which prices
        // Extra Cheese at 2.75.
        assertEquals("$ 19.25", total(screen));
        screen.findViewById(10000).performClick();                                   // Crust: Thin
        screen.findViewById(R.id.custom_item_qty_plus_tv).performClick();
        assertEquals("2", ((TextView) screen.findViewById(R.id.custom_item_qty_tv)).getText().toString());
        // Quantity 2 doubles the whole line: 2 x 19.25 = 38.50.
        assertEquals("$ 38.50", total(screen));

        // Add-to-cart finishes the screen; the test waits for that, then returns its result to the
        // menu.
        tap(screen.findViewById(R.id.custom_item_add_to_cart_ll));
        waitFor("the line to go back to the menu", screen::isFinishing);
        giveBack(menu, request, screen);

        assertEquals("2 item(s) $ 38.50", cartBar(menu));
        CartOrders line = storedCart().get(0);
        assertEquals(1, storedCart().size());
        assertEquals("Margherita", line.getItem_name());
        assertEquals("Large", line.getItem_size_name());
        assertEquals(13, line.getItem_size_id());
        assertEquals(2, line.getSelected_order_qty());
        assertEquals(15.0, Double.parseDouble(line.getOriginal_item_price()), 0.001);
        // The stored customize price covers the toppings of one item only: 1.50 + 2.75 = 4.25.
        assertEquals(4.25, Double.parseDouble(line.getOriginal_item_customize_price()), 0.001);
        assertEquals(38.5, Double.parseDouble(line.getTotal_item_price()), 0.001);
        assertEquals("Crust : Thin", line.getPreference_names());
        CartOrdersCustomized toppings = line.getSelectedCustomizedData().get(0);
        assertEquals("2 x Olives, 1 x Extra Cheese", toppings.getSelected_item_options());
        // Option ids are joined with a comma and follow the order of the topping rows, not the
        // order they were tapped.
        assertEquals("201,203", toppings.getSelected_item_option_ids());
        assertEquals(501, toppings.getSelected_category_id());
    }

    private static NewCustomizeActivity customizeMargherita(ViewMenuAndOrderActivity menu) {
        item(menu, "Margherita").findViewById(R.id.btn_customize).performClick();
        return launch(nextStarted());
    }

    @Test
    public void eachToppingCategoryHasItsOwnCapAndOnlyChoicesOfTheSizeAreAskedFor() throws Exception {
        // The seeded shop's JSON is edited before the menu opens, so the screen reads the three
        // extra categories.
        JSONArray toppings = seedShop("101").getJSONObject("menu").getJSONArray("categories").getJSONObject(0)
                .getJSONArray("items").getJSONObject(0).getJSONArray("toppings");
        toppings.put(new JSONObject("{custom_item_id: 504, name: Dips, selection_type: 1, max: 1,"
                + " ingredients: [{id: 208, name: 'Garlic dip', price: 0.5}]}"));
        // A cap of 0 means no cap, so Chili oil can go above 1.
        toppings.put(new JSONObject("{custom_item_id: 505, name: Sauces, selection_type: 1, max: 0," // no cap
                + " ingredients: [{id: 209, name: 'Chili oil', price: 0.25}]}"));
        // Glaze is mandatory but has a price only for Large, so a Small pizza must be addable
        // without it.
        toppings.put(new JSONObject("{custom_item_id: 506, name: Glaze, selection_type: 0, mandatory: 1, max: 1,"
                + " ingredients: [{id: 210, name: Honey, price: 1, sizes: [{size_name: Large, price: 1}]}]}"));
        NewCustomizeActivity screen = customizeMargherita(openMenu("101"));
        topping(screen, 4).findViewById(R.id.topping_qty_add_tv).performClick();      // Chili oil
        topping(screen, 4).findViewById(R.id.topping_qty_plus_tv).performClick();     // 2 x Chili oil
        topping(screen, 0).findViewById(R.id.topping_qty_add_tv).performClick();      // Olives
        topping(screen, 3).findViewById(R.id.topping_qty_add_tv).performClick();      // Garlic dip
        // Small 9.00 + 2 x Chili oil 0.50 + Olives 0.75 + Garlic dip 0.50 = 10.75.
        assertEquals("$ 10.75", total(screen));
        screen.findViewById(10000).performClick();                                   // Crust: Thin; no glaze when small
        // Add-to-cart finishing the screen shows the mandatory Glaze was not asked for on a Small
        // pizza.
        tap(screen.findViewById(R.id.custom_item_add_to_cart_ll));
        waitFor("the pizza", screen::isFinishing);
    }

    @Test
    public void aDecimalCommaLocaleStillTotalsAndAddsTheItem() {
        ViewMenuAndOrderActivity menu = openMenu("101");
        Locale before = Locale.getDefault();
        // Locale.GERMANY writes a comma as its decimal mark. The default locale is changed after
        // the menu opens and is put back in finally, so later tests are not affected.
        Locale.setDefault(Locale.GERMANY);
        try {
            NewCustomizeActivity screen = customizeMargherita(menu);
            topping(screen, 0).findViewById(R.id.topping_qty_add_tv).performClick();      // Olives
            screen.findViewById(10000).performClick();                                   // Crust: Thin
            // 9.00 + 0.75 = 9.75, still shown with a dot despite the locale.
            assertEquals("$ 9.75", total(screen));
            tap(screen.findViewById(R.id.custom_item_add_to_cart_ll));
            waitFor("the pizza", screen::isFinishing);
            CartOrders line = (CartOrders) shadowOf(screen).getResultIntent().getSerializableExtra("MESSAGE");
            // The line handed back keeps "0.75" with a dot, so it still parses as a number.
            assertEquals("0.75", line.getOriginal_item_customize_price());
        } finally {
            Locale.setDefault(before);
        }
    }
}
