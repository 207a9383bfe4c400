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
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

// the same class loading as the other payment tests, which share one Robolectric sandbox with it
public class CardEntryActivityTest extends AppTest {

    /** The card form, opened by the payment screen for the extras SomeEarlierMerchantActivity gives it. */
    private static CardEntryActivity cardForm() {
        Intent pay = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra("PaymentGateway", "https://pay.paygate.example/IPGSG/payment.aspx")
                .putExtra("ServiceID", "FCW").putExtra("Password", "fcw-sandbox-key")
                .putExtra("MerchantReturnURL", "https://www.ordering-portal.example/payment/return")
                .putExtra("TransactionType", "SALE").putExtra("PymtMethod", "CC").putExtra("cardPageEnabled", true)
                .putExtra("PaymentID", "1").putExtra("OrderNumber", "1").putExtra("Amount", "5.85")
                .putExtra("CurrencyCode", "USD").putExtra("CustName", "Maya Singh")
                .putExtra("CustEmail", "maya@example.com").putExtra("CustPhone", "5125550123");
        launch(pay);
        return launch(nextStarted());
    }

    @Test
    public void incompleteOrExpiredCardsStayOnTheForm() {
        CardEntryActivity card = cardForm();
        EditText holder = card.findViewById(R.id.card_holder_name_edittext);
        EditText number = card.findViewById(R.id.card_number_edittext);
        EditText cvv = card.findViewById(R.id.cvv_edittext);

        card.findViewById(R.id.submit_button).performClick();
        assertEquals("Please enter the card holder name", holder.getError().toString());
        assertEquals("Please enter a valid card number", number.getError().toString());
        assertEquals("Please enter a valid CVV", cvv.getError().toString());
        assertFalse(card.isFinishing());

        // a complete card expiring this month (the form's clock is GMT+8) is refused; a year later it is taken
        holder.setText("Maya Singh");
        number.setText("5555555555554444");
        cvv.setText("123");
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        Spinner month = card.findViewById(R.id.expiry_month_spinner);
        Spinner year = card.findViewById(R.id.expiry_year_spinner);
        month.setSelection(now.get(Calendar.MONTH) + 1);
        year.setSelection(1);
        idle(100);
        card.findViewById(R.id.submit_button).performClick();
        assertFalse(card.isFinishing());

        year.setSelection(2);
        idle(100);
        card.findViewById(R.id.submit_button).performClick();
        assertTrue(card.isFinishing());
        Intent filled = shadowOf(card).getResultIntent();
        assertEquals(0, shadowOf(card).getResultCode());
        assertEquals("5555555555554444", filled.getStringExtra("CardNo"));
        assertEquals(String.format("%d%02d", now.get(Calendar.YEAR) + 1, now.get(Calendar.MONTH) + 1),
                filled.getStringExtra("CardExp"));
    }

    @Test
    public void leavingTheCardFormCancelsThePayment() {
        CardEntryActivity card = cardForm();
        card.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to cancel this payment?", shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(card.isFinishing());
        assertEquals(-999, shadowOf(card).getResultCode());
        assertEquals("Buyer cancelled", shadowOf(card).getResultIntent().getStringExtra("TxnMessage"));
    }
}
