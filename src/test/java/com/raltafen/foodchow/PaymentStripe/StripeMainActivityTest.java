package com.raltafen.foodchow.PaymentStripe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.raltafen.foodchow.R;
import com.raltafen.foodchow.fragment.OnlineCheckout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older card form, which nothing starts, given the extras the checkout gives the current one. */
public class StripeMainActivityTest extends OnlineCheckout {

    @Test
    public void olderCardFormPaysTheOrderWithTheSameExtras() throws Exception {
        Intent pay = placeOrder(checkoutForm("United States")).setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), StripeMainActivity.class);
        StripeMainActivity stripe = launch(pay);
        ((EditText) stripe.findViewById(R.id.edt_card)).setText("4242424242424242");
        ((EditText) stripe.findViewById(R.id.edt_expiry)).setText("12/30");
        ((EditText) stripe.findViewById(R.id.edt_cvv)).setText("123");
        stripe.findViewById(R.id.btnPay).performClick();

        JSONObject order = server.store().list("orders").get(0);
        waitFor("the payment saved", () -> order.has("payment") && !ShadowDialog.getLatestDialog().isShowing());
        JSONObject payment = order.getJSONObject("payment");
        assertTrue(payment.getBoolean("accepted"));
        assertEquals("succeeded", payment.getString("PayerStatus"));
        assertEquals("2", order.getString("status"));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(stripe.isFinishing());
    }
}
