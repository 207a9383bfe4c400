/*
 * Drives the cart screen end to end on the simulated device. One test builds a three-line cart,
 * deletes a saved address, picks a delivery zone, switches to online payment, changes quantities
 * and a size, and then checks out. The other two tests check take-away pricing and a home-delivery
 * cart that gets its zone only at checkout. Each money assertion reads the rendered text of the
 * cart's labels. Orders and addresses are then read back from the server store to confirm what the
 * app posted.
 */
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
import com.raltafen.foodchow.utils.AppPreference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.OrderingEndpoints;

/** The cart: lines, edit and remove, saved addresses and the delivery zone, taxes and charges, checkout. */
public class CartActivityTest extends OrderingFlow {

    @Test
    public void cartFromTheMenuIsEditedDeliveredPricedAndCheckedOut() throws Exception {
        // Signing in comes before the cart is built, because the saved-address steps below act on
        // a signed-in user's addresses.
        signIn();
        // Arguments after the shop id come in threes of category, item and size, with null for an
        // item that has no size. The subtotal of 14.50 is Coke 2.50 + Peroni Beer 5.50 + Tiramisu
        // 6.50.
        CartActivity cart = cartOf("101", "Drinks", "Coke", "Bottle", "Drinks", "Peroni Beer", null, "Desserts", "Tiramisu", null);
        List<String> shown = texts(cart);
        assertTrue(shown.toString(), shown.containsAll(List.of("Coke", "Size : ", "Bottle", " X  $ 2.50", "Peroni Beer",
                "Tiramisu", "$ 6.50", "Select address")));
        assertEquals("$ 14.50", text(cart, R.id.cart_subtotal));
        // The beverage tax belongs to the Peroni Beer line alone: it disappears from the tax list
        // once that line is removed below.
        assertEquals(List.of("Sales Tax", "$ 1.20", "Mixed Beverage Tax", "$ 0.37"), taxes(cart));
        assertEquals("$ 0.00", text(cart, R.id.tv_cart_delivery_charge));   // home delivery: no address, no fee yet
        assertEquals("$ 16.06", text(cart, R.id.cart_total));

        Dialog sheet = addressSheet(cart, 2);
        View rio = find(sheet.findViewById(R.id.customerSavedAddress), R.id.fullAddress, R.id.fullAddress,
                "2222 Rio Grande St, West Campus, Austin");
        // The options button sits two levels above the address text inside the row layout, hence
        // the double getParent.
        tap(((View) rio.getParent().getParent()).findViewById(R.id.textViewOptions));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = (ListView) views(popup.getContentView(), v -> v instanceof ListView).get(0);
        options.performItemClick(options.getChildAt(1), 1, 1);                         // Delete
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting is asynchronous, and the success toast is the signal that the server has
        // answered.
        waitFor("the delete", () -> "Address deleted".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The server no longer holds address 2, and the sheet's list is rebuilt with only the
        // remaining address.
        assertNull(OrderingEndpoints.address(server.store(), "2"));
        assertEquals(List.of("401 Congress Ave, Downtown, Austin", "Home", "Options"), texts(sheet.findViewById(R.id.customerSavedAddress)));

        tap(sheet.findViewById(R.id.savedAddressLayout));                     // zone 1: fee 2.50
        // Choosing an address closes the sheet and adds the zone fee: 16.06 + 2.50 = 18.56.
        assertFalse(sheet.isShowing());
        assertEquals("(Home) 401 Congress Ave, Downtown, Austin", text(cart, R.id.SetLocation));
        assertEquals("$ 2.50", text(cart, R.id.tv_cart_delivery_charge));
        assertEquals("$ 18.56", text(cart, R.id.cart_total));

        // Online payment adds a fee worked out on the total so far: 2% of 18.56 is 0.37, plus
        // 0.30, which gives 0.67.
        cart.findViewById(R.id.onlinepayment_RadioButton).performClick();
        assertEquals("$ 0.67", text(cart, R.id.tv_cart_online_payment_charge));       // 2 % + 0.30
        assertEquals("$ 19.24", text(cart, R.id.cart_total));

        // Raising Tiramisu to 2 adds 6.50, and lowering Peroni Beer from 1 removes its line, so
        // 14.50 + 6.50 - 5.50 = 15.50 and only the sales tax remains.
        tap(line(cart, "Tiramisu").findViewById(R.id.tv_cart_item_size_plus));
        tap(line(cart, "Peroni Beer").findViewById(R.id.tv_cart_item_size_minus));
        assertFalse(texts(cart).contains("Peroni Beer"));
        assertEquals("$ 15.50", text(cart, R.id.cart_subtotal));
        assertEquals(List.of("Sales Tax", "$ 1.28"), taxes(cart));

        // The edit icon starts the customise screen for the Coke line as its own activity. Once it
        // finishes, its result is passed back to the cart with giveBack.
        tap(line(cart, "Coke").findViewById(R.id.edit_icon));
        Intent editRequest = nextStarted();
        NewCustomizeActivity edit = launch(editRequest);
        edit.findViewById(20000).performClick();                                       // a can instead
        tap(edit.findViewById(R.id.custom_item_add_to_cart_ll));
        waitFor("the edited line", edit::isFinishing);
        giveBack(cart, editRequest, edit);
        // The can costs 1.50 against the bottle's 2.50, so the subtotal falls by 1.00, back to
        // 14.50.
        assertTrue(texts(line(cart, "Coke")).containsAll(List.of("Can", "$ 1.50")));
        assertEquals("$ 14.50", text(cart, R.id.cart_subtotal));
        assertEquals(List.of("Sales Tax", "$ 1.19"), taxes(cart));                  // the can is taxed too

        cart.findViewById(R.id.cart_checkoutButton).performClick();
        // Checkout receives the cart lines as a serializable extra. Two lines remain, and the
        // second is Tiramisu at quantity 2.
        Intent checkout = waitForStarted("checkout");
        assertEquals(CheckoutAsActivity.class.getName(), checkout.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ArrayList<CartOrders> sent = (ArrayList<CartOrders>) checkout.getSerializableExtra("my_ordered_items_list_for_cart");
        assertEquals(2, sent.size());
        assertEquals(2, sent.get(1).getSelected_order_qty());
        // Static fields on CartActivity hold the payment choice, which is 1 after the online
        // button, and the order time.
        assertEquals(1, CartActivity.int_payment_type);
        assertEquals("now", CartActivity.order_status_time);
        // The cart saved in preferences holds as many lines as were sent, and address 1 is still
        // on the server after the other one was deleted.
        assertEquals(sent.size(), storedCart().size());
        JSONObject kept = OrderingEndpoints.address(server.store(), "1");
        assertEquals("401 Congress Ave", kept.getString("address"));
    }

    @Test
    public void takeAwayTappedWhereHomeDeliveryComesFirstIsPricedAndOrderedAsTakeAway() throws Exception {
        // No sign-in here. The cart opens on home delivery, and the take-away button switches it:
        // 6.50 plus 0.54 sales tax, with no delivery line, gives 7.04.
        CartActivity cart = cartOf("101", "Desserts", "Tiramisu", null);
        cart.findViewById(R.id.takeaway_RadioButton).performClick();
        assertEquals("$ 7.04", text(cart, R.id.cart_total));                           // 6.50 + 0.54 tax
        assertEquals("", text(cart, R.id.tv_cart_delivery_charge));
        assertEquals(View.GONE, cart.findViewById(R.id.getAdddressCardView).getVisibility());

        // The checkout steps are reused from CheckoutTest. The stored order keeps the take-away
        // method and the same 7.04.
        CheckoutAsActivity checkout = CheckoutTest.checkOut(cart);
        CheckoutTest.fillContact(checkout, "Maya Patel", "maya@example.com", "5125550142");
        CheckoutTest.confirm(CheckoutTest.confirmDialog(checkout));
        JSONObject order = server.store().list("orders").get(0);
        assertEquals("Take Away", order.getString("delivery_method"));
        assertEquals(7.04, order.getDouble("total_amount"), 0.005);
    }

    @Test
    public void homeDeliveryCartWithoutAZoneShowsItsOwnTotalUpToTheConfirmDialog() throws Exception {
        // The guest's location is stored in preferences before the cart opens.
        AppPreference pref = new AppPreference(RuntimeEnvironment.getApplication());   // where the guest is
        pref.setUserLatitude("30.2672");
        pref.setUserLongitude("-97.7431");
        // Peroni Beer 5.50 + Tiramisu 6.50 = 12.00. The 1.36 of tax is 0.99 sales tax plus the
        // 0.37 beverage tax.
        CartActivity cart = cartOf("101", "Drinks", "Peroni Beer", null, "Desserts", "Tiramisu", null);
        assertEquals("$ 13.36", text(cart, R.id.cart_total));                          // 12.00 + 1.36 tax, no fee yet

        CheckoutAsActivity checkout = CheckoutTest.checkOut(cart);
        CheckoutTest.fillContact(checkout, "Maya Patel", "maya@example.com", "5125550142");
        Dialog sheet = CheckoutTest.openAddresses(checkout);
        CheckoutTest.addAddress(checkout, sheet, "500 Congress Ave", "Downtown");
        CheckoutTest.tapAddress(sheet, "500 Congress Ave, Downtown, Austin");
        assertEquals("$ 15.86", CheckoutTest.text(checkout, R.id.cart_total));         // zone 1: fee 2.50
        Dialog details = CheckoutTest.confirmDialog(checkout);
        // The confirm dialog shows the 15.86 total, a 3.00 discount and 12.86 to pay, yet the
        // stored total_amount stays at 15.86.
        assertTrue(CheckoutTest.dialogTexts(details).toString(),
                CheckoutTest.dialogTexts(details).containsAll(List.of("$15.86", "$3.00", "$12.86")));
        CheckoutTest.confirm(details);
        assertEquals(15.86, server.store().list("orders").get(0).getDouble("total_amount"), 0.005);
    }
}
