/*
 * Collects card details, checks the expiry date and CVC length, turns the card into a Stripe token
 * and posts that token with the order details to a payment endpoint through Volley. The endpoint's
 * reply is kept in stripe_response, and an AsyncTask then reshapes chosen fields of it into a JSON
 * body and posts that to a second web service on a background thread. The second service's
 * response_code decides between the thank-you screen and a message dialog. Focus changes on the
 * CVC field swap the card number field's left icon between the brand logo and a CVC icon, and set
 * the CVC length limit for the brand.
 */
package com.raltafen.foodchow.PaymentStripe;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.stripe.android.view.CardNumberEditText;
import com.stripe.android.view.ExpiryDateEditText;
import com.stripe.android.view.StripeEditText;
import com.raltafen.foodchow.PaymentCCAvenue.utility.LoadingDialog;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.activities.ViewMenuAndOrderActivity;
import com.raltafen.foodchow.fragment.DeliveryMethodFragment;
import com.raltafen.foodchow.utils.CommonFunctions;
import com.raltafen.foodchow.utils.Debugger;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class StripeMainActivity extends AppCompatActivity {

    /**
     * Raw body of the payment endpoint's reply. It is set on the main thread in the Volley
     * listener just before the AsyncTask starts, and doInBackground reads it, so it must be
     * assigned before execute() is called.
     */
    private String stripe_response = "";
    private Toolbar toolbar;
    private String order_id, amount, currency_code, pk_key, currency_symbol, user_email,user_name;
    /**
     * Defaults to 0 when the Intent has no such extra; it is only passed on to the thank-you
     * screen.
     */
    private double discounted_price;

    //Card image
    static final String CARD_MULTILINE_TOKEN = "CardMultilineView";
    /**
     * Brand last applied by updateBrand, starting as Card.UNKNOWN; it picks the CVC icon and
     * helper text.
     */
    private String mCardBrand;
    /**
     * Default hint colour of the card number field, used to tint the unknown-brand and CVC icons
     * so they match the hint text.
     */
    private int mTintColorInt;
    /**
     * Keeps the vertical shift of the icon bounds to one application. Later calls copy bounds from
     * an icon that is already shifted, so shifting again would move it further each time.
     */
    private boolean mHasAdjustedDrawable;

    private Button btnPay;

    // Card and info
    private ExpiryDateEditText mExpiryDateEditText;
    private CardNumberEditText mCardNumberEditText;
    private StripeEditText mCvcEditText;

    /**
     * Counts trimmed characters only and doesn't check that they are digits. AmEx needs exactly 4
     * and every other brand exactly 3, so " 123 " passes for Visa while "1234" fails. Null gives
     * false.
     */
    static boolean isCvcMaximalLength(String cardBrand, String cvcValue) {
        if (cvcValue == null) {
            return false;
        }

        // CVC must be 3 digits unless it's an AmEx card, which should have a 4-digit CVC
        if (Card.AMERICAN_EXPRESS.equals(cardBrand)) {
            return cvcValue.trim().length() == 4;
        } else {
            return cvcValue.trim().length() == 3;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // All setup runs inside one try, so a failure at any step only prints the stack trace and
        // leaves the screen partly set up.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.stripe_activity_main);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // getSupportActionBar is non-null here because the toolbar was just installed as the
            // action bar.
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Secure Payment");

            order_id = getIntent().getStringExtra("order_id");

            discounted_price = getIntent().getDoubleExtra("discounted_price", 0);
            amount = getIntent().getStringExtra("amount");
            user_email = getIntent().getStringExtra("user_email");
            currency_code = getIntent().getStringExtra("currency_code");

            pk_key = "YOUR_STRIPE_PUBLISHABLE_KEY";
            currency_symbol = getIntent().getStringExtra("currency_symbol");
            user_name = getIntent().getStringExtra("user_name");

            mExpiryDateEditText = (ExpiryDateEditText) findViewById(R.id.edt_expiry);
            mCardNumberEditText = (CardNumberEditText) findViewById(R.id.edt_card);
            mCvcEditText = (StripeEditText) findViewById(R.id.edt_cvv);
            // The tint colour is read from the card field's hint colours before any icon is
            // swapped.
            mTintColorInt = mCardNumberEditText.getHintTextColors().getDefaultColor();
            initFocusChangeListeners();
            mCardBrand = Card.UNKNOWN;
            btnPay = (Button) findViewById(R.id.btnPay);
            btnPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getData returns null for every kind of invalid input, so all of them produce
                    // the same toast.
                    Card card = getData();
                    if (card == null) {
                        CommonFunctions.ToastShort(getContext(), "Error in card");
                    } else {
                        // This dialog stays up until the token error, the Volley error or the
                        // AsyncTask's post-execute step cancels it.
                        LoadingDialog.showLoadingDialog(getContext(), "Loading...");
                        Stripe stripe = new Stripe(getApplicationContext(), pk_key);
                        stripe.createToken(card, new TokenCallback() {
                            @Override
                            public void onError(Exception error) {
                                LoadingDialog.cancelLoading();
                                error.printStackTrace();
                                CommonFunctions.ToastShort(getContext(), "An error occured! Try again");
                            }

                            @Override
                            public void onSuccess(Token token) {
                                Debugger.debugE("Token : " + token.getId());
                                makeStripeCall(token.getId());
                            }
                        });
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Builds a Card only when the expiry has two all-digit parts, is not in the past, and the CVC
     * has the exact length for the brand; otherwise it returns null. The card number itself is not
     * checked here.
     */
    private Card getData() {
        try {
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            String card = mCardNumberEditText.getText().toString();
            String cvc = mCvcEditText.getText().toString();
            // For example "08/27" splits into "08" and "27".
            String[] date = mExpiryDateEditText.getText().toString().trim().split("/");
            boolean isCvc = isCvcMaximalLength(mCardNumberEditText.getCardBrand(), mCvcEditText.getText().toString());
            boolean isGoodYear = false;
            // The pattern also matches an empty part, as in "/27"; Integer.parseInt("") then
            // throws, and the catch below turns that into null.
            if (date.length == 2 && date[0].matches("^[0-9]*$") && date[1].matches("^[0-9]*$")) {
                // Expand a short year to four digits
                if (date[1].length() == 2) date[1] = "20" + date[1];
                else if (date[1].length() == 3) date[1] = "2" + date[1];

                // && binds tighter than ||, so this reads as a later year, or the current year
                // with a month not yet passed. Calendar.MONTH is zero-based, hence the +1: in June
                // (MONTH 5) "06" passes and "05" fails.
                if (Integer.parseInt(date[1]) > currentYear || Integer.parseInt(date[1]) == currentYear
                        && Integer.parseInt(date[0]) >= Calendar.getInstance().get(Calendar.MONTH) + 1) {
                    isGoodYear = true;
                }
            }
            if (isGoodYear && isCvc) {
                // addLoggingToken tags the card with CARD_MULTILINE_TOKEN.
                return new Card(card, Integer.parseInt(date[0]), Integer.parseInt(date[1]), cvc)
                        .addLoggingToken(CARD_MULTILINE_TOKEN);
            } else {
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private void initFocusChangeListeners() {
        mCvcEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // On gaining focus, the brand is taken from the number field, which resets the
                    // CVC filter and icon. The CVC icon is then shown if the CVC is not yet full
                    // length.
                    updateBrand(mCardNumberEditText.getCardBrand());
                    flipToCvcIconIfNotFinished();
                } else {
                    // revert to original drawable.
                    updateBrand(mCardBrand);

                    // Remove the hint, it only needs to be shown when focused.
                    mCvcEditText.setHint("");
                }
            }
        });
    }

    /**
     * Returns the AmEx helper string for AmEx cards and the general one for every other brand.
     */
    private int getCvcHelperText() {
        return Card.AMERICAN_EXPRESS.equals(mCardBrand) ? R.string.cvc_multiline_helper_amex :
                R.string.cvc_multiline_helper;
    }

    /**
     * Reads mCardBrand, so it must run after updateBrand has set the brand, as the focus listener
     * does. The CVC icon is tinted.
     */
    private void flipToCvcIconIfNotFinished() {
        boolean cvcComplete = isCvcMaximalLength(mCardBrand,
                mCvcEditText.getText().toString());

        if (!cvcComplete) {
            int cvcIcon = Card.AMERICAN_EXPRESS.equals(mCardBrand) ?
                    R.drawable.ic_cvc_amex : R.drawable.ic_cvc;
            updateDrawable(cvcIcon, true);
        }
    }

    private void makeStripeCall(final String token) {

        // The URL comes from a string resource. Volley delivers both listeners on the main thread.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getString(R.string.stripe_payment),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                Debugger.debugE("Stripe Response : " + response);
                                stripe_response = response;
                                // The click's loading dialog is still open here. The task's
                                // onPreExecute shows another dialog with the please-wait text.
                                new AsyncSaveStripeResponse().execute();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoadingDialog.cancelLoading();
                        CommonFunctions.ToastShort(getContext(), "An error occured! Try again");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String, String> params = new HashMap<String, String>();

                //Adding parameters
                params.put("stripeToken", token);
                params.put("orderId", order_id);
                params.put("amt", amount);
                params.put("currency", currency_code);
                params.put("email", user_email);

                //returning parameters
                return params;
            }
        };

        // A new request queue is created for every payment attempt.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        // 30 s timeout with one retry. Volley adds timeout × multiplier on each retry, so the
        // second attempt waits up to 60 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        requestQueue.add(stringRequest);
    }

    /**
     * Stores the card brand and updates the CVC length limit and the card icon to match it.
     */
    private void updateBrand(String cardBrand) {
        mCardBrand = cardBrand;
        updateCvc(mCardBrand);
        // Only the unknown-brand icon is tinted; real brand logos keep their own colours.
        updateDrawable(Card.BRAND_RESOURCE_MAP.get(cardBrand),
                Card.UNKNOWN.equals(cardBrand));
    }

    private void updateCvc(String cardBrand) {
        if (Card.AMERICAN_EXPRESS.equals(cardBrand)) {
            // setFilters replaces any filters already on the field. The limits of 4 and 3 match
            // isCvcMaximalLength.
            mCvcEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            Debugger.debugE("Err CVV : " + getResources().getString(R.string.cvc_amex_hint));
        } else {
            mCvcEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            Debugger.debugE("Err CVV : " + getResources().getString(R.string.cvc_number_hint));
        }
    }

    private void updateDrawable(int drawableResId, boolean tint) {
        Drawable brandDrawable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the overload with a theme argument is used, here with a null
            // theme.
            brandDrawable = getResources().getDrawable(drawableResId, null);
        } else {
            brandDrawable = getResources().getDrawable(drawableResId);
        }

        Drawable[] drawables = mCardNumberEditText.getCompoundDrawables();
        Drawable currentDrawable = drawables[0];
        // Nothing changes when the field has no left drawable, so an icon is only ever swapped,
        // never added.
        if (currentDrawable == null) {
            return;
        }

        Rect bounds = new Rect();
        // The new icon takes the current icon's bounds, keeping the same size and position.
        currentDrawable.copyBounds(bounds);
        int padding = mCardNumberEditText.getCompoundDrawablePadding();
        if (!mHasAdjustedDrawable) {
            // Moves the icon up once by the buffer. With a buffer of 4, bounds 0..48 become
            // -4..44.
            bounds.top -= getDynamicBufferInPixels();
            bounds.bottom -= getDynamicBufferInPixels();
            mHasAdjustedDrawable = true;
        }
        brandDrawable.setBounds(bounds);
        // The drawable is wrapped for DrawableCompat tinting, and mutate keeps the tint off other
        // users of the same resource.
        brandDrawable = DrawableCompat.wrap(brandDrawable);

        if (tint) {
            DrawableCompat.setTint(brandDrawable.mutate(), mTintColorInt);
        }

        // The padding read before the swap is set back after setCompoundDrawables.
        mCardNumberEditText.setCompoundDrawablePadding(padding);
        mCardNumberEditText.setCompoundDrawables(brandDrawable, null, null, null);
    }

    private int getDynamicBufferInPixels() {
        // getDimension returns the value already converted to pixels as a float. HALF_DOWN then
        // rounds 4.5 to 4 and 4.6 to 5.
        float distanceBufferDp = getResources()
                .getDimension(R.dimen.card_icon_multiline_padding_bottom);

        BigDecimal bigDecimal = new BigDecimal(distanceBufferDp);
        bigDecimal = bigDecimal.setScale(0, RoundingMode.HALF_DOWN);
        return bigDecimal.intValue();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen.
            case android.R.id.home:
                StripeMainActivity.this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Runs send on a background thread and passes the parsed reply to onPostExecute on the main
     * thread through the json field.
     */
    private class AsyncSaveStripeResponse extends AsyncTask<String, String, String> {

        /**
         * Stays null when send fails: send then returns an empty string, and new JSONObject("")
         * throws.
         */
        JSONObject json = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.showLoadingDialog(getContext(), getResources().getString(R.string.please_wait));
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                String jsonStr = send(stripe_response);
                json = new JSONObject(jsonStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The return value is unused; the result travels through json.
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {

            try {
                LoadingDialog.cancelLoading();
                if (json == null) {
                    CommonFunctions.ToastShort(getContext(), "An error occured! Try again");
                } else {

                    boolean res = false;
                    try {
                        // Only the string "1" counts as success. A missing key makes getString
                        // throw, which leads to the toast below.
                        res = json.getString("response_code").equals("1");
                        if (res) {
                            DeliveryMethodFragment.NavigateToThankYouScreen(getContext(), user_name, order_id,
                                    json.getString("message"), amount, currency_symbol, discounted_price);
                        } else {
                            // Any other code shows the server's message in a dialog.
                            CommonFunctions.showOkDialog(json.getString("message"), getActivity(), false, true);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        CommonFunctions.ToastShort(getContext(), "An error occured! Try again");
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Blocking HTTP call, run only from doInBackground. All ten keys must be present in jobj,
     * because getString throws on a missing one and the method then returns an empty string.
     */
    private String send(String jobj) {
        StringBuilder stringBuilder = new StringBuilder();
        try {

            // The request URL is a base address resource followed by a path resource.
            String url = getString(R.string.webservice_dotnet) + getString(R.string.SaveFoodStripeResponseWD);

            JSONObject jsonRootObject = new JSONObject(jobj);

            // "tx" is sent as TransactionId; the other keys keep their names, with PayerStatus
            // read into PayerStauts.
            String tx = jsonRootObject.getString("tx");
            String PayerEmail = jsonRootObject.getString("PayerEmail");
            String PayerId = jsonRootObject.getString("PayerId");
            String CurrencyCode = jsonRootObject.getString("CurrencyCode");
            String PayerStauts = jsonRootObject.getString("PayerStatus");
            String OrderId = jsonRootObject.getString("OrderId");
            String Amount = jsonRootObject.getString("Amount");
            String Trans_Type = jsonRootObject.getString("Trans_Type");
            String Payment_Type = jsonRootObject.getString("Payment_Type");
            String PaymentStatus = jsonRootObject.getString("PaymentStatus");
            // Read from a static field of another activity. If it is null, JSONObject.put removes
            // ShopId from the body.
            String shopId = ViewMenuAndOrderActivity.restaurantId;

            HttpClient client = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);

            JSONObject parent = new JSONObject();
            try {
                parent.put("TransactionId", tx);
                parent.put("PayerEmail", PayerEmail);
                parent.put("PayerId", PayerId);
                parent.put("CurrencyCode", CurrencyCode);
                parent.put("PayerStatus", PayerStauts);
                parent.put("OrderId", OrderId);
                parent.put("Amount", Amount);
                parent.put("Trans_Type", Trans_Type);
                parent.put("Payment_Type", Payment_Type);
                parent.put("PaymentStatus", PaymentStatus);
                parent.put("ShopId", shopId);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            String param = parent.toString();
            Debugger.debugE("URL : " + param);
            // The body is encoded with the "UTF8" charset, and the JSON content type is set by the
            // header below.
            StringEntity Entity = new StringEntity(param, "UTF8");
            httpPost.setEntity(Entity);
            httpPost.setHeader("Content-type", "application/json");

            org.apache.http.HttpResponse response = client.execute(httpPost);
            // The status code is not examined; whatever body arrives is returned for the caller to
            // parse.
            String responseBody = EntityUtils.toString(response.getEntity());
            Debugger.debugE("Response : " + responseBody);
            stringBuilder.append(responseBody);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returns an empty string when any step above threw.
        return stringBuilder.toString();
    }

    /**
     * Returns this activity for calls made from anonymous classes, where this would mean the inner
     * object.
     */
    private Activity getActivity() {
        return this;
    }

    /**
     * Same as getActivity, typed as Context for toasts and dialogs.
     */
    private Context getContext() {
        return this;
    }

}
