package com.raltafen.foodchow.activities;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.raltafen.foodchow.AppTest;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.model.CartOrders;
import com.raltafen.foodchow.utils.AppPreference;
import com.raltafen.foodchow.utils.MyConstants;
import com.raltafen.foodchow.utils.OrderPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Steps of the ordering screens shared by the menu, customise, deal and cart tests. A tall screen, so that
 * every row of a menu page and of the cart is laid out without scrolling.
 */
@Config(qualifiers = "w400dp-h3000dp")
abstract class OrderingFlow extends AppTest {

    /** The restaurant page of a shop, then its "view menu" button; returns the menu once loaded. */
    protected static ViewMenuAndOrderActivity openMenu(String shopId) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RestaurantDetailActivity.class)
                .putExtra(MyConstants.RESTAURANT_ID, shopId);
        RestaurantDetailActivity detail = launch(open);
        waitFor("the restaurant", () -> RestaurantDetailActivity.restaurant_deliverymethod != null);
        ((Button) detail.findViewById(R.id.btn_view_menu_order)).performClick();
        ViewMenuAndOrderActivity menu = launch(nextStarted());
        waitFor("the menu", () -> ((ViewPager) menu.findViewById(R.id.viewpager)).getAdapter() != null);
        idle(300);
        return menu;
    }

    /** Taps the tab with this title. */
    protected static void showTab(Activity menu, String title) {
        TabLayout tabs = menu.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
                idle(300);
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** Every view on the screen (dialogs excluded) that passes the test, in layout order. */
    protected static List<View> views(View root, Predicate<View> test) {
        List<View> out = new ArrayList<>();
        collect(root, test, out);
        return out;
    }

    private static void collect(View view, Predicate<View> test, List<View> out) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        if (test.test(view)) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), test, out);
            }
        }
    }

    /** The view with this id whose TextView of id textId (itself or inside it) shows this text. */
    protected static View find(View root, int id, int textId, String text) {
        for (View v : views(root, v -> v.getId() == id)) {
            TextView label = v.getId() == textId ? (TextView) v : v.findViewById(textId);
            if (label != null && text.contentEquals(label.getText())) {
                return v;
            }
        }
        throw new AssertionError("nothing shows " + text + " on " + texts(root));
    }

    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (View v : views(root, v -> v instanceof TextView && ((TextView) v).getText().length() > 0)) {
            out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    /** A menu row: the item of this name. */
    protected static View item(Activity menu, String name) {
        View label = find(menu.getWindow().getDecorView(), R.id.itemName, R.id.itemName, name);
        return (View) label.getParent();
    }

    /** The price row of one size of a menu item (null size: the item has no sizes). */
    protected static View size(Activity menu, String item, String size) {
        ViewGroup sizes = item(menu, item).findViewById(R.id.ll_item_size_price);
        return size == null ? sizes.getChildAt(0) : find(sizes, View.NO_ID, R.id.tv_size_name, size);
    }

    /** The "add" button of a size row; waits for the ordering-hours reply that gates it. */
    protected static void add(Activity menu, String item, String size) {
        String before = cartBar(menu);
        tap(size(menu, item, size).findViewById(R.id.ll_item_size_plus));
        waitFor(item + " added", () -> !cartBar(menu).equals(before));
    }

    protected static String cartBar(Activity menu) {
        if (menu.findViewById(R.id.ll_view_cart).getVisibility() != View.VISIBLE) {
            return "";
        }
        return ((TextView) menu.findViewById(R.id.tv_cart_item_count)).getText() + " "
                + ((TextView) menu.findViewById(R.id.tv_cart_total)).getText();
    }

    /** The cart as stored on the phone. */
    protected static ArrayList<CartOrders> storedCart() {
        return new OrderPreferences(RuntimeEnvironment.getApplication())
                .getOrderedItemsNewListFromPref(RuntimeEnvironment.getApplication());
    }

    /** Waits for the app to ask for the next screen. */
    protected static Intent waitForStarted(String what) {
        Intent[] next = new Intent[1];
        waitFor(what, () -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /** Hands a finished screen's result to the screen that started it for a result. */
    protected static void giveBack(Activity parent, Intent request, Activity child) {
        assertNotNull("the screen set no result", shadowOf(child).getResultIntent());
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle(200);
    }

    /** The message of the dialog shown last (layout popup_ok / not_offering_online_dialogue). */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        TextView message = dialog.findViewById(R.id.tvMsg);
        return message == null ? null : message.getText().toString();
    }

    /** The seed restaurant record of the stand-in (fresh per test, so tests may change it). */
    protected JSONObject seedShop(String shopId) throws Exception {
        for (int i = 0; i < server.store().seed.getJSONArray("restaurants").length(); i++) {
            JSONObject shop = server.store().seed.getJSONArray("restaurants").getJSONObject(i);
            if (String.valueOf(shop.getInt("shop_id")).equals(shopId)) {
                return shop;
            }
        }
        throw new AssertionError("no shop " + shopId);
    }

    /** Signed in as seed user 1 (who has two saved addresses), as the login screen leaves it. */
    protected static void signIn() {
        AppPreference pref = new AppPreference(RuntimeEnvironment.getApplication());
        pref.setUserLogin(true);
        pref.setUserId("1");
        pref.setUserName("Asha Rao");
        pref.setUserEmailId("asha.rao@example.com");
    }

    /** A cart row: the line showing this item name. */
    protected static View line(CartActivity cart, String name) {
        return (View) find(cart.findViewById(R.id.ll_cart_orders), R.id.myOrderAdapter_itemName,
                R.id.myOrderAdapter_itemName, name).getParent();
    }

    protected static String text(CartActivity cart, int id) {
        return ((TextView) cart.findViewById(id)).getText().toString();
    }

    /** The tax rows: name, amount, name, amount... */
    protected static List<String> taxes(CartActivity cart) {
        return texts(cart.findViewById(R.id.ll_cart_tax));
    }

    /** Opens the saved-address sheet and waits for the addresses; returns the sheet. */
    protected static Dialog addressSheet(CartActivity cart, int rows) {
        cart.findViewById(R.id.selectLocationLayout).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        waitFor("the saved addresses", () -> texts(sheet.findViewById(R.id.customerSavedAddress)).size() == rows * 3);
        return sheet;
    }

    /** Adds items (tab, item, size or null) on a shop's menu and opens the cart with the menu's cart button. */
    protected static CartActivity cartOf(String shopId, String... items) {
        ViewMenuAndOrderActivity menu = openMenu(shopId);
        for (int i = 0; i < items.length; i += 3) {
            showTab(menu, items[i]);
            add(menu, items[i + 1], items[i + 2]);
        }
        menu.findViewById(R.id.ll_view_cart).performClick();
        CartActivity cart = launch(waitForStarted("the cart"));
        waitFor("the taxes", () -> !taxes(cart).isEmpty());
        return cart;
    }
}
