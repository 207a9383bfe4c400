package com.raltafen.foodchow.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.raltafen.foodchow.R;
import com.raltafen.foodchow.model.CartOrders;
import com.raltafen.foodchow.utils.MyConstants;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Menu job: from the restaurant page, browse the tabs, add and remove items, open the cart. */
public class ViewMenuAndOrderActivityTest extends OrderingFlow {

    @Test
    public void menuFromTheRestaurantPageFillsTheCartAndOpensIt() {
        ViewMenuAndOrderActivity menu = openMenu("101");
        List<String> shown = texts(menu);
        assertTrue(shown.toString(), shown.containsAll(List.of("Pizza Piazza", "Deals", "Pizzas", "Pasta", "Drinks",
                "Desserts", "Family Feast", "$ 32.0", "Margherita", "Small", "$ 9.00")));
        assertEquals("", cartBar(menu));

        showTab(menu, "Drinks");
        add(menu, "Coke", "Bottle");
        assertEquals("1 item(s) $ 2.50", cartBar(menu));
        size(menu, "Coke", "Bottle").findViewById(R.id.tv_item_size_plus).performClick();
        waitFor("a second bottle", () -> cartBar(menu).equals("2 item(s) $ 5.00"));
        add(menu, "Peroni Beer", null);
        assertEquals("3 item(s) $ 10.50", cartBar(menu));
        size(menu, "Coke", "Bottle").findViewById(R.id.tv_item_size_minus).performClick();
        assertEquals("2 item(s) $ 8.00", cartBar(menu));
        assertEquals("1", ((TextView) size(menu, "Coke", "Bottle").findViewById(R.id.tv_item_size_qty)).getText());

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
        assertEquals(2, lines.size());
        assertEquals("Coke", lines.get(0).getItem_name());
        assertEquals("Bottle", lines.get(0).getItem_size_name());
        assertEquals(20, lines.get(0).getItem_size_id());
        assertEquals(1, lines.get(0).getSelected_order_qty());
        assertEquals(2.5, Double.parseDouble(lines.get(0).getTotal_item_price()), 0.001);
        assertEquals("Peroni Beer", lines.get(1).getItem_name());
        assertEquals(21, lines.get(1).getItem_size_id());
        assertEquals(lines.size(), storedCart().size());
    }
}
