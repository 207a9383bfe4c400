/*
 * Checks two failing attempts on the newer Stripe card form. A card without a CVC is rejected in
 * the app with an "Error in card" toast before anything reaches the backend. A complete card that
 * Stripe declines shows the decline message. Neither attempt may record a charge, close the screen
 * or start another one.
 */
package com.raltafen.foodchow.PaymentStripe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.raltafen.foodchow.AppTest;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.fragment.DeliveryMethodFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// the same class loading as the other payment tests, which share one Robolectric sandbox with it
public class StripeMainActivity1Test extends AppTest {

    @Test
    public void incompleteOrDeclinedCardsShowTheirErrorAndChargeNothing() {
        // as DeliveryMethodFragment.callStripePayment opens it for an order of 5.85
        DeliveryMethodFragment.total_price = 5.8478125;
        // amount carries the unrounded total and discounted_price the two-place value, matching
        // the static total set just above.
        Intent pay = new Intent(RuntimeEnvironment.getApplication(), StripeMainActivity1.class)
                .putExtra("order_id", "1").putExtra("currency_code", "USD").putExtra("amount", "5.8478125")
                .putExtra("user_name", "Maya Singh").putExtra("user_email", "maya@example.com")
                .putExtra("currency_symbol", "$").putExtra("discounted_price", 5.85);
        StripeMainActivity1 stripe = launch(pay);
        EditText number = stripe.findViewById(R.id.et_add_source_card_number_ml);
        EditText expiry = stripe.findViewById(R.id.et_add_source_expiry_ml);

        number.setText("4000000000000002");
        expiry.setText("12/30");
        stripe.findViewById(R.id.btnPay).performClick();
        assertEquals("Error in card", ShadowToast.getTextOfLatestToast());
        // An empty token table shows that the first check happened in the app, before the card was
        // sent anywhere.
        assertTrue(server.store().list("stripe_tokens").isEmpty());

        ((EditText) stripe.findViewById(R.id.et_add_source_cvc_ml)).setText("123");
        stripe.findViewById(R.id.btnPay).performClick();
        // The first attempt's toast is still the latest one, so the wait is for any different
        // toast text rather than for a specific message.
        waitFor("Stripe's answer", () -> !"Error in card".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("Your card was declined."));
        assertTrue(server.store().list("charges").isEmpty());
        // After a decline the card screen stays open and nothing else is started.
        assertFalse(stripe.isFinishing());
        assertNull(nextStarted());
    }
}
