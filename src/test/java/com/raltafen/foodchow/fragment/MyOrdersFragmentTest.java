/*
 * Tests the My Orders list and the order detail screen it opens, plus the empty notices of several
 * drawer sections. placeOrder posts carts straight to the server's SaveCartWD endpoint, built with
 * the order, line and taxes helpers, so the orders exist before the app is opened. signedInHome
 * and openFromDrawer are public so that other test classes can reuse them. The tests check
 * ordering, status stages, totals, paging while scrolling, and a locale that writes decimals with
 * a comma.
 */
package com.raltafen.foodchow.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raltafen.foodchow.AppTest;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.activities.MainActivity;
import com.raltafen.foodchow.activities.MyOrderDetailsActivity;
import com.raltafen.foodchow.utils.AppPreference;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class MyOrdersFragmentTest extends AppTest {

    /** Signs in the seed user as LoginFragment does after a correct code, in Austin; opens the home screen. */
    public static MainActivity signedInHome(String userId, String name, String email) {
        // This sets the same preferences as loggedInHome in MyCouponsTest plus a contact number,
        // and it opens the screen through AppTest.launch.
        Application app = RuntimeEnvironment.getApplication();
        AppPreference pref = new AppPreference(app);
        pref.setUserCountry("United States");
        pref.setUserCity("Austin");
        pref.setUserEmailId(email);
        pref.setUserId(userId);
        pref.setUserContact("5125550199");
        pref.setUserLogin(true);
        pref.setUserName(name);
        pref.setUserProfileType("N");
        return launch(new Intent(app, MainActivity.class));
    }

    /** Taps the drawer row with this title. */
    public static void openFromDrawer(MainActivity main, int title) {
        // Rows are matched against the string resource's text, and the adapter's own item id is
        // passed to the click.
        ListView drawer = main.findViewById(R.id.drawerList);
        ListAdapter rows = drawer.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (main.getString(title).equals(rows.getItem(i))) {
                drawer.performItemClick(rows.getView(i, null, drawer), i, rows.getItemId(i));
                idle(100);
                return;
            }
        }
        // If no row matches, the test fails with the missing title.
        fail("no drawer row " + main.getString(title));
    }

    /** Posts an order to SaveCartWD as DeliveryMethodFragment.send() does; returns the reply. */
    static JSONObject placeOrder(JSONObject body) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The endpoint URL is the concatenation of two string resources, and the body is sent as
        // UTF-8 JSON.
        URL url = new URL(app.getString(R.string.webservice_dotnet) + app.getString(R.string.SaveCartWD));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-type", "application/json");
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws an IOException when the reply has an error status, so a rejected
        // order fails the test here. On success the whole reply is parsed as one JSON object.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    static JSONObject line(int itemId, String name, String size, int sizeId, String price, String custPrice, int qty)
            throws Exception {
        // The item and size ids are sent as strings, while qty stays an integer. item_tax and
        // custom_ids are JSON null unless the caller overwrites them.
        return new JSONObject().put("order_itemCategory", "1").put("order_item_price", price)
                .put("order_item_cust_price", custPrice).put("order_item_qty", qty)
                .put("order_item_subtype_id", String.valueOf(sizeId)).put("order_itemid", String.valueOf(itemId))
                .put("order_itemname", name).put("order_size", size).put("preference_names", "")
                .put("item_notes", "").put("item_tax", JSONObject.NULL).put("custom_ids", JSONObject.NULL);
    }

    static JSONObject order(String shopId, String method, JSONArray items, JSONArray deals, String subtotal,
                            JSONArray taxes, String delivery, String coupon, String discount, String total)
            throws Exception {
        // Only "Home Delivery" sends the address ids as "1"; any other method sends them empty.
        // The user fields are fixed to the seed user "1".
        return new JSONObject().put("currency", "$").put("decimal_point", "0").put("delivery_charges", delivery)
                .put("delivery_method", method).put("food_shop_address_id", method.equals("Home Delivery") ? "1" : "")
                .put("user_address", method.equals("Home Delivery") ? "1" : "").put("device_id", "1")
                .put("device_token", "").put("device_type", "1").put("items", items).put("deals", deals)
                .put("combos", JSONObject.NULL).put("notes", "Ring twice").put("payment_charges", "0")
                .put("payment_method", "Cash").put("shop_id", shopId).put("subtotal_amount", subtotal)
                .put("taxes", taxes).put("couponcode", coupon).put("discounted_amount", discount)
                .put("total_amount", total).put("trans_status", "0").put("user_email", "asha.rao@example.com")
                .put("user_id", "1").put("user_mobile", "5125550199").put("user_name", "")
                .put("user_type", "U").put("order_status_time", "now").put("delivery_datetime", "")
                .put("order_menu_type", "Normal Order");
    }

    static JSONArray taxes(String... nameAmount) throws Exception {
        // The arguments are read as name, amount pairs. For example, taxes("Sales Tax", "2.06")
        // gives [{"tax_name":"Sales Tax","tax_amount":"2.06"}], and no arguments give an empty
        // array. An odd count is rejected with an ArrayIndexOutOfBoundsException.
        JSONArray out = new JSONArray();
        for (int i = 0; i < nameAmount.length; i += 2) {
            out.put(new JSONObject().put("tax_name", nameAmount[i]).put("tax_amount", nameAmount[i + 1]));
        }
        return out;
    }

    private static int stage(View row) {
        // The stage is read by reflection from the statusProgress view's currentStateNumber field.
        return ReflectionHelpers.getField(row.findViewById(R.id.statusProgress), "currentStateNumber");
    }

    private static int stages(View row) {
        // This is the same view's maxStateNumber, which is the number of stages the row draws.
        return ReflectionHelpers.getField(row.findViewById(R.id.statusProgress), "maxStateNumber");
    }

    @Test
    public void placedOrdersShowNewestFirstWithTheirStatusAndOpenAsPlaced() throws Exception {
        // older: Curry Corner accepts by itself; newer: Pizza Piazza waits for the restaurant to accept
        placeOrder(order("102", "Take Away", new JSONArray()
                        .put(line(2001, "Vegetable Samosa", "", 31, "5.0", "0", 2))
                        .put(line(2003, "Butter Chicken", "", 34, "15.0", "0", 1)),
                new JSONArray(), "25.0", taxes("Sales Tax", "2.06"), "0", "", "0", "27.06"));
        JSONObject pizza = line(1001, "Margherita", "Large", 13, "15.0", "16.75", 2)
                .put("preference_names", "Thin").put("item_notes", "Well done")
                .put("custom_ids", new JSONArray().put(new JSONObject().put("custom_cat_id", "1")
                        .put("custom_item_id", "203").put("item_cust_category", "Extra Toppings")
                        .put("item_cust_values", "Extra Cheese")));
        JSONObject feast = new JSONObject().put("order_dealid", "301").put("order_dealname", "Family Feast")
                .put("order_deal_price", "32.0").put("with_customize_price", "32.0")
                .put("order_total_deal_price", "32.0").put("order_deal_qty", 1).put("items", new JSONArray()
                        .put(line(1001, "Margherita", "Large", 13, "15.0", "0", 1))
                        .put(line(1003, "Penne Arrabbiata", "", 17, "11.0", "0", 1))
                        .put(line(1005, "Coke", "Bottle", 20, "2.5", "0", 1)));
        // The subtotal is 2 × 16.75 + 5.5 + 32.0 = 71.0, and the posted total is 71.0 + 5.86 +
        // 0.37 + 2.5 = 79.73. The row below shows $ 74.73, which is that total less the 5.0
        // discount.
        JSONObject placed = placeOrder(order("101", "Home Delivery", new JSONArray().put(pizza)
                        .put(line(1006, "Peroni Beer", "", 21, "5.5", "0", 1)), new JSONArray().put(feast),
                "71.0", taxes("Sales Tax", "5.86", "Mixed Beverage Tax", "0.37"), "2.5", "SAVE5", "5.0", "79.73"));
        // The reply's "data" is a string that holds a JSON array, and the order id is read from
        // its first element.
        String orderId = new JSONArray(placed.getString("data")).getJSONObject(0).getString("order_id");

        MainActivity main = signedInHome("1", "Asha Rao", "asha.rao@example.com");
        openFromDrawer(main, R.string.nav_my_orders);
        ListView list = main.findViewById(R.id.myReviewsList);
        waitFor("the orders", () -> list.getAdapter() != null && list.getCount() == 3);

        View newest = list.getChildAt(0);
        List<String> row = textsIn(newest);
        // The date varies from run to run, so only its format is checked. The actual value is then
        // reused in the expected list.
        assertTrue(row.get(1), row.get(1).matches("\\d\\d \\w{3} \\d{4}, \\d\\d:\\d\\d [AP]M"));
        assertEquals(List.of("Pizza Piazza", row.get(1), "$ 74.73", "Pending for Acceptance",
                "2 x Margherita, 1 x Peroni Beer,1 x Family Feast"), row);
        // The newest order is at stage 1 of 5, while the older Take Away order is at stage 2 of 4.
        assertEquals(1, stage(newest));
        assertEquals(5, stages(newest));
        list.setSelection(1);
        idle(100);
        // Only laid-out rows are children, so the index is offset by the first visible position.
        View older = list.getChildAt(1 - list.getFirstVisiblePosition());
        assertEquals("Curry Corner", textsIn(older).get(0));
        assertTrue(textsIn(older).containsAll(List.of("$ 27.06", "Order Accepted By Restaurant",
                "2 x Vegetable Samosa, 1 x Butter Chicken")));
        assertEquals(2, stage(older));
        assertEquals(4, stages(older));

        // Scrolling back to the top makes child 0 the newest order again before its card is
        // clicked.
        list.setSelection(0);
        idle(100);
        list.getChildAt(0).findViewById(R.id.card_view1).performClick();
        Intent details = nextStarted();
        assertEquals(orderId, details.getStringExtra("order_id"));
        assertEquals("101", details.getStringExtra("shop_id"));
        // This runs the started intent, then waits until ll_data becomes visible, which marks the
        // loaded order.
        MyOrderDetailsActivity screen = launch(details);
        waitFor("the order", () -> screen.findViewById(R.id.ll_data).getVisibility() == View.VISIBLE);
        List<String> shown = textsIn(screen.findViewById(R.id.ll_data));
        // shown.get(1) is the varying date. Each line shows quantity, unit price and line total,
        // for example 2 × 16.75 = 33.50.
        assertEquals(List.of(orderId, shown.get(1), "Home Delivery", "Pay with Cash", "Pizza Piazza",
                "300 Congress Ave, Downtown, Austin", "5125550111", "Ring twice",
                "Margherita", "Size : Large", "Extra Toppings:\n   Extra Cheese", "Thin", "Note : Well done",
                "2 X ", "$ 16.75", "$ 33.50",
                "Peroni Beer", "1 X ", "$ 5.50", "$ 5.50",
                "Family Feast", "Margherita", "Size : Large", "Penne Arrabbiata", "Coke", "Size : Bottle",
                "1 X ", "$ 32.00", "$ 32.00",
                "$ 71.00", "Sales Tax", "$ 5.86", "Mixed Beverage Tax", "$ 0.37",
                "$ 2.5", "$ 5.00", "$ 74.73"), shown);

        // the phone number calls the restaurant
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // CALL_PHONE is granted just above, so the tap may start ACTION_CALL with the restaurant's
        // number.
        screen.findViewById(R.id.tv_order_detail_phone).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5125550111", call.getDataString());
    }

    @Test
    public void anOrderOpensWhereNumbersTakeADecimalComma() throws Exception {
        JSONObject placed = placeOrder(order("102", "Take Away", new JSONArray().put(line(2001, "Vegetable Samosa", "", 31,
                "5.0", "0", 2)), new JSONArray(), "10.0", taxes(), "0", "", "0", "10.0"));
        String orderId = new JSONArray(placed.getString("data")).getJSONObject(0).getString("order_id");
        // The default locale is saved and set to German, which uses a decimal comma. It is
        // restored in finally so that later tests still see the original locale.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            MyOrderDetailsActivity screen = launch(new Intent(RuntimeEnvironment.getApplication(),
                    MyOrderDetailsActivity.class).putExtra("order_id", orderId).putExtra("shop_id", "102"));
            waitFor("the order", () -> screen.findViewById(R.id.ll_data).getVisibility() == View.VISIBLE);
            assertTrue(textsIn(screen.findViewById(R.id.ll_data)).contains("Vegetable Samosa"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void theListPagesAsItScrolls() throws Exception {
        // The nth order has qty n and a total of 5.0 × n, so each row's bill identifies which
        // order it is.
        for (int n = 1; n <= 23; n++) {
            placeOrder(order("102", "Take Away", new JSONArray().put(line(2001, "Vegetable Samosa", "", 31, "5.0",
                    "0", n)), new JSONArray(), String.valueOf(5.0 * n), taxes(), "0", "", "0", String.valueOf(5.0 * n)));
        }
        MainActivity main = signedInHome("1", "Asha Rao", "asha.rao@example.com");
        openFromDrawer(main, R.string.nav_my_orders);
        ListView list = main.findViewById(R.id.myReviewsList);
        // Only the first page is loaded at this point, so the list stops at 21 rows.
        waitFor("the first page", () -> list.getAdapter() != null && list.getCount() == 21);

        // Scrolling near the end of the first page triggers the next request, which brings the
        // count to 24.
        list.setSelection(19);
        waitFor("the next page", () -> list.getCount() == 24);
        List<String> bills = new ArrayList<>();
        for (int i = 0; i < 23; i++) {
            // Rows are built from the adapter because only the visible ones exist as children.
            View row = list.getAdapter().getView(i, null, list);
            bills.add(((TextView) row.findViewById(R.id.order_totalbill)).getText().toString());
        }
        for (int i = 0; i < 23; i++) {
            // Row i must show 5.0 × (23 − i), so row 0 is "$ 115.00" and row 22 is "$ 5.00".
            assertEquals("newest first, row " + i, String.format("$ %.2f", 5.0 * (23 - i)), bills.get(i));
        }
    }

    @Test
    public void aNewUsersEmptyListsSaySo() {
        MainActivity main = signedInHome("4", "Dana Lopez", "dana.lopez@example.com");
        // sections and said are parallel arrays. Each section is opened in turn in the same
        // activity, and user "4" has nothing in any of them.
        int[] sections = {R.string.nav_my_orders, R.string.nav_my_reviews, R.string.nav_my_restaurants, R.string.nav_drawer_mychat};
        String[] said = {"No orders found", "No reviews found", "No favourite restaurants found", "No chats found"};
        for (int i = 0; i < sections.length; i++) {
            openFromDrawer(main, sections[i]);
            String expected = said[i];
            waitFor(expected, () -> texts(main).contains(expected));
        }
    }
}
