/*
 * Robolectric tests of paying for an order online, built on OnlineCheckout's steps that order one
 * item at shop 102 as a guest and place the order. With the country set to United States the
 * placed order opens the Stripe card screen; with India it opens a merchant screen that starts the
 * payment SDK's PaymentActivity, which in turn starts CardEntryActivity. Robolectric only records
 * started activities, so the tests launch each recorded Intent and pass results back by hand with
 * receiveResult, keeping the started Intents and screens in fields for later steps. Final checks
 * read the orders, charges and gateway rows from the test server's store.
 */
package com.raltafen.foodchow.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.obsaria.sdk.payment.CardEntryActivity;
import com.obsaria.sdk.payment.PaymentActivity;
import com.raltafen.foodchow.PaymentStripe.StripeMainActivity1;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.activities.Order_Approved;
import com.raltafen.foodchow.activities.SomeEarlierMerchantActivity;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;

/** The checkout form's online payment: Stripe's card form, or for India the payment SDK's screens. */
public class OnlinePaymentTest extends OnlineCheckout {

    @Test
    public void stripeCardPaysTheOrderAndTheRestaurantConfirmsIt() throws Exception {
        // The placed order's next screen must be the Stripe card form.
        Intent pay = placeOrder(checkoutForm("United States"));
        assertEquals(StripeMainActivity1.class.getName(), pay.getComponent().getClassName());
        assertFalse(pay.hasExtra("sk_key"));                      // no secret key handed on

        StripeMainActivity1 stripe = launch(pay);
        ((EditText) stripe.findViewById(R.id.et_add_source_card_number_ml)).setText("4242424242424242");
        ((EditText) stripe.findViewById(R.id.et_add_source_expiry_ml)).setText("12/30");
        ((EditText) stripe.findViewById(R.id.et_add_source_cvc_ml)).setText("123");
        // Pay submits the test card; the test then waits for Order_Approved by class, skipping any
        // other screen started on the way.
        stripe.findViewById(R.id.btnPay).performClick();

        Order_Approved approved = launch(waitForStarted(Order_Approved.class));
        List<String> seen = texts(approved);
        // Failure messages print every text seen, and the amount is searched in the joined text so
        // it also matches inside a longer label.
        assertTrue(seen.toString(), seen.contains("Order Confirmed") && seen.contains("Your order is accepted by restaurant."));
        assertTrue(seen.toString(), String.join(" ", seen).contains("5.85"));

        // The single order ends with status "2" and an accepted payment of 5.85 whose
        // TransactionId is the stored charge's id; the charge records that no secret key was sent,
        // and the token keeps the card's last four digits.
        JSONObject order = server.store().list("orders").get(0);
        assertEquals("2", order.getString("status"));
        JSONObject payment = order.getJSONObject("payment");
        assertTrue(payment.getBoolean("accepted"));
        assertEquals("5.85", payment.getString("Amount"));
        JSONObject charge = server.store().list("charges").get(0);
        assertEquals(payment.getString("TransactionId"), charge.getString("id"));
        assertEquals("succeeded", charge.getString("status"));
        assertFalse(charge.getBoolean("secret_key_sent"));
        assertEquals("4242", server.store().list("stripe_tokens").get(0).getString("card_last4"));
    }

    @Test
    public void aDecimalCommaLocaleStillOpensTheCardForm() {
        // The default locale is switched to one that writes decimals with a comma and restored in
        // finally so later tests run with the original; only reaching the card form is checked.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            Intent pay = placeOrder(checkoutForm("United States"));
            assertEquals(StripeMainActivity1.class.getName(), pay.getComponent().getClassName());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void indianCardPaysThroughThePaymentSdkAndTheRestaurantConfirmsIt() throws Exception {
        // The card passes the SDK's check, then the gateway step returns to the merchant screen,
        // after which the app shows Order_Approved.
        PaymentActivity payment = paySdkCard("4111111111111111");
        returnFromGateway(payment);

        Order_Approved approved = launch(waitForStarted(Order_Approved.class));
        assertTrue(texts(approved).contains("Order Confirmed"));
        JSONObject order = server.store().list("orders").get(0);
        assertEquals("2", order.getString("status"));
        JSONObject paid = order.getJSONObject("payment");
        assertTrue(paid.getBoolean("accepted"));
        // The gateway's own record must agree with the order: status "0", the same transaction id,
        // the 5.85 amount and a masked number keeping only the last four digits.
        JSONObject approval = server.store().list("gatewayPayments").get(0);
        assertEquals("0", approval.getString("TxnStatus"));
        assertEquals(approval.getString("TxnID"), paid.getString("TransactionId"));
        assertEquals("5.85", approval.getString("Amount"));
        assertEquals("************1111", approval.getString("CardNoMask"));
    }

    @Test
    public void indianCardFailingItsCheckShowsTheSdkErrorAndLeavesTheOrderUnpaid() throws Exception {
        // This number gets the SDK's error once typed; after Submit the card form stays open, the
        // order keeps status "12" and no screen is started.
        CardEntryActivity card = submitSdkCard("4111111111111112", "Please enter a valid card number");

        assertFalse(card.isFinishing());
        assertEquals("Please enter a valid card number",
                ((TextView) card.findViewById(R.id.card_number_edittext)).getError().toString());
        assertEquals("12", server.store().list("orders").get(0).getString("status"));
        assertNull(nextStarted());
    }

    /**
     * Set by submitSdkCard and read by paySdkCard and returnFromGateway; each started Intent is
     * kept beside its launched screen because receiveResult must be given the Intent the result
     * answers.
     */
    private SomeEarlierMerchantActivity merchant;
    private Intent paymentStart;
    private PaymentActivity payment;
    private Intent cardStart;

    /** Pays the order with a card the SDK's card form takes; the form hands the card to the payment screen. */
    private PaymentActivity paySdkCard(String cardNumber) {
        // Submitting with no expected error must finish the card form; its result code and Intent
        // are then delivered to the payment screen as the answer to cardStart.
        CardEntryActivity card = submitSdkCard(cardNumber, null);
        assertTrue(card.isFinishing());
        shadowOf(payment).receiveResult(cardStart, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        return payment;
    }

    /**
     * Places the order from India and submits the card on the SDK's card form, whose number field shows
     * the given error (the SDK's own, or none) once typed.
     */
    private CardEntryActivity submitSdkCard(String cardNumber, String numberError) {
        // Each nextStarted call takes the Intent the previous screen started: the merchant screen
        // starts the payment screen, which starts the card form, so these calls must run in this
        // order.
        Intent next = placeOrder(checkoutForm("India"));
        assertEquals(SomeEarlierMerchantActivity.class.getName(), next.getComponent().getClassName());
        merchant = launch(next);
        paymentStart = nextStarted();
        payment = launch(paymentStart);
        cardStart = nextStarted();
        CardEntryActivity card = launch(cardStart);

        ((EditText) card.findViewById(R.id.card_holder_name_edittext)).setText("Maya Singh");
        EditText number = card.findViewById(R.id.card_number_edittext);
        number.setText(cardNumber);
        // The field groups the digits in fours joined by dashes as they are typed; the regex adds
        // a dash after each four digits followed by a digit, so 4111111111111111 must read
        // 4111-1111-1111-1111.
        assertEquals(cardNumber.replaceAll("(\\d{4})(?=\\d)", "$1-"), number.getText().toString());
        // A null expected error means the number field must show no error at all.
        assertEquals(numberError, number.getError() == null ? null : number.getError().toString());
        ((Spinner) card.findViewById(R.id.expiry_month_spinner)).setSelection(12);
        ((Spinner) card.findViewById(R.id.expiry_year_spinner)).setSelection(3);
        ((EditText) card.findViewById(R.id.cvv_edittext)).setText("123");
        // A short idle runs pending main-looper work before Submit is pressed.
        idle(100);
        card.findViewById(R.id.submit_button).performClick();
        return card;
    }

    /**
     * The gateway step a WebView would take: the payment screen's page is fetched from the gateway stand-in,
     * whose answer is a form posting the result to the merchant's return address; the SDK catches that
     * address as its page starts, and its result goes back to the merchant's screen.
     */
    private void returnFromGateway(PaymentActivity payment) throws Exception {
        WebView web = payment.findViewById(R.id.sdk_webview);
        // The address the WebView was last told to load is fetched over HTTP, and the first form
        // of the returned page gives the return address and its hidden fields.
        String[] result = formSubmission(fetch(shadowOf(web).getLastLoadedUrl(), null));
        // Starting a page at the return address with the fields as a query string is the event the
        // SDK's WebViewClient reacts to by finishing the payment screen with its result.
        shadowOf(web).getWebViewClient().onPageStarted(web, result[0] + "?" + result[1], null);
        idle(100);
        assertTrue(payment.isFinishing());
        // The payment screen's result goes to the merchant screen as the answer to paymentStart,
        // and the longer idle gives the app time to report the payment and start the next screen.
        shadowOf(merchant).receiveResult(paymentStart, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        idle(500);
    }

    /**
     * Polls nextStarted until an Intent for the given activity class turns up; Intents for other
     * classes are taken off the queue and dropped, and the one-element array lets the lambda keep
     * the match between polls.
     */
    private static Intent waitForStarted(Class<? extends Activity> screen) {
        Intent[] started = new Intent[1];
        waitFor(screen.getSimpleName(), () -> {
            Intent next = nextStarted();
            if (next != null && screen.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }
}
