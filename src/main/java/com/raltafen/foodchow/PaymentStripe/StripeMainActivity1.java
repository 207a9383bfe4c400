/*
 * Takes card details, turns them into a Stripe token, charges the order through the app's payment
 * endpoint and passes that endpoint's reply on to a second web service. The last step shows either
 * the thank-you screen or an error. The click handler set up in onCreate starts the chain:
 * createToken's success callback calls makeStripeCall. Its Volley response is stored in
 * stripe_response and starts AsyncSaveStripeResponse, which calls send on a background thread and
 * handles the parsed result on the UI thread. Order data comes from intent extras and from static
 * fields of DeliveryMethodFragment and ViewMenuAndOrderActivity. A loading dialog covers the steps
 * and is cancelled when tokenizing or the charge request fails, and before the final result is
 * shown.
 */
package com.raltafen.foodchow.PaymentStripe;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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
import com.stripe.android.view.CardMultilineWidget;
import com.raltafen.foodchow.PaymentCCAvenue.utility.LoadingDialog;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.activities.ViewMenuAndOrderActivity;
import com.raltafen.foodchow.fragment.DeliveryMethodFragment;
import com.raltafen.foodchow.utils.CommonFunctions;
import com.raltafen.foodchow.utils.Debugger;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class StripeMainActivity1 extends AppCompatActivity {
    private Toolbar toolbar;

    private CardMultilineWidget mCardInputWidget;

    private Button btnPay;

    /**
     * Holds the charge endpoint's reply body. It is written in onResponse before the task starts
     * and read later by doInBackground on a background thread.
     */
    private String stripe_response = "";
    /**
     * Order total rounded to two decimals in onCreate. It is sent as amt and shown on the
     * thank-you screen through String.valueOf, so 20.0 goes out as "20.0".
     */
    private double amount;
    private String order_id, user_email, currency_code, user_name, currency_symbol;
    private String pk_key;
    /**
     * Set to 0.00 and only passed through to the thank-you screen.
     */
    private double discounted_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The whole setup runs inside one try, so an exception at any step is only printed. The
        // steps after it, including wiring the pay button, then do not run.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.stripe_activity_main1);

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Secure Payment");

            mCardInputWidget = findViewById(R.id.card_multiline_widget);

            order_id = (getIntent().getStringExtra("order_id"));
            // Comes from a static field of DeliveryMethodFragment rather than the intent, so that
            // fragment must have set it before this screen opens. The next statement rounds it by
            // formatting with Locale.US: 19.999 becomes "20.00" and then 20.0. The fixed locale
            // keeps a dot as the decimal separator so parseDouble can read the text back.
            amount = (DeliveryMethodFragment.total_price);

            //round off
            amount = Double.parseDouble(String.format(Locale.US, "%.2f", amount));

            user_email = getIntent().getStringExtra("user_email");

            // Fixed currency sent to the charge endpoint, separate from the currency_symbol extra
            // used only for display.
            currency_code = "USD";
            discounted_price = 0.00;

            // Publishable key handed to the Stripe client when the card is tokenized.
            pk_key = "YOUR_STRIPE_PUBLISHABLE_KEY";
            currency_symbol=getIntent().getStringExtra("currency_symbol");
            user_name=getIntent().getStringExtra("user_name");


            btnPay = (Button) findViewById(R.id.btnPay);
            btnPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The widget gives null when its entries don't form a card. In that case only
                    // a toast is shown and no loading dialog is opened.
                    Card card = mCardInputWidget.getCard();

                    if (card == null) {
                        CommonFunctions.ToastShort(getContext(), "Error in card");
                    } else {
                        LoadingDialog.showLoadingDialog(getContext(), getResources().getString(R.string.please_wait));
                        // A new Stripe client is built per click. The card data goes to Stripe to
                        // become a token, and only the token id reaches the app's server.
                        Stripe stripe = new Stripe(getApplicationContext(), pk_key);

                        stripe.createToken(card,
                                new TokenCallback() {
                                    @Override
                                    public void onError(Exception e) {
                                        Debugger.debugE("Stripe Error : " + e);
                                        LoadingDialog.cancelLoading();
                                        CommonFunctions.ToastShort(getContext(), String.valueOf(e));
                                    }

                                    @Override
                                    public void onSuccess(Token token) {

                                        // The loading dialog opened before tokenizing is still
                                        // showing here; makeStripeCall's callbacks are the ones
                                        // that cancel it.
                                        Debugger.debugE("Token : " + token.getId());
                                        makeStripeCall(token.getId());


                                    }
                                }
                        );
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the token id with the order id, rounded amount, currency and email to the payment
     * endpoint named by a string resource. A reply starts the save task, while a network or HTTP
     * error cancels the dialog and shows a toast.
     */
    private void makeStripeCall(final String token_id) {
        StringRequest stripeRequest = new StringRequest(Request.Method.POST,
                getString(R.string.stripe_payment),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Only a non-null body moves on to the saving step.
                        if (s != null) {
                            try {
                                Debugger.debugE("Stripe Response : " + s);
                                // Stored in the field because AsyncSaveStripeResponse takes no
                                // arguments and reads the reply from here.
                                stripe_response = s;
                                new AsyncSaveStripeResponse().execute();

                            } catch (Exception e) {
                                LoadingDialog.cancelLoading();
                                CommonFunctions.ToastShort(getContext(), "An error occured! Try again");
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        LoadingDialog.cancelLoading();
                        CommonFunctions.ToastShort(getContext(), "An error occured! Try again");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("stripeToken", token_id);
                params.put("orderId", order_id);
                params.put("amt", String.valueOf(amount));
                params.put("currency", currency_code);
                params.put("email", user_email);

                return params;
            }
        };

        // A fresh request queue is created for every call.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        int socketTimeout = 30000; // 30 seconds
        // Sets a 30000 ms initial timeout, with Volley's default retry count and backoff
        // multiplier for later attempts.
        stripeRequest.setRetryPolicy(new DefaultRetryPolicy(
                socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stripeRequest);
    }

    /**
     * Forwards the stored charge reply through send off the UI thread, then acts on the parsed
     * answer on the UI thread. The json field carries the result between the two.
     */
    private class AsyncSaveStripeResponse extends AsyncTask<String, String, String> {
        String response;
        org.json.JSONObject json = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the loading dialog again for the save step; onPostExecute cancels it before
            // showing any outcome.
            LoadingDialog.showLoadingDialog(getContext(), getResources().getString(R.string.please_wait));
        }

        @Override
        protected String doInBackground(String... parms) {
            try {
                //save Stripe response to server
                response = send(stripe_response);
                // Any exception from send or from parsing its reply leaves json null, which
                // onPostExecute turns into a generic error toast.
                json = new JSONObject(response);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            try {
                LoadingDialog.cancelLoading();

                if (json == null) {
                    CommonFunctions.ToastShort(getContext(), "An error occured! Try again");
                } else {
                    try {
                        // Only a response_code of exactly "1" counts as success. Any other code
                        // shows the server's message in a dialog, and a missing key throws into
                        // the catch below.
                        if (json.getString("response_code").equals("1")) {

                            String message = json.getString("message");

                            DeliveryMethodFragment.NavigateToThankYouScreen(getContext(), user_name,
                                    order_id, message,String.valueOf(amount),
                                    currency_symbol, discounted_price);

                        } else {
                            CommonFunctions.showOkDialog(json.getString("message"), getActivity(), false, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CommonFunctions.ToastShort(getContext(), "An error occured! Try again");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the task's background thread and blocks on the HTTP call. It reads the charge
     * reply's fields, renames tx to TransactionId and adds ShopId from
     * ViewMenuAndOrderActivity.restaurantId. The result is posted as a JSON body to the URL made
     * by joining two string resources. It returns the reply body, or empty text when parsing, a
     * lookup or the request fails.
     */
    private String send(String resultJson) {

        String url = getString(R.string.webservice_dotnet) + getString(R.string.SaveFoodStripeResponseWD);

        String line = "";

        try {

            JSONObject result_obj = new JSONObject(resultJson);

            // getString throws when a key is absent, so any missing field skips the post entirely
            // and the method returns empty text.
            String transactionId = result_obj.getString("tx");
            String payerEmail = result_obj.getString("PayerEmail");

            String payerId = result_obj.getString("PayerId");
            String currencyCode = result_obj.getString("CurrencyCode");
            String payerStatus = result_obj.getString("PayerStatus");
            String orderId = result_obj.getString("OrderId");
            String amount = result_obj.getString("Amount");

            String transType = result_obj.getString("Trans_Type");
            String paymentType = result_obj.getString("Payment_Type");
            String paymentStatus = result_obj.getString("PaymentStatus");

            String restaurantId = ViewMenuAndOrderActivity.restaurantId;

            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            JSONObject json_return = new JSONObject();
            // Errors while filling the object are only printed, so the post still goes out with
            // whatever fields were added.
            try {
                json_return.put("TransactionId", transactionId);
                json_return.put("PayerEmail", payerEmail);
                json_return.put("PayerId", payerId);
                json_return.put("CurrencyCode", currencyCode);
                json_return.put("PayerStatus", payerStatus);
                json_return.put("OrderId", orderId);

                json_return.put("Amount", amount);
                json_return.put("Trans_Type", transType);
                json_return.put("Payment_Type", paymentType);
                json_return.put("PaymentStatus", paymentStatus);
                json_return.put("ShopId", ViewMenuAndOrderActivity.restaurantId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String json_string = json_return.toString();
                StringEntity se = new StringEntity(json_string, "UTF8");
                post.setEntity(se);
                // Tells the receiving service the body is JSON, matching the UTF-8 string entity
                // set above.
                post.setHeader("Content-type", "application/json");
                HttpResponse response = client.execute(post);

                // The reply body becomes the return value; the task then parses it as the JSON
                // object checked in onPostExecute.
                line = EntityUtils.toString(response.getEntity());

            } catch (Exception e) {
                e.printStackTrace();
                line = "";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return line;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Inside the anonymous listeners and the inner task, this refers to those objects. This helper
     * and getContext hand out the activity itself for toasts and dialogs.
     */
    private Activity getActivity() {
        return this;
    }

    private Context getContext() {
        return this;
    }
}
