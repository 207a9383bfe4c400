/*
 * Robolectric tests of the card entry form. cardForm reaches it as a payment does, by launching
 * the payment activity and then the activity it started next. The tests fill the fields, press
 * submit, and check either the field errors with the form still open or the result the form
 * finishes with. Spinners are idled after setSelection so the selection is delivered before
 * submit.
 */
package com.obsaria.sdk.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.raltafen.foodchow.AppTest;
import com.raltafen.foodchow.R;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

// the same class loading as the other payment tests, which share one Robolectric sandbox with it
public class CardEntryActivityTest extends AppTest {

    /** The card form, opened by the payment screen for the extras SomeEarlierMerchantActivity gives it. */
    private static CardEntryActivity cardForm(String amount) {
        // Only the amount varies between tests; cardPageEnabled is set so the payment screen goes
        // on to the card form.
        Intent pay = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra("PaymentGateway", "https://pay.paygate.example/IPGSG/payment.aspx")
                .putExtra("ServiceID", "FCW").putExtra("Password", "fcw-sandbox-key")
                .putExtra("MerchantReturnURL", "https://www.ordering-portal.example/payment/return")
                .putExtra("TransactionType", "SALE").putExtra("PymtMethod", "CC").putExtra("cardPageEnabled", true)
                .putExtra("PaymentID", "1").putExtra("OrderNumber", "1").putExtra("Amount", amount)
                .putExtra("CurrencyCode", "USD").putExtra("CustName", "Maya Singh")
                .putExtra("CustEmail", "maya@example.com").putExtra("CustPhone", "5125550123");
        launch(pay);
        // Launches the intent the payment screen started, which must be the card form.
        return launch(nextStarted());
    }

    @Test
    public void incompleteOrExpiredCardsStayOnTheForm() {
        CardEntryActivity card = cardForm("5.85");
        EditText holder = card.findViewById(R.id.card_holder_name_edittext);
        EditText number = card.findViewById(R.id.card_number_edittext);
        EditText cvv = card.findViewById(R.id.cvv_edittext);

        // An empty submit sets all three field errors at once, not just the first.
        card.findViewById(R.id.submit_button).performClick();
        assertEquals("Please enter the card holder name", holder.getError().toString());
        assertEquals("Please enter a valid card number", number.getError().toString());
        assertEquals("Please enter a valid CVV", cvv.getError().toString());
        assertFalse(card.isFinishing());

        // a complete card expiring this month (the form's clock is GMT+8) is refused; a year later it is taken
        holder.setText("Maya Singh");
        number.setText("5555555555554444");
        cvv.setText("123");
        // Uses GMT+8 to match the form's clock, so near a month boundary the test and the form
        // agree on the current month.
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        Spinner month = card.findViewById(R.id.expiry_month_spinner);
        Spinner year = card.findViewById(R.id.expiry_year_spinner);
        // Spinner position n is month n, so MONTH + 1 picks the current month, e.g. position 6 for
        // June.
        month.setSelection(now.get(Calendar.MONTH) + 1);
        // Year position 1 is this year and position 2 next year, as the expected CardExp shows.
        year.setSelection(1);
        idle(100);
        card.findViewById(R.id.submit_button).performClick();
        assertFalse(card.isFinishing());

        year.setSelection(2);
        idle(100);
        card.findViewById(R.id.submit_button).performClick();
        assertTrue(card.isFinishing());
        Intent filled = shadowOf(card).getResultIntent();
        // A filled card returns code 0, which is RESULT_CANCELED, not RESULT_OK.
        assertEquals(0, shadowOf(card).getResultCode());
        assertEquals("5555555555554444", filled.getStringExtra("CardNo"));
        // CardExp is the four-digit year followed by the zero-padded month, so month 7 ends in 07.
        assertEquals(String.format("%d%02d", now.get(Calendar.YEAR) + 1, now.get(Calendar.MONTH) + 1),
                filled.getStringExtra("CardExp"));
    }

    @Test
    public void leavingTheCardFormCancelsThePayment() {
        CardEntryActivity card = cardForm("5.85");
        // Goes through the dispatcher, so the form's back handling asks for confirmation instead
        // of finishing at once.
        card.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to cancel this payment?", shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(card.isFinishing());
        // A cancel returns -999, distinct from the 0 of a filled card.
        assertEquals(-999, shadowOf(card).getResultCode());
        assertEquals("Buyer cancelled", shadowOf(card).getResultIntent().getStringExtra("TxnMessage"));
    }

    @Test
    public void aLargeAmountAndTheExpiryStayPlainNumbersOnAMarathiPhone() {
        Locale locale = Locale.getDefault();
        // Marathi formats digits as Devanagari by default, so this catches locale-sensitive
        // formatting of the amount or expiry.
        Locale.setDefault(new Locale("mr", "IN"));
        try {
            CardEntryActivity card = cardForm("1234567.89");
            assertEquals("1234567.89", card.getIntent().getStringExtra("Amount"));
            ((EditText) card.findViewById(R.id.card_holder_name_edittext)).setText("Maya Singh");
            ((EditText) card.findViewById(R.id.card_number_edittext)).setText("5555555555554444");
            ((EditText) card.findViewById(R.id.cvv_edittext)).setText("123");
            ((Spinner) card.findViewById(R.id.expiry_month_spinner)).setSelection(3);
            ((Spinner) card.findViewById(R.id.expiry_year_spinner)).setSelection(2);
            idle(100);
            card.findViewById(R.id.submit_button).performClick();
            // Month position 3 and year position 2 must give next year followed by 03, in ASCII
            // digits.
            int year = Calendar.getInstance(TimeZone.getTimeZone("GMT+8")).get(Calendar.YEAR) + 1;
            assertEquals(year + "03", shadowOf(card).getResultIntent().getStringExtra("CardExp"));
        } finally {
            // The default locale is JVM-wide, so it is restored even on failure.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aSavedCardTheGatewayCannotShowLeavesTheFormToTypeIn() {
        Intent saved = new Intent(RuntimeEnvironment.getApplication(), CardEntryActivity.class)
                .putExtra("PaymentGateway", "https://pay.paygate.example/IPGSG/payment.aspx")
                .putExtra("ServiceID", "FCW").putExtra("Password", "fcw-sandbox-key")
                .putExtra("CustEmail", "maya@example.com").putExtra("CustPhone", "5125550123")
                .putExtra("Token", "tok_1").putExtra("TokenType", "OCP");
        CardEntryActivity card = launch(saved);
        // Waits for the saved-card dialog to close; the form is then left empty, so submit flags
        // the card number.
        waitFor("the saved card", () -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        card.findViewById(R.id.submit_button).performClick();
        assertEquals("Please enter a valid card number",
                ((EditText) card.findViewById(R.id.card_number_edittext)).getError().toString());
    }
}
