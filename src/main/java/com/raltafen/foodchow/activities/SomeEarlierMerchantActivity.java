/*
 * Takes the order prepared by DeliveryMethodFragment through its static fields and hands it to the
 * payment SDK's PaymentActivity as a card sale, then waits for its result. onCreate copies the
 * order id, customer details, currency symbol and a two-decimal amount into fields, and starts the
 * SDK only on a first creation. onActivityResult sends an approved result to savePaymentResponse,
 * which posts it as JSON to the web service. A successful save sets orderFlowStarted and opens the
 * thank-you screen, so onResume closes this activity when the user returns; every other outcome is
 * shown in a dialog.
 */
package com.raltafen.foodchow.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obsaria.sdk.payment.PaymentActivity;
import com.raltafen.foodchow.PaymentCCAvenue.utility.LoadingDialog;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.fragment.DeliveryMethodFragment;
import com.raltafen.foodchow.utils.CommonFunctions;
import com.raltafen.foodchow.utils.Debugger;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * The online payment of an order placed from India: DeliveryMethodFragment has placed the order and
 * set online_id, payEmail, payNumber and payName. The order goes to the payment SDK (card entry, then
 * the gateway page); an approved payment is saved with the order and the order flow goes on as after
 * a Stripe payment.
 */
public class SomeEarlierMerchantActivity extends AppCompatActivity {

    /**
     * Request code matched in onActivityResult, so only the answer of the payment screen started
     * here is handled.
     */
    private static final int REQUEST_ONLINE_PAYMENT = 501;

    private String order_id, amount, user_name, user_email, user_phone, currency_symbol;
    /**
     * Becomes true only after the server confirmed the saved payment and the thank-you screen was
     * started; onResume reads it to close this screen.
     */
    private boolean orderFlowStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            order_id = DeliveryMethodFragment.online_id;
            user_name = DeliveryMethodFragment.payName;
            user_email = DeliveryMethodFragment.payEmail;
            user_phone = DeliveryMethodFragment.payNumber;
            currency_symbol = DeliveryMethodFragment.currency;
            // Locale.US keeps a dot as the decimal separator on any device, so 249.5 becomes
            // "249.50" and never "249,50"; the same string is sent to the SDK and later to the
            // thank-you screen.
            amount = String.format(Locale.US, "%.2f", DeliveryMethodFragment.total_price);

            // A recreated activity has a saved state and does not start the SDK again, so one
            // payment is not opened twice; the fields above are still refilled from the static
            // values on every creation.
            if (savedInstanceState == null) {
                Bundle payment = new Bundle();
                // Gateway, service and return settings come from string resources; the transaction
                // is fixed to a card sale.
                payment.putString("PaymentGateway", getString(R.string.online_payment_gateway));
                payment.putString("ServiceID", getString(R.string.online_payment_service_id));
                payment.putString("Password", getString(R.string.online_payment_password));
                payment.putString("MerchantReturnURL", getString(R.string.online_payment_return_url));
                payment.putString("TransactionType", "SALE");
                payment.putString("PymtMethod", "CC");
                payment.putBoolean("cardPageEnabled", true);
                // The order id is the payment id, the order number and part of the description, so
                // the "PaymentID" extra of the result can be saved as the order id.
                payment.putString("PaymentID", order_id);
                payment.putString("OrderNumber", order_id);
                payment.putString("PaymentDesc", "Order No : " + order_id);
                // Shop name and currency code are static fields of other activities, filled when
                // the restaurant and its menu were opened.
                payment.putString("MerchantName", ViewMenuAndOrderActivity.str_shop_name);
                payment.putString("Amount", amount);
                payment.putString("CurrencyCode", RestaurantDetailActivity.currency_code);
                payment.putString("CustName", user_name);
                payment.putString("CustEmail", user_email);
                payment.putString("CustPhone", user_phone);

                Intent intent = new Intent(this, PaymentActivity.class);
                intent.putExtras(payment);
                // The answer arrives in onActivityResult with REQUEST_ONLINE_PAYMENT.
                startActivityForResult(intent, REQUEST_ONLINE_PAYMENT);
            }
        } catch (Exception e) {
            // If anything above throws, the activity stays open with no payment started and no
            // message shown.
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // back from the thank-you / approved screen: this screen has nothing more to show
        if (orderFlowStarted) {
            finish();
        }
    }

    /**
     * The SDK answers with its TxnStatus as result code and in the "TxnStatus" extra: 0 is an
     * approved payment; any other value (failed, cancelled by the buyer...) comes with "TxnMessage".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of any other request are left to the superclass only.
        if (requestCode != REQUEST_ONLINE_PAYMENT) {
            return;
        }
        try {
            Debugger.debugE("Online payment result : " + resultCode);
            // All three checks must pass: result code 0, a result intent, and a "TxnStatus" extra
            // of 0; a missing extra reads as -1 and is treated as not approved.
            if (resultCode == 0 && data != null && data.getIntExtra("TxnStatus", -1) == 0) {
                savePaymentResponse(data);
            } else {
                // Uses the SDK's "TxnMessage" when there is one; with no intent or no message the
                // text falls back to "Payment cancelled".
                String message = data != null && data.getStringExtra("TxnMessage") != null
                        ? data.getStringExtra("TxnMessage") : "Payment cancelled";
                CommonFunctions.showOkDialog(message, this, true, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the approved payment and the payer details as a JSON body; the loading dialog stays up
     * until the reply or the error arrives.
     */
    private void savePaymentResponse(final Intent data) {
        LoadingDialog.showLoadingDialog(this, getResources().getString(R.string.please_wait));
        String url = getString(R.string.webservice_dotnet) + getString(R.string.SaveFoodStripeResponseWD);
        Debugger.debugE("URL : " + url);

        final JSONObject json_return = new JSONObject();
        try {
            // Transaction id, currency, status text, order id and amount are read from the SDK's
            // result intent; email and phone come from the values copied in onCreate, and the
            // phone number is sent as PayerId.
            json_return.put("TransactionId", data.getStringExtra("TxnID"));
            json_return.put("PayerEmail", user_email);
            json_return.put("PayerId", user_phone);
            json_return.put("CurrencyCode", data.getStringExtra("CurrencyCode"));
            json_return.put("PayerStatus", data.getStringExtra("TxnMessage"));
            json_return.put("OrderId", data.getStringExtra("PaymentID"));
            json_return.put("Amount", data.getStringExtra("Amount"));
            json_return.put("Trans_Type", "SALE");
            json_return.put("Payment_Type", "CC");
            // Type, method and status are fixed, matching the SALE and CC values sent to the SDK.
            json_return.put("PaymentStatus", "Completed");
            json_return.put("ShopId", ViewMenuAndOrderActivity.restaurantId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringRequest saveReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The loading dialog is closed first on every reply, whatever its content.
                        LoadingDialog.cancelLoading();
                        Debugger.debugE("Response : " + response);
                        try {
                            // A reply that is not JSON or lacks "response_code" or "message" lands
                            // in the catch below and shows a short toast.
                            JSONObject json = new JSONObject(response);
                            if (json.getString("response_code").equals("1")) {
                                String message = json.getString("message");
                                // Set before navigating, so the onResume that runs when the user
                                // comes back finishes this screen.
                                orderFlowStarted = true;
                                DeliveryMethodFragment.NavigateToThankYouScreen(SomeEarlierMerchantActivity.this,
                                        user_name, order_id, message, amount, currency_symbol, 0.00);
                            } else {
                                CommonFunctions.showOkDialog(json.getString("message"),
                                        SomeEarlierMerchantActivity.this, true, true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CommonFunctions.ToastShort(SomeEarlierMerchantActivity.this, "An error occured! Try again");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Reached after a network error or after the timeouts and retries below
                        // run out.
                        LoadingDialog.cancelLoading();
                        CommonFunctions.showOkDialog("An error occured! Try again",
                                SomeEarlierMerchantActivity.this, true, true);
                    }
                }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The body is the JSON text in UTF-8, matching the content type declared below.
                return json_return.toString().getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        // Each attempt waits up to 30 seconds, with Volley's default retry count and backoff
        // multiplier.
        saveReq.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(saveReq);
    }
}
