/*
 * Drives the CCAvenue payment activity end to end without a real browser. The shadowed WebView
 * records the POST the activity makes, and the test replays that POST and the gateway's forms
 * against the test backend itself. It then feeds the merchant page back through the WebView client
 * and its JavaScript callback. The order and transaction that the backend stored are checked last.
 */
package com.raltafen.foodchow.PaymentCCAvenue.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.raltafen.foodchow.R;
import com.raltafen.foodchow.activities.CartActivity;
import com.raltafen.foodchow.activities.Order_Approved;
import com.raltafen.foodchow.activities.RestaurantDetailActivity;
import com.raltafen.foodchow.fragment.OnlineCheckout;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/** The CCAvenue page, which nothing starts, given the extras DeliveryMethodFragment.callCCAvenue puts. */
@Config(shadows = WebViewActivityTest.PostingWebView.class)
public class WebViewActivityTest extends OnlineCheckout {

    /** Robolectric's WebView loads nothing and keeps no POST: this one keeps the last POST it was given. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Null until the activity calls postUrl, so the test polls it to know the page request was
         * made; each later call overwrites it.
         */
        String postedUrl;
        String postedBody;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            // Decoded as UTF-8 so that the form body can be resent as text by fetch.
            postedBody = new String(postData, StandardCharsets.UTF_8);
        }
    }

    @Test
    public void opensTheGatewayPageForTheOrderAndGoesOnAfterItsSuccess() throws Exception {
        placeOrder(checkoutForm("United States"));
        Context app = RuntimeEnvironment.getApplication();
        // The cart total as a string, so the same text can be matched on the gateway page and in
        // the stored transaction.
        String amount = String.valueOf(CartActivity.Final_Total_price);
        Intent open = new Intent(app, WebViewActivity.class)
                .putExtra("access_code", app.getString(R.string.ccavenue_access_code))
                .putExtra("merchant_id", app.getString(R.string.ccavenue_merchant_id))
                .putExtra("order_id", "1")
                .putExtra("currency", RestaurantDetailActivity.currency_code)
                .putExtra("amount", amount)
                .putExtra("redirect_url", app.getString(R.string.ccavenue_redirect_url))
                .putExtra("cancel_url", app.getString(R.string.ccavenue_cancel_url))
                .putExtra("rsa_key_url", app.getString(R.string.ccavenue_RSA_url))
                .putExtra("discounted_price", 0.0)
                .putExtra("username", "Maya Singh")
                .putExtra("currency_symbol", "$");
        WebViewActivity page = launch(open);
        WebView web = page.findViewById(R.id.ccavenue_webview);
        // The WebView's shadow is a PostingWebView because the class-level Config installs that
        // shadow for this test.
        PostingWebView posted = Shadow.extract(web);
        waitFor("the payment page", () -> posted.postedUrl != null);

        // what the WebView shows: the gateway's page for this order and amount
        String gatewayPage = fetch(posted.postedUrl, posted.postedBody);
        // The whole page is the assertion message, so a failure prints what the gateway returned.
        assertTrue(gatewayPage, gatewayPage.contains("Order 1") && gatewayPage.contains("Amount: USD " + amount));
        // the customer pays on it; the gateway's answer posts the result to the merchant's redirect page
        String[] payForm = formSubmission(gatewayPage);
        // The gateway form's own fields are kept and the card fields are appended URL-encoded; %2F
        // is the slash of the expiry.
        String answer = fetch(payForm[0], payForm[1] + "&card_number=4242424242424242&expiry=12%2F30&cvv=123");
        String[] result = formSubmission(answer);
        // The gateway's answer is itself a form, and it must target the merchant redirect URL from
        // the app's resources.
        assertEquals(app.getString(R.string.ccavenue_redirect_url), result[0]);
        String merchantPage = fetch(result[0], result[1]);

        // Robolectric loads no pages, so the test calls the activity's WebViewClient as if the
        // redirect page had finished loading; the activity answers by evaluating JavaScript.
        shadowOf(web).getWebViewClient().onPageFinished(web, result[0]);
        // evaluateJavascript reports a string result JSON-encoded, so the page goes through
        // JSONObject.quote to arrive as a real WebView would deliver it.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(merchantPage));
        waitFor("the next screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(Order_Approved.class.getName(), nextStarted().getComponent().getClassName());

        JSONObject order = server.store().list("orders").get(0);
        // Status "2" is what this test requires of an order once its payment succeeded.
        assertEquals("2", order.getString("status"));
        assertEquals("CCAvenue", order.getJSONObject("payment").getString("Payment_Type"));
        JSONObject transaction = server.store().list("ccavenue_transactions").get(0);
        assertEquals("Success", transaction.getString("status"));
        assertEquals(amount, transaction.getString("amount"));
    }
}
