/*
 * Pays an order through the older Stripe card form by reusing the checkout's intent with only its
 * target class swapped. payWith fills the card fields, taps Pay and keeps the launched activity in
 * the stripe field for the assertions. Each test then waits on the backend's store for the payment
 * to be written to the order.
 */
package com.raltafen.foodchow.PaymentStripe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.raltafen.foodchow.R;
import com.raltafen.foodchow.activities.Order_Approved;
import com.raltafen.foodchow.fragment.OnlineCheckout;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older card form, which nothing starts, given the extras the checkout gives the current one. */
public class StripeMainActivityTest extends OnlineCheckout {

    @Test
    public void olderCardFormPaysTheOrderWithTheSameExtras() throws Exception {
        payWith("4242424242424242", "12/30", "123");

        JSONObject order = server.store().list("orders").get(0);
        // The order object was read before the payment finished, so this wait relies on the store
        // adding the payment to that same object; it also waits for the progress dialog to close.
        waitFor("the payment saved", () -> order.has("payment") && !ShadowDialog.getLatestDialog().isShowing());
        JSONObject payment = order.getJSONObject("payment");
        assertTrue(payment.getBoolean("accepted"));
        assertEquals("succeeded", payment.getString("PayerStatus"));
        assertEquals("2", order.getString("status"));
        // The charge the backend recorded must show that no secret key came from the app.
        assertFalse(server.store().list("charges").get(0).getBoolean("secret_key_sent"));
        // No toast at all means the success path showed no error message.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(stripe.isFinishing());
        // the restaurant's answer follows, as on the current form
        waitFor("the next screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(Order_Approved.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void americanExpressCardExpiringThisYearPays() throws Exception {
        // The expiry year is the current year's last two digits; % 100 gives no leading zero, so a
        // year ending in 05 would yield "12/5". The CVC has four digits.
        payWith("378282246310005", "12/" + Calendar.getInstance().get(Calendar.YEAR) % 100, "1234");
        JSONObject order = server.store().list("orders").get(0);
        waitFor("the payment saved", () -> order.has("payment"));
        assertTrue(order.getJSONObject("payment").getBoolean("accepted"));
    }

    private StripeMainActivity stripe;

    private void payWith(String number, String expiry, String cvc) {
        // setClass keeps every extra the checkout put on the intent and changes only the activity
        // it targets.
        Intent pay = placeOrder(checkoutForm("United States")).setClass(
                RuntimeEnvironment.getApplication(), StripeMainActivity.class);
        stripe = launch(pay);
        ((EditText) stripe.findViewById(R.id.edt_card)).setText(number);
        ((EditText) stripe.findViewById(R.id.edt_expiry)).setText(expiry);
        // Focus moves to the CVV field before its text is set, as it would when a user taps that
        // field.
        stripe.findViewById(R.id.edt_cvv).requestFocus();
        ((EditText) stripe.findViewById(R.id.edt_cvv)).setText(cvc);
        stripe.findViewById(R.id.btnPay).performClick();
    }
}
