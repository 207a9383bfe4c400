package com.raltafen.foodchow.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;

import com.raltafen.foodchow.R;
import com.raltafen.foodchow.model.CartOrders;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.OrderingEndpoints;

/** Cart job: lines, edit and remove, saved addresses and the delivery zone, taxes and charges, checkout. */
public class CartActivityTest extends OrderingFlow {

    @Test
    public void cartFromTheMenuIsEditedDeliveredPricedAndCheckedOut() throws Exception {
        signIn();
        CartActivity cart = cartOf("101", "Drinks", "Coke", "Bottle", "Drinks", "Peroni Beer", null, "Desserts", "Tiramisu", null);
        List<String> shown = texts(cart);
        assertTrue(shown.toString(), shown.containsAll(List.of("Coke", "Size : ", "Bottle", " X  $ 2.50", "Peroni Beer",
                "Tiramisu", "$ 6.50", "Select address")));
        assertEquals("$ 14.50", text(cart, R.id.cart_subtotal));
        assertEquals(List.of("Sales Tax", "$ 1.20", "Mixed Beverage Tax", "$ 0.37"), taxes(cart));
        assertEquals("", text(cart, R.id.cart_total));           // home delivery: no address, no total yet

        Dialog sheet = addressSheet(cart, 2);
        View rio = find(sheet.findViewById(R.id.customerSavedAddress), R.id.fullAddress, R.id.fullAddress,
                "2222 Rio Grande St, West Campus, Austin");
        ((View) rio.getParent()).findViewById(R.id.textViewOptions).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = (ListView) views(popup.getContentView(), v -> v instanceof ListView).get(0);
        options.performItemClick(options.getChildAt(1), 1, 1);                         // Delete
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the delete", () -> "Address deleted".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull(OrderingEndpoints.address(server.store(), "2"));
        assertEquals(List.of("401 Congress Ave, Downtown, Austin", "Home"), texts(sheet.findViewById(R.id.customerSavedAddress)));

        sheet.findViewById(R.id.savedAddressLayout).performClick();                     // zone 1: fee 2.50
        assertFalse(sheet.isShowing());
        assertEquals("(Home) 401 Congress Ave, Downtown, Austin", text(cart, R.id.SetLocation));
        assertEquals("$ 2.50", text(cart, R.id.tv_cart_delivery_charge));
        assertEquals("$ 18.56", text(cart, R.id.cart_total));

        cart.findViewById(R.id.onlinepayment_RadioButton).performClick();
        assertEquals("$ 0.67", text(cart, R.id.tv_cart_online_payment_charge));       // 2 % + 0.30
        assertEquals("$ 19.24", text(cart, R.id.cart_total));

        line(cart, "Tiramisu").findViewById(R.id.tv_cart_item_size_plus).performClick();
        line(cart, "Peroni Beer").findViewById(R.id.tv_cart_item_size_minus).performClick();
        assertFalse(texts(cart).contains("Peroni Beer"));
        assertEquals("$ 15.50", text(cart, R.id.cart_subtotal));
        assertEquals(List.of("Sales Tax", "$ 1.28"), taxes(cart));

        line(cart, "Coke").findViewById(R.id.edit_icon).performClick();
        Intent editRequest = nextStarted();
        NewCustomizeActivity edit = launch(editRequest);
        edit.findViewById(20000).performClick();                                       // a can instead
        edit.findViewById(R.id.custom_item_add_to_cart_ll).performClick();
        waitFor("the edited line", edit::isFinishing);
        giveBack(cart, editRequest, edit);
        assertTrue(texts(line(cart, "Coke")).containsAll(List.of("Can", "$ 1.50")));
        assertEquals("$ 14.50", text(cart, R.id.cart_subtotal));

        cart.findViewById(R.id.cart_checkoutButton).performClick();
        Intent checkout = waitForStarted("checkout");
        assertEquals(CheckoutAsActivity.class.getName(), checkout.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<CartOrders> sent = (ArrayList<CartOrders>) checkout.getSerializableExtra("my_ordered_items_list_for_cart");
        assertEquals(2, sent.size());
        assertEquals(2, sent.get(1).getSelected_order_qty());
        assertEquals(1, CartActivity.int_payment_type);
        assertEquals("now", CartActivity.order_status_time);
        assertEquals(sent.size(), storedCart().size());
        JSONObject kept = OrderingEndpoints.address(server.store(), "1");
        assertEquals("401 Congress Ave", kept.getString("address"));
    }
}
