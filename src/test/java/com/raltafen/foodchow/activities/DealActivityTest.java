/*
 * Drives the combo-deal flow through Robolectric, screen by screen. A deal row on the menu starts
 * DealActivity, which starts DealItemChooseActivity to pick each group's item. The chooser in turn
 * starts DealItemCustomizedActivity for that item's size, preference and toppings. Each child
 * screen is launched from the intent its parent started, and its result is handed back to the
 * parent under that same request before the parent is checked. The first test builds a Lunch Duo,
 * edits it, doubles it and reads the stored cart line; the second checks that a topping added and
 * then removed counts as no choice.
 */
package com.raltafen.foodchow.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.raltafen.foodchow.R;
import com.raltafen.foodchow.model.CartOrders;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Combo deals: Deals tab, one item per group with its options, the deal's quantity, back into the cart. */
public class DealActivityTest extends OrderingFlow {

    /** A row of a deal screen list (item, size, preference or topping) showing this name. */
    static View row(Activity screen, int listId, int nameId, String name) {
        // The label found under the list is taken to sit directly in the row layout, so its parent
        // is the row whose other controls (add, minus, edit, click area) the tests reach.
        View label = find(screen.findViewById(listId), nameId, nameId, name);
        return (View) label.getParent();
    }


    /**
     * The seeded shop is changed before openMenu, so the menu and the deal screens load the edited
     * deal. The Coke then offers sizes 19 and 20, and the test later expects 20 for "Bottle".
     */
    @Test
    public void lunchDuoIsBuiltGroupByGroupAndComesBackAsOneCartLine() throws Exception {
        // the Lunch Duo's Coke may be a can or a bottle
        seedShop("101").getJSONObject("menu").getJSONArray("deals").getJSONObject(1).getJSONArray("groups")
                .getJSONObject(1).getJSONArray("items").getJSONObject(0).put("size_ids", new JSONArray("[19, 20]"));
        ViewMenuAndOrderActivity menu = openMenu("101");
        row(menu, R.id.viewpager, R.id.tvName, "Lunch Duo").findViewById(R.id.tvAddToCart).performClick();
        // The deal's request is kept so that, at the very end, DealActivity's result can be handed
        // back to the menu under this same intent.
        Intent dealRequest = waitForStarted("the deal");
        DealActivity deal = launch(dealRequest);
        assertTrue(texts(deal).containsAll(List.of("Lunch Duo", "A medium pizza and a can of Coke", "Choose item 1 of 2")));

        deal.findViewById(R.id.tvChooseItem).performClick();
        Intent chooseRequest = nextStarted();
        // A cancelled result with no data must leave the deal on its first group. The same request
        // is then launched for real, so the chooser answers the call the deal is still waiting on.
        shadowOf(deal).receiveResult(chooseRequest, Activity.RESULT_CANCELED, null); // backed out, nothing chosen
        assertTrue(texts(deal).contains("Choose item 1 of 2"));
        DealItemChooseActivity chooser = launch(chooseRequest);
        assertTrue(texts(chooser).containsAll(List.of("Pizzas", "Margherita", "Pepperoni")));

        row(chooser, R.id.rvList, R.id.tvName, "Margherita").performClick();
        Intent optionsRequest = nextStarted();
        DealItemCustomizedActivity options = launch(optionsRequest);
        tap(row(options, R.id.rvSize, R.id.customize_item_name_tv, "Medium").findViewById(R.id.deal_item_custom_ll));
        tap(row(options, R.id.rvPreference, R.id.customize_item_name_tv, "Thin").findViewById(R.id.deal_item_custom_ll));
        tap(row(options, R.id.rvCustomized, R.id.customize_item_name_tv, "Olives").findViewById(R.id.topping_qty_add_tv));
        // the list redrawn, as scrolling does: the olive shows its count and is taken off and back on
        ((RecyclerView) options.findViewById(R.id.rvCustomized)).getAdapter().notifyDataSetChanged();
        // Lets the RecyclerView rebind after the data change; the Olives row is then looked up
        // again, because the view found before may have been recycled.
        idle(100);
        View olives = row(options, R.id.rvCustomized, R.id.customize_item_name_tv, "Olives");
        assertEquals("1", text(olives, R.id.topping_qty_tv));
        tap(olives.findViewById(R.id.topping_qty_minus_tv));
        tap(olives.findViewById(R.id.topping_qty_add_tv));
        // Minus then add must land back on 1 after the rebind, showing the count the row kept is
        // the real one.
        assertEquals("1", text(olives, R.id.topping_qty_tv));
        options.findViewById(R.id.tvAddToCart).performClick();
        // The options' result goes back to the chooser under optionsRequest, which moves the
        // chooser on to group 2 of 2.
        giveBack(chooser, optionsRequest, options);
        assertTrue(texts(chooser).toString(), texts(chooser).contains("Choose item 2 of 2"));

        chooser.findViewById(R.id.nextBTN).performClick();
        idle(200);
        assertTrue(texts(chooser).toString(), texts(chooser).contains("Coke"));
        row(chooser, R.id.rvList, R.id.tvName, "Coke").performClick();
        optionsRequest = nextStarted();
        options = launch(optionsRequest);
        idle(200);
        assertTrue(texts(options).toString(), texts(options).containsAll(List.of("Can", "Bottle")));
        tap(row(options, R.id.rvSize, R.id.customize_item_name_tv, "Bottle").findViewById(R.id.deal_item_custom_ll));
        options.findViewById(R.id.tvAddToCart).performClick();
        giveBack(chooser, optionsRequest, options);
        chooser.findViewById(R.id.nextBTN).performClick();
        // After the last group, nextBTN finishes the chooser, and its result reaches the deal
        // under the original chooseRequest.
        giveBack(deal, chooseRequest, chooser);

        List<String> shown = texts(deal);
        assertTrue(shown.toString(), shown.containsAll(List.of("Margherita", "Coke", "Add to cart")));

        // the pizza is changed for a pepperoni with jalapenos
        tap(row(deal, R.id.llSelectedDealList, R.id.myOrderAdapter_itemName, "Margherita").findViewById(R.id.edit_icon));
        // The edit icon starts a fresh chooser; its result, under editRequest, must replace the
        // Margherita rather than add a third item.
        Intent editRequest = nextStarted();
        DealItemChooseActivity again = launch(editRequest);
        row(again, R.id.rvList, R.id.tvName, "Pepperoni").performClick();
        optionsRequest = nextStarted();
        options = launch(optionsRequest);
        idle(200);
        assertTrue(texts(options).toString(), texts(options).containsAll(List.of("Jalapenos", "$ 0.75")));
        tap(row(options, R.id.rvSize, R.id.customize_item_name_tv, "Medium").findViewById(R.id.deal_item_custom_ll));
        tap(row(options, R.id.rvPreference, R.id.customize_item_name_tv, "Regular").findViewById(R.id.deal_item_custom_ll));
        tap(row(options, R.id.rvCustomized, R.id.customize_item_name_tv, "Jalapenos").findViewById(R.id.topping_qty_add_tv));
        options.findViewById(R.id.tvAddToCart).performClick();
        giveBack(again, optionsRequest, options);
        again.findViewById(R.id.nextBTN).performClick();
        giveBack(deal, editRequest, again);
        shown = texts(deal);
        assertTrue(shown.toString(), shown.containsAll(List.of("Pepperoni", "Coke")) && !shown.contains("Margherita"));
        // Raises the deal's quantity from 1 to 2, which doubles the total checked below.
        deal.findViewById(R.id.custom_item_qty_plus_tv).performClick();
        idle(100); // ButterKnife takes one tap per frame
        deal.findViewById(R.id.tvAddToCart).performClick();
        giveBack(menu, dealRequest, deal);

        assertEquals("2 item(s) $ 29.50", cartBar(menu));             // (14.00 + 0.75 jalapenos) x 2
        // The whole deal is one cart line, with its chosen items nested as dealOrders in group
        // order: index 0 the pizza, index 1 the Coke.
        CartOrders line = storedCart().get(0);
        assertTrue(line.isSpecialDeal());
        assertEquals(302, line.getDealId());
        assertEquals("Lunch Duo", line.getItem_name());
        assertEquals(2, line.getSelected_order_qty());
        assertEquals(29.5, Double.parseDouble(line.getTotal_item_price()), 0.001);
        CartOrders pizza = line.getDealOrders().get(0);
        CartOrders coke = line.getDealOrders().get(1);
        assertEquals("Pepperoni", pizza.getItem_name());
        assertTrue(pizza.isSpecialDeal() && coke.isSpecialDeal());
        assertEquals(302, pizza.getDealId());
        assertEquals(15, pizza.getItem_size_id());
        assertEquals("Crust : Regular", pizza.getPreference_names());
        assertEquals("Coke", coke.getItem_name());
        // 20 is the second of the two size ids seeded onto the Coke, the one tapped as "Bottle".
        assertEquals(20, coke.getItem_size_id());
        assertTrue(coke.getItem_size_name(), coke.getItem_size_name().endsWith("Bottle"));
    }

    @Test
    public void aToppingAddedThenTakenAwayLeavesItsCategoryToChoose() {
        // The olive count goes 0 → 1 → 0, so the toppings group ends with nothing chosen. Add to
        // cart must then name that group in a toast and leave the options screen open.
        ViewMenuAndOrderActivity menu = openMenu("101");
        row(menu, R.id.viewpager, R.id.tvName, "Lunch Duo").findViewById(R.id.tvAddToCart).performClick();
        DealActivity deal = launch(waitForStarted("the deal"));
        deal.findViewById(R.id.tvChooseItem).performClick();
        DealItemChooseActivity chooser = launch(nextStarted());
        row(chooser, R.id.rvList, R.id.tvName, "Margherita").performClick();
        DealItemCustomizedActivity options = launch(nextStarted());
        tap(row(options, R.id.rvSize, R.id.customize_item_name_tv, "Medium").findViewById(R.id.deal_item_custom_ll));
        tap(row(options, R.id.rvPreference, R.id.customize_item_name_tv, "Thin").findViewById(R.id.deal_item_custom_ll));
        View olives = row(options, R.id.rvCustomized, R.id.customize_item_name_tv, "Olives");
        tap(olives.findViewById(R.id.topping_qty_add_tv));
        tap(olives.findViewById(R.id.topping_qty_minus_tv));
        options.findViewById(R.id.tvAddToCart).performClick();
        idle(100); // ButterKnife takes one tap per frame
        assertEquals("Please select  Extra Toppings", ShadowToast.getTextOfLatestToast());
        assertFalse(options.isFinishing());
    }
}
