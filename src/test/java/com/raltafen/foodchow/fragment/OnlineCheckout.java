package com.raltafen.foodchow.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.raltafen.foodchow.AppTest;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.activities.CartActivity;
import com.raltafen.foodchow.activities.CheckoutAsActivity;
import com.raltafen.foodchow.activities.RestaurantDetailActivity;
import com.raltafen.foodchow.activities.ViewMenuAndOrderActivity;
import com.raltafen.foodchow.utils.AppPreference;
import com.raltafen.foodchow.utils.MyConstants;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test steps shared by the payment tests: a guest orders one Vegetable Samosa (5.00) for take-away at
 * Curry Corner (shop 102, accepts orders itself) and chooses online payment, going through the restaurant
 * page, its menu, the cart and the checkout form as a user does, up to the checkout form's button.
 */
public abstract class OnlineCheckout extends AppTest {

    /**
     * The checkout form, filled in by a guest whose chosen country (set on the location screen) is the given
     * one, with "Checkout now" not yet pressed.
     */
    protected CheckoutAsActivity checkoutForm(String country) {
        AppPreference pref = new AppPreference(RuntimeEnvironment.getApplication());
        pref.setUserCountry(country);
        pref.setUserCity("Austin");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RestaurantDetailActivity.class)
                .putExtra(MyConstants.RESTAURANT_ID, "102");
        RestaurantDetailActivity shop = launch(open);
        waitFor("the restaurant", () -> RestaurantDetailActivity.restaurant_paymentmethod != null);
        shop.findViewById(R.id.btn_view_menu_order).performClick();

        ViewMenuAndOrderActivity menu = launch(nextStarted());
        waitFor("the menu", () -> find(menu, v -> hasText(v, "Vegetable Samosa")) != null);
        View row = find(menu, v -> v.getParent() instanceof androidx.recyclerview.widget.RecyclerView
                && find(v, w -> hasText(w, "Vegetable Samosa")) != null);
        find(row, v -> v.getId() == R.id.tv_item_size_plus).performClick();
        waitFor("the item in the cart", () -> menu.findViewById(R.id.ll_view_cart).getVisibility() == View.VISIBLE);
        menu.findViewById(R.id.ll_view_cart).performClick();
        waitFor("the cart", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        CartActivity cart = launch(nextStarted());
        waitFor("the cart's prices", () -> CartActivity.Final_Total_price != null && CartActivity.Final_Total_price > 0);
        cart.findViewById(R.id.takeaway_RadioButton).performClick();
        cart.findViewById(R.id.onlinepayment_RadioButton).performClick();
        cart.findViewById(R.id.cart_checkoutButton).performClick();
        waitFor("the checkout screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

        CheckoutAsActivity checkout = launch(nextStarted());
        idle(300);
        ((EditText) checkout.findViewById(R.id.co_guest_name)).setText("Maya Singh");
        ((EditText) checkout.findViewById(R.id.co_guest_email)).setText("maya@example.com");
        ((EditText) checkout.findViewById(R.id.co_guest_mobile)).setText("5125550123");
        return checkout;
    }

    /** Presses "Checkout now", confirms the details and waits until the placed order asks for the next screen. */
    protected Intent placeOrder(CheckoutAsActivity checkout) {
        checkout.findViewById(R.id.co_checkoutnow_btn).performClick();
        waitFor("the confirmation", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_name) != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_popup_ok).performClick();
        waitFor("the payment screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(1, server.store().list("orders").size());
        return nextStarted();
    }

    /**
     * What a WebView would do with a page address that Robolectric does not load: fetch it from the stand-in
     * (GET, or POST with a form body when one is given).
     */
    protected static String fetch(String url, String formBody) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (formBody != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(formBody.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The first form of a page as a browser submits it: {its action, its hidden fields URL-encoded}. */
    protected static String[] formSubmission(String page) throws Exception {
        Matcher form = Pattern.compile("<form[^>]*action=\"([^\"]*)\"[^>]*>(.*?)</form>", Pattern.DOTALL).matcher(page);
        if (!form.find()) {
            throw new AssertionError("no form in " + page);
        }
        StringBuilder fields = new StringBuilder();
        Matcher input = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(form.group(2));
        while (input.find()) {
            fields.append(fields.length() == 0 ? "" : "&").append(URLEncoder.encode(unescape(input.group(1)), "UTF-8"))
                    .append('=').append(URLEncoder.encode(unescape(input.group(2)), "UTF-8"));
        }
        return new String[] {unescape(form.group(1)), fields.toString()};
    }

    private static String unescape(String html) {
        return html.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }

    protected static boolean hasText(View view, String text) {
        return view instanceof TextView && text.equals(((TextView) view).getText().toString());
    }

    protected static View find(Activity screen, Predicate<View> test) {
        return find(screen.getWindow().getDecorView(), test);
    }

    protected static View find(View view, Predicate<View> test) {
        if (view == null) {
            return null;
        }
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
