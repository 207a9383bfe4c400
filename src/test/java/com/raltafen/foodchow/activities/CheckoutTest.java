/*
 * Places orders through the cart and checkout screens on the simulated device and checks what the
 * test server stored. Each test fills a cart with openCart, which loads the restaurant page first
 * and seeds the static menu fields and the saved cart before starting CartActivity. checkOut then
 * opens the checkout screen, and fillContact and the address helpers complete it. confirmDialog
 * and confirm place the order and return the intent of the next screen. The remaining helpers are
 * view lookups and readers of the server store, the mail table and the orders endpoint.
 */
package com.raltafen.foodchow.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hbb20.CountryCodePicker;
import com.raltafen.foodchow.AppTest;
import com.raltafen.foodchow.PaymentStripe.StripeMainActivity1;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.model.CartOrders;
import com.raltafen.foodchow.utils.AppPreference;
import com.raltafen.foodchow.utils.MyConstants;
import com.raltafen.foodchow.utils.OrderPreferences;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.OrderingEndpoints;

/** Checking out a filled cart (CheckoutAsActivity + DeliveryMethodFragment) and placing the order (posted with Apache's DefaultHttpClient, hence the runner). */
public class CheckoutTest extends AppTest {

    // ------------------------------------------------------------------------------------------ checking out

    @Test
    public void guestGetsHomeDeliveryPaidInCashAndWaitsForTheRestaurant() throws Exception {
        // The subtotal of 25.50 is Margherita 2 x 12.0 plus Coke 1.5. With 2.10 sales tax and the
        // 2.50 zone fee, the total is 30.10.
        CartActivity cart = openCart("101", "Pizza Piazza", "home_delivery", null,
                line(1, 1001, "Margherita", 12, "Medium", 12.0, 2), line(3, 1005, "Coke", 19, "Can", 1.5, 1));
        // the guest adds the delivery address in the cart, which then shows the delivery fee and total
        Dialog sheet = openAddresses(cart);
        addAddress(cart, sheet, "500 Congress Ave", "Downtown");
        tapAddress(sheet, "500 Congress Ave, Downtown, Austin");
        // The total is recomputed only after the address result comes back, so the test waits for
        // the new text instead of reading it at once.
        waitFor("the cart total", () -> text(cart, R.id.cart_total).equals("$ 30.10"));

        CheckoutAsActivity checkout = checkOut(cart);
        assertTrue(texts(checkout).contains("(Home) 500 Congress Ave, Downtown, Austin"));
        // Checkout repeats the cart's figures. The delivery fee is printed as 2.5 here, without a
        // second decimal.
        assertTrue(texts(checkout).containsAll(Arrays.asList("$ 25.50", "Sales Tax", "$ 2.10", "$ 2.5", "$ 30.10")));
        fillContact(checkout, "Maya Patel", "maya@example.com", "5125550142");

        // a first order at this restaurant gets its first-order discount
        Dialog details = confirmDialog(checkout);
        // 30.10 minus the 3.00 first-order discount gives the 27.10 final bill shown on the dialog
        // and on the thank-you screen.
        assertTrue(dialogTexts(details).containsAll(Arrays.asList("Maya Patel", "5125550142", "maya@example.com",
                "(Home) 500 Congress Ave, Downtown, Austin", "$30.10", "$3.00", "$27.10")));
        Intent next = confirm(details);

        assertEquals(Order_ThankYou.class.getName(), next.getComponent().getClassName());
        Order_ThankYou waiting = launch(next);
        assertTrue(texts(waiting).containsAll(Arrays.asList("Your order has been placed successfully.",
                "Order No : 1", "Final Bill  : $27.10")));

        JSONObject order = onlyOrder();
        assertEquals("Home Delivery", order.getString("delivery_method"));
        assertEquals("500 Congress Ave", order.getJSONObject("delivery_address").getString("address"));
        assertEquals("Cash", order.getString("payment_method"));
        assertEquals("G", order.getString("user_type"));
        // The mobile number is stored with the country code 1, chosen in fillContact, in front of
        // it.
        assertEquals("15125550142", order.getString("user_mobile"));
        assertEquals("Maya Patel", order.getString("user_name"));
        assertEquals("maya@example.com", order.getString("user_email"));
        assertLines(order, "2 x Margherita Medium 12.0", "1 x Coke Can 1.5");
        assertEquals(25.50, order.getDouble("subtotal_amount"), 0.001);
        assertEquals("Sales Tax", order.getJSONArray("taxes").getJSONObject(0).getString("tax_name"));
        assertEquals(2.10, order.getJSONArray("taxes").getJSONObject(0).getDouble("tax_amount"), 0.001);
        assertEquals(2.50, order.getDouble("delivery_charges"), 0.001);
        // stored as posted: the first-order discount shown above is not part of what the app sends
        assertEquals(30.10, order.getDouble("final_amount"), 0.001);
        assertEquals("4", order.getString("status"));
        // the cart is emptied once the order is placed
        assertTrue(new OrderPreferences(cart).getOrderedItemsNewListFromPref(cart).isEmpty());
    }

    @Test
    public void registeredUserAtATableLogsInAndFindsTheOrderInMyOrders() throws Exception {
        // Asha has ordered here before, so no first-order discount is offered
        JSONObject earlier = new JSONObject().put("order_id", server.store().nextId("orders")).put("shop_id", "101")
                .put("user_id", "1").put("user_email", "asha.rao@example.com").put("user_mobile", "15125550199")
                .put("status", "6").put("currency", "$").put("total_amount", "9.74").put("discounted_amount", "0")
                .put("final_amount", 9.74).put("order_time", "2026-01-05 12:00:00").put("items", new JSONArray());
        // A prior order for user 1 at shop 101 is stored before the cart opens. It takes id 1, so
        // the new order is number 2, and no first-order discount applies.
        server.store().list("orders").add(earlier);

        // Penne 11.0 plus 2 x Tiramisu 6.5 makes 24.00, and with 1.98 sales tax the total is
        // 25.98. The "4" is the table number passed to the cart.
        CartActivity cart = openCart("101", "Pizza Piazza", "scanQR", "4",
                line(2, 1003, "Penne Arrabbiata", 17, "", 11.0, 1), line(4, 1007, "Tiramisu", 22, "", 6.5, 2));
        waitFor("the cart total", () -> text(cart, R.id.cart_total).equals("$ 25.98"));
        CheckoutAsActivity checkout = checkOut(cart);
        // a table order is for registered users: the login form is shown
        assertFalse(checkout.findViewById(R.id.guestRadioButton).isEnabled());
        // Logging in by email adds a code to the mail table. The latest dialog, the code sheet,
        // takes that code, and verifying it fills in the registered user's stored name, email and
        // mobile.
        setText(checkout, R.id.ed_email, "asha.rao@example.com");
        checkout.findViewById(R.id.btn_login).performClick();
        waitFor("the login code", () -> lastMail("asha.rao@example.com") != null);
        Dialog codeSheet = ShadowDialog.getLatestDialog();
        ((EditText) codeSheet.findViewById(R.id.ed_OTP)).setText(lastMail("asha.rao@example.com").getString("otp"));
        codeSheet.findViewById(R.id.verify_otp).performClick();

        waitFor("her details", () -> text(checkout, R.id.co_guest_email).equals("asha.rao@example.com"));
        assertEquals(View.GONE, checkout.findViewById(R.id.checkoutAsLayout).getVisibility());
        assertEquals("Asha", text(checkout, R.id.co_guest_name));
        assertEquals("5125550199", text(checkout, R.id.co_guest_mobile));
        assertEquals("4", text(checkout, R.id.txttable));
        ((CountryCodePicker) checkout.findViewById(R.id.ccp)).setCountryForPhoneCode(1);

        Dialog details = confirmDialog(checkout);
        assertEquals("4", ((TextView) details.findViewById(R.id.tv_tableno)).getText().toString());
        // With an earlier order on record, the discount row of the details dialog is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.ll_discount_price).getVisibility());
        Intent next = confirm(details);
        Order_ThankYou waiting = launch(next);
        assertTrue(texts(waiting).containsAll(Arrays.asList("Order No : 2", "Final Bill  : $25.98")));

        JSONObject order = OrderingEndpoints.order(server.store(), "2");
        assertEquals("Dine In", order.getString("delivery_method"));
        assertEquals("4", order.getString("table_no"));
        assertEquals("1", order.getString("user_id"));
        assertEquals("U", order.getString("user_type"));
        // Lines without a size get two spaces between name and price, because assertLines joins in
        // the empty size.
        assertLines(order, "1 x Penne Arrabbiata  11.0", "2 x Tiramisu  6.5");

        // "my orders" lists it with the same lines and total
        JSONArray mine = get("GetUserOrdersWD?userId=1&slimit=0").getJSONArray("data");
        // Scans the user's orders for id 2. Both the earlier order and the new one are listed,
        // hence a length of 2. If id 2 were missing, listed would stay null and the next assertion
        // would throw.
        JSONObject listed = null;
        for (int i = 0; i < mine.length(); i++) {
            if (mine.getJSONObject(i).getString("Order_Id").equals("2")) {
                listed = mine.getJSONObject(i);
            }
        }
        assertEquals(2, mine.length());
        assertEquals("1 x Penne Arrabbiata, 2 x Tiramisu",
                listed.getJSONArray("Order_List").getJSONObject(0).getString("Item_List"));
        // The listed total equals final_amount formatted to two decimals.
        assertEquals(String.format("%.2f", order.getDouble("final_amount")), listed.getString("Total_Amount"));
        assertEquals("25.98", listed.getString("Total_Amount"));
    }

    // ------------------------------------------------------------------------------------------ the rules

    @Test
    public void couponsLowerTheBillAndOnlinePaymentOpensTheCardScreen() throws Exception {
        // The pickUp delivery type ends up stored on the order as Take Away.
        CartActivity cart = openCart("102", "Curry Corner", "pickUp", null,
                line(12, 2003, "Butter Chicken", 34, "", 15.0, 2));
        cart.findViewById(R.id.onlinepayment_RadioButton).performClick();
        // 30.00 + 8.25% tax = 32.475, + 2.5% online fee 0.81 + 0.30
        waitFor("the cart total", () -> text(cart, R.id.cart_total).equals("$ 33.59"));
        CheckoutAsActivity checkout = checkOut(cart);
        fillContact(checkout, "Noor Ali", "noor@example.com", "5125550177");
        // The checkout total carries over the cart's online fee unchanged.
        assertEquals("$ 33.59", text(checkout, R.id.cart_total));

        // an unknown code changes nothing
        setText(checkout, R.id.applyCoupon, "NOPE");
        // An unmatched code only shows a toast, and the total stays at 33.59.
        checkout.findViewById(R.id.applyButton).performClick();
        waitFor("the answer", () -> "Your Coupon is not matched".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("$ 33.59", text(checkout, R.id.cart_total));

        // the restaurant's coupon list: 15% off the bill
        checkout.findViewById(R.id.applyCouponTV).performClick();
        waitFor("the coupons", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.customerCoupons) != null);
        // The coupon sheet lists the restaurant's coupons, and row finds the CURRY15 row among the
        // rows laid out.
        RecyclerView coupons = ShadowDialog.getLatestDialog().findViewById(R.id.customerCoupons);
        View curry15 = row(coupons, R.id.couponCodeTV, "CURRY15");
        assertEquals("15% off orders of $25 or more", ((TextView) curry15.findViewById(R.id.couponDescTV)).getText().toString());
        curry15.findViewById(R.id.applyButton).performClick();
        // 15% of 33.59 is 5.0385, shown as 5.04, and 33.59 - 5.04 leaves 28.55. So the discount is
        // taken on the total that already includes tax and the online fee.
        waitFor("the discount", () -> text(checkout, R.id.checkout_Discount).equals("$ 5.04"));
        assertEquals("$ 28.55", text(checkout, R.id.cart_total));

        Intent next = confirm(confirmDialog(checkout));
        // Online payment leads to the card screen instead of the thank-you screen, and the intent
        // carries the new order's id.
        assertEquals(StripeMainActivity1.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("order_id"));

        JSONObject order = onlyOrder();
        assertEquals("Take Away", order.getString("delivery_method"));
        assertEquals("Online", order.getString("payment_method"));
        assertEquals("CURRY15", order.getString("couponcode"));
        assertEquals(5.04, order.getDouble("discounted_amount"), 0.005);
        // total_amount keeps the pre-discount 33.59, while final_amount holds 28.55 and
        // discounted_amount holds 5.04.
        assertEquals(33.59, order.getDouble("total_amount"), 0.005);
        assertEquals(28.55, order.getDouble("final_amount"), 0.001);
        assertEquals("12", order.getString("status"));
    }

    @Test
    public void deliveryAddressIsAddedEditedAndMustLieInAZone() throws Exception {
        CartActivity cart = openCart("101", "Pizza Piazza", "home_delivery", null,
                line(1, 1002, "Pepperoni", 16, "Large", 16.5, 1));
        CheckoutAsActivity checkout = checkOut(cart);
        fillContact(checkout, "Maya Patel", "maya@example.com", "5125550142");
        // No address has been chosen yet, so the label shows the select-address text.
        assertEquals(checkout.getString(R.string.select_address), text(checkout, R.id.SetLocation));
        // a coupon can be tried before an address is chosen
        setText(checkout, R.id.applyCoupon, "NOPE");
        checkout.findViewById(R.id.applyButton).performClick();
        waitFor("the answer", () -> "Your Coupon is not matched".equals(ShadowToast.getTextOfLatestToast()));

        // a new address far north of the delivery zones is saved, but cannot be chosen
        AppPreference pref = new AppPreference(checkout);
        // The picker opens at the location saved in preferences, so the new address gets latitude
        // 30.4, north of the zones served.
        pref.setUserLatitude("30.4000");
        pref.setUserLongitude("-97.7000");
        Dialog sheet = openAddresses(checkout);
        addAddress(checkout, sheet, "9 Far Away Rd", "Pflugerville");
        // The new address is the third row of the addresses table. Its latitude comes back as
        // "30.4", with the trailing zeros dropped.
        JSONObject saved = OrderingEndpoints.table(server.store(), "addresses").get(2);
        assertEquals("9 Far Away Rd", saved.getString("address"));
        assertEquals("30.4", saved.getString("latitude"));
        tapAddress(sheet, "9 Far Away Rd, Pflugerville, Austin");
        // Tapping an out-of-zone address shows the out-of-zone toast and leaves the label
        // unchanged.
        assertEquals(checkout.getString(R.string.location_out_of_zone), ShadowToast.getTextOfLatestToast());
        assertEquals(checkout.getString(R.string.select_address), text(checkout, R.id.SetLocation));

        // without an address the order is not placed
        checkout.findViewById(R.id.co_checkoutnow_btn).performClick();
        // "Checkout now" without an address sets an error on the address label instead of placing
        // an order.
        assertEquals("Please Select Delivery Address", String.valueOf(((TextView) checkout.findViewById(R.id.SetLocation)).getError()));

        // editing it through the picker changes the saved address
        View row = row(sheet.findViewById(R.id.customerSavedAddress), R.id.fullAddress, "9 Far Away Rd, Pflugerville, Austin");
        tap(row.findViewById(R.id.textViewOptions));
        chooseFromPopup(R.id.action_edit);
        Intent edit = nextStarted();
        // The picker's actionType is "Edit," followed by the address id.
        assertEquals("Edit," + saved.getInt("id"), edit.getStringExtra("actionType"));
        Activity picker = launch(edit);
        // The picker loads the saved address asynchronously, so its field is changed only after it
        // shows the old text.
        waitFor("the saved address", () -> text(picker, R.id.edt_place_address).equals("9 Far Away Rd"));
        setText(picker, R.id.edt_place_address, "11 Far Away Rd");
        picker.findViewById(R.id.fab_place_save).performClick();
        waitFor("the update", picker::isFinishing);
        assertEquals("11 Far Away Rd", OrderingEndpoints.table(server.store(), "addresses").get(2).getString("address"));
        // No order reached the server during the whole test.
        assertTrue(server.store().list("orders").isEmpty());
    }

    // ------------------------------------------------------------------------------------------ steps

    static CartOrders line(int categoryId, int itemId, String name, int sizeId, String sizeName, double price, int qty) {
        // as a menu row adds it ("+"), then raised to qty in the cart
        CartOrders line = new CartOrders();
        line.setCategory_id(categoryId);
        line.setItem_id(itemId);
        line.setItem_name(name);
        line.setSelected_order_qty(qty);
        // The total is the unit price times the quantity, written as a string: for example, 12.0 x
        // 2 gives "24.0". original_item_price keeps the unit price.
        line.setTotal_item_price(String.valueOf(price * qty));
        line.setOriginal_item_price(String.valueOf(price));
        line.setCurrency("$");
        line.setItem_size_id(sizeId);
        line.setItem_size_name(sizeName);
        line.setVeg_type(1);
        return line;
    }

    /** The cart as the menu screen opens it, with the restaurant page loaded before it. */
    static CartActivity openCart(String shopId, String shopName, String deliveryType, String table, CartOrders... lines) {
        // Country, city and a fixed point in Austin are written to preferences before any screen
        // opens, so every screen starts from the same place.
        Context app = RuntimeEnvironment.getApplication();
        AppPreference pref = new AppPreference(app);
        pref.setUserCountry("United States");
        pref.setUserCity("Austin");
        pref.setUserLatitude("30.2672");
        pref.setUserLongitude("-97.7431");
        launch(new Intent(app, RestaurantDetailActivity.class).putExtra(MyConstants.RESTAURANT_ID, shopId)
                .putExtra(MyConstants.RESTAURANT_NAME, shopName));
        // The restaurant page loads asynchronously. Its static payment-method field being set
        // marks that loading is done, and shopMobile is read from it just after.
        waitFor("the restaurant", () -> RestaurantDetailActivity.restaurant_paymentmethod != null);

        // These static fields are set as the menu screen leaves them before the cart opens. The
        // same lines are also saved to preferences as the stored cart, along with the last opened
        // shop.
        ViewMenuAndOrderActivity.restaurantId = shopId;
        ViewMenuAndOrderActivity.str_shop_name = shopName;
        ViewMenuAndOrderActivity.str_mobile_no = RestaurantDetailActivity.shopMobile;
        ViewMenuAndOrderActivity.is_order = true;
        ArrayList<CartOrders> cart = new ArrayList<>(Arrays.asList(lines));
        OrderPreferences orders = new OrderPreferences(app);
        orders.saveOrderedItemsNewListToPref(app, cart);
        orders.saveLastOpenedRestToPref(app, shopId);

        // The extras give the currency, a 10.00 minimum order and the flags the cart reads. A
        // table number is added only when one is given.
        Intent intent = new Intent(app, CartActivity.class)
                .putExtra(MyConstants.MY_ORDERED_ITEMS_LIST_FOR_CART, cart)
                .putExtra(MyConstants.RESTAURANT_ID, shopId)
                .putExtra(MyConstants.DELIVERYTYPE, deliveryType)
                .putExtra(MyConstants.RESTAURANT_CURRENCY, "$")
                .putExtra(MyConstants.RESTAURANT_MinOrder, "10.00")
                .putExtra("preOrder", "1")
                .putExtra("online_ordering", "1")
                .putExtra("b_hours_settings", "0");
        if (table != null) {
            intent.putExtra("table", table);
        }
        CartActivity screen = launch(intent);
        // Tax rows are added once the shop's taxes arrive, so their presence shows that the cart
        // has finished pricing.
        waitFor("the cart's taxes", () -> ((ViewGroup) screen.findViewById(R.id.ll_cart_tax)).getChildCount() > 0);
        return screen;
    }

    static CheckoutAsActivity checkOut(CartActivity cart) {
        cart.findViewById(R.id.cart_checkoutButton).performClick();
        // started waits until the cart starts its next activity, which must be the checkout.
        Intent next = started("the checkout");
        assertEquals(CheckoutAsActivity.class.getName(), next.getComponent().getClassName());
        CheckoutAsActivity checkout = launch(next);
        // Lets the checkout's queued work run before the screen is returned.
        idle(500);
        return checkout;
    }

    static void fillContact(Activity checkout, String name, String email, String mobile) {
        setText(checkout, R.id.co_guest_name, name);
        setText(checkout, R.id.co_guest_email, email);
        ((CountryCodePicker) checkout.findViewById(R.id.ccp)).setCountryForPhoneCode(1);
        setText(checkout, R.id.co_guest_mobile, mobile);
    }

    static Dialog openAddresses(Activity screen) {
        // Tapping the location layout opens the address sheet as the newest dialog.
        screen.findViewById(R.id.selectLocationLayout).performClick();
        idle(500);
        return ShadowDialog.getLatestDialog();
    }

    /** "Add address" in the address sheet: the picker opens at the user's location and saves the form. */
    static void addAddress(Activity host, Dialog sheet, String address, String area) {
        tap(sheet.findViewById(R.id.addAddressView));
        Intent pick = nextStarted();
        // The picker is requested with actionType AddAddress. Its result is delivered back to the
        // host by hand, and the sheet is then awaited until a new row reads the address, the area
        // and Austin, joined by commas.
        assertEquals("AddAddress", pick.getStringExtra("actionType"));
        Activity picker = launch(pick);
        setText(picker, R.id.edt_place_address, address);
        setText(picker, R.id.edt_place_area, area);
        setText(picker, R.id.edt_place_city, "Austin");
        picker.findViewById(R.id.fab_place_save).performClick();
        waitFor("the address to be saved", picker::isFinishing);
        shadowOf(host).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor("the address in the list", () -> row(sheet.findViewById(R.id.customerSavedAddress), R.id.fullAddress,
                address + ", " + area + ", Austin") != null);
    }

    /** Taps the item of the popup menu (androidx) that is showing. */
    static void chooseFromPopup(int itemId) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = find(popup.getContentView(), ListView.class);
        // Searches the adapter for the menu item with that id and clicks a freshly built view for
        // its position. It fails with an AssertionError if the popup has no such item.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no such menu item");
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search that returns the view itself or the first matching descendant in
        // child order, or null when nothing matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void tapAddress(Dialog sheet, String shown) {
        // row returns null when no row shows that text, so the tap then throws.
        tap(row(sheet.findViewById(R.id.customerSavedAddress), R.id.fullAddress, shown)
                .findViewById(R.id.savedAddressLayout));
        idle(300);
    }

    /** "Checkout now": the details to confirm, once the items were found available. */
    static Dialog confirmDialog(Activity checkout) {
        checkout.findViewById(R.id.co_checkoutnow_btn).performClick();
        // The latest dialog must be showing and must hold tv_name, which tells the details dialog
        // apart from earlier dialogs such as the code sheet.
        waitFor("the details to confirm", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_name) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Confirms the details; the order is placed and the next screen started. */
    static Intent confirm(Dialog details) {
        details.findViewById(R.id.btn_popup_ok).performClick();
        return started("the screen after the order");
    }

    static Intent started(String what) {
        // A one-slot array lets the lambda keep the intent it polled, since a lambda cannot assign
        // a local variable.
        Intent[] next = new Intent[1];
        waitFor(what, () -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    JSONObject onlyOrder() {
        List<JSONObject> orders = server.store().list("orders");
        // Fails unless exactly one order is stored.
        assertEquals(1, orders.size());
        return orders.get(0);
    }

    /** Each line as "qty x name size unit-price", in order. */
    static void assertLines(JSONObject order, String... expected) throws Exception {
        JSONArray items = order.getJSONArray("items");
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            // An empty size leaves two spaces in the line, as in "1 x Penne Arrabbiata  11.0".
            JSONObject it = items.getJSONObject(i);
            lines.add(it.getInt("order_item_qty") + " x " + it.getString("order_itemname") + " "
                    + it.getString("order_size") + " " + it.getString("order_item_price"));
        }
        assertEquals(Arrays.asList(expected), lines);
    }

    JSONObject lastMail(String email) {
        List<JSONObject> mails = OrderingEndpoints.table(server.store(), "mails");
        JSONObject last = null;
        // Keeps the last matching mail in table order and skips mails without an otp. It returns
        // null when there is none.
        for (JSONObject m : mails) {
            if (email.equals(m.optString("email")) && m.has("otp")) {
                last = m;
            }
        }
        return last;
    }

    static JSONObject get(String endpoint) throws Exception {
        // Reads the whole response body as UTF-8 and parses it as a single JSON object.
        try (InputStream in = new URL("https://www.ordering-portal.example/api/FoodChowWD/" + endpoint).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    static View row(RecyclerView list, int id, String text) {
        // Only rows currently attached as children are checked, so rows that are not laid out are
        // not found. It returns null when no row matches.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(id);
            if (tv != null && tv.getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static String text(Activity screen, int id) {
        TextView view = screen.findViewById(id);
        // A missing view reads as the empty string instead of throwing.
        return view == null ? "" : view.getText().toString();
    }

    static void setText(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    static List<String> dialogTexts(Dialog dialog) {
        return textsIn(dialog.getWindow().getDecorView());
    }
}
