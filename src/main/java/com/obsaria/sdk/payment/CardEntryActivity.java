/*
 * Collects card details for a payment, or shows a saved card when the intent carries a token, and
 * returns everything to the payment screen through the intent extras. onCreate reads the extras,
 * may start an asynchronous card lookup, builds the expiry spinners from the current date, binds
 * the views and then wires the listeners. The same extras Bundle is shared throughout: the lookup
 * writes card data into it, fillCardFromExtras reads it back into the views, and the submit
 * handler adds the entered values before handing it to returnToPayment. The back button and the
 * exit dialog end the activity with a buyer-cancelled result instead.
 */
package com.obsaria.sdk.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.raltafen.foodchow.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import util.Logger;
import util.SdkConfig;
import util.SdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import validation.CardValidator;

public class CardEntryActivity extends AppCompatActivity {

    private ImageView visaIcon;
    private ImageView mastercardIcon;
    private EditText cardHolderInput;
    private EditText cardNumberInput;
    private EditText cvvInput;
    private CheckBox ocpCheckBox;
    private Button   submitButton;
    private Spinner expiryMonthSpinner;
    private Spinner expiryYearSpinner;

    private Bundle extras;
    private List<String> monthList;
    private List<String> yearList;
    private int currentYear;
    private int currentMonth;


    /**
     * Set by updateCardIcons from the first digit of the card number; submit requires one of the
     * two brand flags when no token is used.
     */
    private boolean isVisa       = false;
    private boolean isMastercard = false;
    /**
     * True only when both TokenType and Token extras are non-empty; it is reset to false when the
     * lookup fails, so the card number is validated again.
     */
    private boolean hasToken     = false;

    private static final String REQUEST_ID = "SOPCard";
    /**
     * The order of these names is the order of the query parameters sent by buildRequestUrl.
     */
    public static final String[] REQUEST_FIELDS = {"CustEmail","CustPhone","ServiceID","Token","TokenType"};
    /**
     * The order differs from REQUEST_FIELDS and decides the order of the values in the hash input
     * built by computeHash.
     */
    public static final String[] HASH_FIELDS = {"ServiceID","CustEmail","CustPhone","Token"};
    private static final String TAG = "CardEntryActivity";

    private AlertDialog loadingDialog;

    /**
     * True when the configured payment URL matches the fixed gateway address; it decides whether
     * two specific card numbers skip the checksum check in CardNumberWatcher.
     */
    private boolean isSecurePay     = false;
    private boolean cvvOptional     = false;
    private boolean cardHolderOptional = false;
    private boolean tokenizeRequired   = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_entry);

        extras = getIntent().getExtras();

        // Intercept back button - call showExitDialog
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                showExitDialog();
            }
        };
        // The callback is created enabled, so every back press opens the exit dialog instead of
        // closing the activity directly.
        getOnBackPressedDispatcher().addCallback(this, callback);

        // Check whether token flow is active
        if (extras.getString("TokenType") != null && extras.getString("Token") != null) {
            hasToken = extras.getString("TokenType").length() > 0 && extras.getString("Token").length() > 0;
        }

        // The dialog cannot be dismissed by the user; only parseCardResponse or handleFetchError
        // close it once the lookup ends.
        if (hasToken) {
            loadingDialog = new AlertDialog.Builder(this).create();
            loadingDialog.setTitle("Loading");
            loadingDialog.setMessage("Fetching card information...");
            loadingDialog.setCancelable(false);
            loadingDialog.show();

            // Volley delivers the response on the main thread, which is still busy with onCreate,
            // so the views bound below already exist when parseCardResponse fills them.
            requestCardInfo();
        }

        tokenizeRequired = extras.getBoolean("TokenizeRequired", false);

        // The URL is lowercased before the case-insensitive comparison, so any casing of the
        // gateway address matches.
        String paymentUrl = SdkConfig.getInstance(getApplicationContext()).getPaymentUrl(extras).toLowerCase();
        isSecurePay       = paymentUrl.equalsIgnoreCase("https://securepay.gateway.example/ipg/payment.aspx");

        initCurrentDate();
        bindViews();


        // Listeners are attached only after bindViews, because they refer to the spinners, the
        // checkbox and the submit button.
        bindListeners();

        // Hidden fields are also skipped by submit validation and left out of the returned extras.
        cvvOptional = extras.getBoolean("CVVOptional", false);
        if (cvvOptional) {
            cvvInput.setVisibility(View.GONE);
        }
        cardHolderOptional = extras.getBoolean("CardHolderOptional", false);
        if (cardHolderOptional) {
            cardHolderInput.setVisibility(View.GONE);
        }

    }

    private void initCurrentDate() {
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
        if (timeZone.getRawOffset() != 28800000) {
            System.exit(0);
        }

        SimpleTimeZone simpleTimeZone = new SimpleTimeZone(0, timeZone.getID());
        Calendar calendar = new GregorianCalendar(simpleTimeZone);

        currentYear  = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so adding one gives 1 to 12, the same values as the
        // "01" to "12" month entries.
        currentMonth = calendar.get(Calendar.MONTH) + 1;
    }

    private void bindViews() {
        visaIcon    = (ImageView) findViewById(R.id.visaIcon);
        mastercardIcon = (ImageView) findViewById(R.id.mastercardIcon);
        // Passing "0" matches no brand, so both icons start faded and both brand flags start
        // false.
        updateCardIcons("0");

        cardHolderInput = (EditText) findViewById(R.id.card_holder_name_edittext);
        cardHolderInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(30)});

        cardNumberInput = (EditText) findViewById(R.id.card_number_edittext);
        // 22 characters allow up to 19 digits plus the three dashes that CardNumberWatcher
        // inserts.
        cardNumberInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(22)});

        cvvInput = (EditText) findViewById(R.id.cvv_edittext);
        cvvInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(5)});

        expiryMonthSpinner = (Spinner) findViewById(R.id.expiry_month_spinner);
        populateMonths();

        expiryYearSpinner = (Spinner) findViewById(R.id.expiry_year_spinner);
        populateYears();

        ocpCheckBox = (CheckBox) findViewById(R.id.ocp_checkbox);
        // Checked by default, so submit adds CustOCP and PMEntry unless the user unchecks it.
        ocpCheckBox.setChecked(true);
        submitButton = (Button) findViewById(R.id.submit_button);

    }

    private void bindListeners() {
        cardNumberInput.addTextChangedListener(new CardNumberWatcher());

        expiryMonthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // setError with an empty string shows the error marker on the selected item and
                // null clears it, so both spinners are marked or cleared together whenever either
                // changes.
                TextView yearError = (TextView) expiryYearSpinner.getSelectedView();
                TextView monthError = (TextView) expiryMonthSpinner.getSelectedView();
                String errorStatus = isExpired() ? "" : null;
                monthError.setError(errorStatus);
                yearError.setError(errorStatus);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        expiryYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                TextView yearError = (TextView) expiryYearSpinner.getSelectedView();
                TextView monthError = (TextView) expiryMonthSpinner.getSelectedView();
                String errorStatus = isExpired() ? "" : null;
                monthError.setError(errorStatus);
                yearError.setError(errorStatus);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ocpCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // Only when tokenizing is required does the checkbox gate the submit button; otherwise
            // unchecking it only drops CustOCP and PMEntry from the result.
            if (tokenizeRequired) {
                submitButton.setEnabled(isChecked);
            }
        });

        // Every check runs even after one fails, so all invalid fields show their errors at once,
        // and the extras are written only when isValid is still true.
        submitButton.setOnClickListener((view) -> {
            boolean isValid = true;
            String cardHolder = cardHolderInput.getText().toString();
            String cardNumber = cardNumberInput.getText().toString();
            String cvv        = cvvInput.getText().toString();

            // Validate card holder
            if (!cardHolderOptional) {
                if (cardHolder.isEmpty()) {
                    cardHolderInput.setError(getResources().getString(R.string.sdk_err_cust_name));
                    isValid = false;
                }
            }

            // Validate card number
            if (!hasToken) {
                // 19 characters is 16 digits in four dashed groups; an error already left by
                // CardNumberWatcher, an empty field or a missing brand also rejects the number.
                if ((cardNumberInput.getError() != null || cardNumber.isEmpty())
                        || cardNumber.length() < 19 || !(isMastercard || isVisa)) {
                    cardNumberInput.setError(getResources().getString(R.string.sdk_err_card_no));
                    isValid = false;
                }
            }

            // Validate expiry dates
            if (expiryMonthSpinner.getSelectedItemPosition() == 0) {
                TextView errorText = (TextView) expiryMonthSpinner.getSelectedView();
                errorText.setError("");
                errorText.setTextColor(Color.RED);
                isValid = false;
            }

            if (expiryYearSpinner.getSelectedItemPosition() == 0) {
                TextView errorText = (TextView) expiryYearSpinner.getSelectedView();
                errorText.setError("");
                errorText.setTextColor(Color.RED);
                isValid = false;
            }

            // Validate CVV
            if (!cvvOptional) {
                // With the input filter, an accepted CVV has 3 to 5 characters.
                if (cvv.isEmpty() || cvv.length() < 3) {
                    cvvInput.setError(getResources().getString(R.string.sdk_err_cvv));
                    isValid = false;
                }
            }

            // Final expiry validation
            if (isExpired()) {
                isValid = false;
            }

            if (isValid) {
                // Year text followed by month text gives yyyyMM, for example "2030" and "07"
                // become "203007", the same six-character layout that fillCardFromExtras splits.
                String expiry = ((TextView) expiryYearSpinner.getSelectedView()).getText().toString()
                        + ((TextView) expiryMonthSpinner.getSelectedView()).getText().toString();
                // Dashes come from CardNumberWatcher's grouping, so "4111-1111-1111-1111" is
                // returned as "4111111111111111".
                String cardNoValue = cardNumber.replaceAll("-", "");

                // With a token the card number field only shows a masked number, so CardNo is sent
                // empty and the token extras carry the card.
                if (hasToken) {
                    extras.putString("TokenType",  extras.getString("TokenType"));
                    extras.putString("Token",  extras.getString("Token"));
                    extras.putString("CardNo",    "");
                } else {
                    extras.putString("CardNo", cardNoValue);
                }

                if (!cardHolderOptional) {
                    extras.putString("CardHolder", cardHolder);
                }
                extras.putString("CardExp", expiry);

                if (!cvvOptional) {
                    extras.putString("CardCVV2", cvv);
                }

                if (ocpCheckBox.isChecked()) {
                    extras.putString("CustOCP", "ON");
                    extras.putString("PMEntry", "1");
                }

                returnToPayment(extras, this);
            }
        });
    }

    private void populateMonths() {
        monthList = new ArrayList<>();
        // Index 0 holds the placeholder text, so the month "01" sits at position 1 and "12" at
        // position 12.
        monthList.add(getString(R.string.sdk_str_month));
        for (int i = 1; i < 13; i++) {
            monthList.add(String.format(Locale.US, "%02d", i));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item, monthList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        expiryMonthSpinner.setAdapter(adapter);
    }

    private void populateYears() {
        yearList = new ArrayList<>();
        yearList.add(getString(R.string.sdk_str_year));
        // Sixteen years starting at the current year Y, so the list holds Y to Y+15 after the
        // placeholder.
        for (int i = 0; i < 16; i++) {
            yearList.add(String.valueOf(currentYear + i));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item, yearList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        expiryYearSpinner.setAdapter(adapter);
    }

    // True when both spinners are set and the selected year and month are not after the current ones.
    private boolean isExpired() {
        if (expiryMonthSpinner.getSelectedItemPosition() > 0 && expiryYearSpinner.getSelectedItemPosition() > 0) {
            // Both selected items are plain numbers here, because position 0, the only non-numeric
            // entry, is excluded by the check above.
            int selectedMonth = Integer.parseInt(expiryMonthSpinner.getSelectedItem().toString());
            int selectedYear = Integer.parseInt(expiryYearSpinner.getSelectedItem().toString());

            return currentYear >= selectedYear && currentMonth >= selectedMonth;
        }
        return false;
    }

    private class CardNumberWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Only the first character decides the brand: an empty field passes "0", and any
            // longer text passes its first character.
            String newText = s.length() == 0 ? "0" : s.length() == 1 ?  s.toString() : String.valueOf(s.charAt(0));
            updateCardIcons(newText);

            // Removes each dash that is not at index 4, 9, 14 and so on, or that is the last
            // character, so a dash the user types or one left after a deletion is dropped; the
            // index advances only when nothing is removed.
            int digits = 0;
            while (digits < s.length()) {
                if ('-' == s.charAt(digits) && ((digits+1) % 5 != 0 || (digits+1) == s.length())) {
                    s.delete(digits, digits+1);
                }
                else {
                    digits++;
                }
            }

            // Puts a dash before a digit at index 4, 9, 14 and so on while the text has at most
            // three dash-separated parts, so at most three dashes are added; for example "12345"
            // becomes "1234-5".
            for (int index = 4; index < s.length(); index+=5) {
                char token = s.charAt(index);
                if (Character.isDigit(token) && TextUtils.split(s.toString(), String.valueOf('-')).length <= 3) {
                    // Changing the Editable inside afterTextChanged makes Android call this
                    // watcher again, which is why both loops leave already formatted text
                    // unchanged.
                    s.insert(index, "-");
                }
            }

            if (!hasToken) {
                if (s.length() >= 19) {
                    String cardNumber = s.toString().replaceAll(
                            String.valueOf('-'), "");

                    if (!isSecurePay) {
                        // Outside the gateway matched by isSecurePay, these two numbers return
                        // early and skip the checksum check.
                        if (cardNumber.equals("5555444433332222") || cardNumber.equals("4444333322221414") ) {
                            return;
                        }
                    }

                    // Only runs once 16 digits have been grouped, so a partly typed number shows
                    // no error.
                    if (!CardValidator.isValid(cardNumber)) {
                        cardNumberInput.setError(getResources().getString(R.string.sdk_err_card_no));
                    }
                }
            }
        }
    }

    private void updateCardIcons(String newChar) {
        isVisa = false;
        isMastercard = false;
        // A null value comes from fillCardFromExtras when the lookup returned a card type other
        // than "V" or "M"; the icons then keep their previous images.
        if (newChar == null) {
            try {
                cardNumberInput.setError("Invalid Card");
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        } else {
            // "4" marks the card as Visa, and "5" or "2" as Mastercard; any other first digit
            // clears both flags and fades both icons.
            switch (newChar.substring(0, 1)) {
                case "4":
                    isVisa = true;
                    break;
                case "5":
                case "2":
                    isMastercard = true;
                    break;
            }

            visaIcon.setImageResource(isVisa ? R.drawable.sdk_visa : R.drawable.sdk_visa_faded);
            mastercardIcon.setImageResource(isMastercard ? R.drawable.sdk_mastercard : R.drawable.sdk_mc_faded);
        }
    }

    private void requestCardInfo() {
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        // The lookup goes to the PaymentGateway extra, not to the URL from SdkConfig used for
        // isSecurePay.
        String paymentUrl = extras.getString("PaymentGateway");
        String fetchUrl = buildRequestUrl(paymentUrl);

        queue.add(createCardInfoRequest(fetchUrl, Request.Method.GET));
    }

    private void parseCardResponse(String response)
    {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // An ErrStatus of "0" means the lookup succeeded; any other value clears the token so
            // the user enters a card by hand.
            if (jsonObject.getString("ErrStatus").equals("0")) {
                String cardNo = jsonObject.getString("CardNoMask");
                String cardExp = jsonObject.getString("CardExp");
                String cardName = jsonObject.getString("CardHolder");
                String cardType = jsonObject.getString("CardType");

                extras.putString("CardNo", cardNo);
                extras.putString("CardExp", cardExp);
                extras.putString("CardHolder", cardName);

                // The type is stored as the first digit that updateCardIcons recognizes, "4" for
                // Visa and "2" for Mastercard.
                if (cardType.equals("V")) extras.putString("CardType", "4");
                else if (cardType.equals("M")) extras.putString("CardType", "2");

                fillCardFromExtras();

            } else
            {
                hasToken = false;
                extras.putString("Token", "");
                extras.putString("TokenType", "");
            }
            loadingDialog.dismiss();
        } catch (JSONException e) {
            hasToken = false;
            loadingDialog.dismiss();
            Log.d(TAG, e.toString());
        }
    }

    private void handleFetchError(VolleyError volleyError) {
        hasToken = false;
        loadingDialog.dismiss();
        Log.e(TAG, buildErrorMessage(volleyError));
    }

    private void fillCardFromExtras() {
        String cardName = extras.getString("CardHolder");
        cardHolderInput.setText(cardName);
        cardHolderInput.setEnabled(false);

        // The masked number must have at least 12 characters for these substrings; the first three
        // groups take four characters each and the fourth takes the rest.
        String cardNum = extras.getString("CardNo");
        if (cardNum != null && cardNum.length() > 0) {

            String formattedString = String.format("%s-%s-%s-%s",
                    cardNum.substring(0, 4),
                    cardNum.substring(4, 8),
                    cardNum.substring(8, 12),
                    cardNum.substring(12));

            cardNumberInput.setText(formattedString);
            updateCardIcons(extras.getString("CardType"));
        }
        cardNumberInput.setEnabled(false);

        String cardExp = extras.getString("CardExp");
        // CardExp is yyyyMM: "202811" selects month "11" and year "2028".
        if (cardExp != null && cardExp.length() == 6){
            int monthPos = monthList.indexOf(cardExp.substring(4));
            expiryMonthSpinner.setSelection(monthPos);
            String cardYear = cardExp.substring(0, 4);
            // A year outside the generated range, such as an earlier year, is inserted after the
            // placeholder so indexOf finds it and the selection is not -1.
            if (!yearList.contains(cardYear))  {
                yearList.add(1, cardYear);
            }
            int yearPos = yearList.indexOf(cardExp.substring(0, 4));
            expiryYearSpinner.setSelection(yearPos);
        }

        // The token card cannot be edited, so the OCP option is hidden and the fields lose focus
        // and focusability.
        ocpCheckBox.setVisibility(View.GONE);
        cardHolderInput.clearFocus();
        cardNumberInput.clearFocus();
        ocpCheckBox.clearFocus();
        cardHolderInput.setFocusable(false);
        cardNumberInput.setFocusable(false);
        ocpCheckBox.setFocusable(false);
    }

    private void returnToPayment(Bundle extras, Activity activity) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        // The shared extras, including every value added by submit, go back to the caller as the
        // result intent's extras.
        intent.putExtras(extras);
        // The result code is 0; the caller reads the card data from the extras.
        setResult(0, intent);
        finish();
    }

    /**
     * parseCardResponse receives the response text and handleFetchError receives any Volley
     * failure, so exactly one of them closes the loading dialog.
     */
    private StringRequest createCardInfoRequest(String requestUrl, int method) {
        Response.Listener<String> responseListener = this::parseCardResponse;
        return new StringRequest(method, requestUrl, responseListener, this::handleFetchError);
    }

    private String buildErrorMessage(VolleyError error) {
        String result = "";
        // Connection failures carry no network response.
        String statusCode = error.networkResponse != null
                ? String.valueOf(error.networkResponse.statusCode) : "No response";

        // Timeout and no-connection errors are checked before NetworkError, because
        // NoConnectionError is a subclass of NetworkError in Volley and would otherwise get the
        // more general message.
        if(error instanceof TimeoutError || error instanceof NoConnectionError) {
            result = statusCode + " : Network connection error";
        }
        else if(error instanceof AuthFailureError) {
            result = statusCode + " : Auth error";
        }
        else if(error instanceof ServerError) {
            result = statusCode + " : Server Error";
        }
        else if(error instanceof NetworkError) {
            result = statusCode + " : Network Error";
        }
        else {
            result = "Something's went wrong.";
        }

        return result;
    }

    private String buildRequestUrl(String paymentUrl) {
        // Seconds since the epoch; the same value is sent as DateTime and appended to the hash
        // input, so both sides of the check use one timestamp.
        String dateTime = Long.toString(System.currentTimeMillis() / 1000);
        String hashValue = computeHash(dateTime);
        Uri.Builder uriBuilder = Uri.parse(paymentUrl).buildUpon();

        for (String field : REQUEST_FIELDS) {
            uriBuilder.appendQueryParameter(field, extras.getString(field));
        }
        uriBuilder.appendQueryParameter("TransactionType", REQUEST_ID);
        uriBuilder.appendQueryParameter("DateTime", dateTime);
        uriBuilder.appendQueryParameter("sdk", getApplicationContext().getString(R.string.sdk_version));
        uriBuilder.appendQueryParameter("HashValue", hashValue);

        return uriBuilder.build().toString();
    }

    private String computeHash(String dateTime) {
        StringBuilder hashBuilder = new StringBuilder();
        // The hash input is Password, then ServiceID, CustEmail, CustPhone and Token, then the
        // timestamp, joined with no separator; a missing extra is appended as the text "null".
        hashBuilder.append(extras.getString("Password"));
        for(String field : HASH_FIELDS) {
            hashBuilder.append(extras.getString(field));
        }
        hashBuilder.append(dateTime);

        return SdkUtils.hash(hashBuilder.toString());
    }

    public void showExitDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Falls back to the default title and message when the extras hold none or an empty
            // string, the same rule the MasterPass screen applies.
            String exitMessage  = extras.getString("ExitMessage");
            String exitTitle    = extras.getString("ExitTitle");
            exitTitle = TextUtils.isEmpty(exitTitle) ? getResources().getString(R.string.sdk_default_exit_title) : exitTitle;
            exitMessage = TextUtils.isEmpty(exitMessage) ? getResources().getString(R.string.sdk_default_exit_message) : exitMessage;
            builder.setTitle(exitTitle);
            builder.setMessage(exitMessage);
            // Not cancelable, so the user must choose Exit or Cancel; tapping outside does not
            // close it.
            builder.setCancelable(false);

            builder.setPositiveButton("Exit", (dialog, which) -> cancelPayment(dialog, which));

            builder.setNegativeButton("Cancel", (dialog, which) -> onStayConfirmed(dialog, which));

            builder.create().show();
    }

    private void cancelPayment(DialogInterface dialog, int which) {
        Intent resultIntent = SdkUtils.createResultIntent(
                SdkUtils.STATUS_BUYER_CANCELLED,
                "Buyer cancelled",
                ""
        );
        // Ends the activity with the buyer-cancelled status and message instead of returning any
        // card data.
        setResult(SdkUtils.STATUS_BUYER_CANCELLED, resultIntent);
        finish();
    }

    private static void onStayConfirmed(DialogInterface dialog, int which) {
        // Cancel only logs; the dialog closes and the card form stays as it was.
        Logger.log(TAG, "onCancel back confirmation : ");
    }
}
