/*
 * Runs the CCAvenue checkout in a WebView through a chain of callbacks. onCreate reads the order
 * from the Intent, installs a WebViewClient and calls getRSAKey. getRSAKey posts access_code and
 * order_id with Volley, and a usable key leads to loadPaymentPage, which encrypts amount and
 * currency and posts the form to the gateway. The WebViewClient checks each finished page, and the
 * first one on cancel_url or redirect_url ends the flow; the redirect page's HTML is read back
 * through JavaScript and matched in processHTML. The LoadingDialog opened before the key request
 * is closed on each error path and on every finished page.
 */
package com.raltafen.foodchow.PaymentCCAvenue.simple;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.raltafen.foodchow.PaymentCCAvenue.utility.LoadingDialog;
import com.raltafen.foodchow.R;
import com.raltafen.foodchow.fragment.DeliveryMethodFragment;
import com.raltafen.foodchow.utils.CommonFunctions;
import com.raltafen.foodchow.utils.Debugger;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * CCAvenue payment page for an order placed online. As CCAvenue's web integration asks:
 * the merchant's RSA public key is fetched from rsa_key_url for this access code and order,
 * "amount=..&currency=.." is encrypted with it (enc_val), and the gateway's initTrans page is
 * loaded with a POST of access_code, merchant_id, order_id, redirect_url, cancel_url and enc_val.
 * The gateway ends on redirect_url (the page tells the order status) or on cancel_url.
 * A successful payment goes on to the thank-you screen like a Stripe payment does; any other
 * end shows the status and closes this screen.
 */
public class WebViewActivity extends AppCompatActivity {

    private WebView webview;
    /**
     * Read from the launching Intent's string extras in onCreate; a missing extra stays null.
     */
    private String access_code, merchant_id, order_id, currency, amount;
    private String redirect_url, cancel_url, rsa_key_url;
    private String username, currency_symbol;
    /**
     * Is 0 when the Intent has no "discounted_price" extra. It is passed unchanged to the
     * thank-you screen.
     */
    private double discounted_price;
    /**
     * Set by the first cancel_url or redirect_url page. After that, any later onPageFinished call
     * only closes the loading dialog and returns, so the outcome is handled once.
     */
    private boolean is_finished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccavenue_webview);

        access_code = getIntent().getStringExtra("access_code");
        merchant_id = getIntent().getStringExtra("merchant_id");
        order_id = getIntent().getStringExtra("order_id");
        currency = getIntent().getStringExtra("currency");
        amount = getIntent().getStringExtra("amount");
        redirect_url = getIntent().getStringExtra("redirect_url");
        cancel_url = getIntent().getStringExtra("cancel_url");
        rsa_key_url = getIntent().getStringExtra("rsa_key_url");
        discounted_price = getIntent().getDoubleExtra("discounted_price", 0);
        username = getIntent().getStringExtra("username");
        currency_symbol = getIntent().getStringExtra("currency_symbol");

        webview = (WebView) findViewById(R.id.ccavenue_webview);
        // evaluateJavascript in onPageFinished needs JavaScript on to hand back the page's HTML.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs before the is_finished check, so every page load closes the dialog opened
                // in getRSAKey, including loads after the transaction has ended.
                LoadingDialog.cancelLoading();
                if (is_finished || url == null) {
                    return;
                }
                // startsWith rather than equals, so a query string after the configured URL still
                // matches; for example a redirect_url of /pay/response also matches
                // /pay/response?status=1. cancel_url is tested first.
                if (url.startsWith(cancel_url)) {
                    is_finished = true;
                    showStatus(getString(R.string.transaction_cancelled));
                } else if (url.startsWith(redirect_url)) {
                    is_finished = true;
                    // The result arrives as a JSON-encoded string literal, quoted and with
                    // escapes. That is enough for the plain substring checks in processHTML.
                    view.evaluateJavascript("document.documentElement.outerHTML", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String html) {
                            processHTML(html);
                        }
                    });
                }
            }
        });

        // Everything after this runs in callbacks: the key response leads to loadPaymentPage, and
        // page loads lead to the WebViewClient above.
        getRSAKey();
    }

    private void getRSAKey() {
        // The dialog uses this activity as its window context. It stays open until a finished page
        // or an error path closes it.
        LoadingDialog.showLoadingDialog(getContext(), getString(R.string.please_wait));
        Debugger.debugE("URL : " + rsa_key_url + " access_code=" + access_code + " order_id=" + order_id);
        StringRequest rsaRequest = new StringRequest(Request.Method.POST, rsa_key_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Debugger.debugE("RSA Response : " + response);
                        // A null or whitespace-only body counts as no key. Any body containing
                        // ERROR is also treated as a failed key request.
                        String rsaKey = response == null ? "" : response.trim();
                        if (rsaKey.length() == 0 || rsaKey.contains("ERROR")) {
                            LoadingDialog.cancelLoading();
                            showStatus(getString(R.string.payment_page_error));
                        } else {
                            loadPaymentPage(rsaKey);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoadingDialog.cancelLoading();
                        showStatus(getString(R.string.payment_page_error));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // For a POST, Volley sends these params as a form-encoded body.
                Map<String, String> params = new HashMap<>();
                params.put("access_code", access_code);
                params.put("order_id", order_id);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        // 30 s initial timeout with Volley's default retry count and backoff. A slow key service
        // reaches onErrorResponse only after those retries.
        rsaRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(rsaRequest);
    }

    private void loadPaymentPage(String rsaKey) {
        try {
            // For example, amount "250.00" and currency "INR" encrypt the text
            // "amount=250.00&currency=INR". PKCS#1 padding allows at most the key size in bytes
            // minus 11, which is 245 for a 2048-bit key.
            String encVal = encrypt("amount=" + amount + "&currency=" + currency, rsaKey);
            // Each value is URL-encoded because the body is form data; the Base64 enc_val holds
            // '+', '/' and '='. A null extra makes encode throw, and the catch below turns that
            // into the payment error.
            String postData = "access_code=" + URLEncoder.encode(access_code, "UTF-8")
                    + "&merchant_id=" + URLEncoder.encode(merchant_id, "UTF-8")
                    + "&order_id=" + URLEncoder.encode(order_id, "UTF-8")
                    + "&redirect_url=" + URLEncoder.encode(redirect_url, "UTF-8")
                    + "&cancel_url=" + URLEncoder.encode(cancel_url, "UTF-8")
                    + "&enc_val=" + URLEncoder.encode(encVal, "UTF-8");
            Debugger.debugE("URL : " + getString(R.string.ccavenue_trans_url) + "?" + postData);
            // postUrl sends the bytes as a POST body. The page the gateway returns then goes
            // through the WebViewClient above.
            webview.postUrl(getString(R.string.ccavenue_trans_url), postData.getBytes("UTF-8"));
        } catch (Exception e) {
            // Any failure here ends the flow with the same message as a failed key request. That
            // includes a key that is not Base64 X.509 or an unavailable cipher.
            e.printStackTrace();
            LoadingDialog.cancelLoading();
            showStatus(getString(R.string.payment_page_error));
        }
    }

    /**
     * RSA/ECB/PKCS1 with the gateway's public key (Base64 X.509), result in Base64.
     */
    private static String encrypt(String plainText, String key) throws Exception {
        // The key text must be the Base64 of an X.509 SubjectPublicKeyInfo, which is a PEM public
        // key without its BEGIN/END lines. Leaving those lines in makes decoding or generatePublic
        // throw.
        PublicKey publicKey = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // NO_WRAP keeps the output on one line. DEFAULT would add a line break every 76
        // characters, and those breaks would be URL-encoded into enc_val.
        return Base64.encodeToString(cipher.doFinal(plainText.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    /**
     * The redirect page shows CCAvenue's order_status: Success, Failure or Aborted.
     */
    private void processHTML(String html) {
        // The checks run in a fixed order and the first word found wins, so a page containing both
        // Failure and Success counts as declined. Words are matched case-sensitively anywhere in
        // the HTML, including markup and scripts.
        String page = html == null ? "" : html;
        if (page.contains("Failure")) {
            showStatus(getString(R.string.transaction_declined));
        } else if (page.contains("Success")) {
            // Success is the only outcome that leaves through the thank-you screen. It receives
            // the original amount string and the discounted price from the Intent.
            DeliveryMethodFragment.NavigateToThankYouScreen(getContext(), username, order_id,
                    getString(R.string.transaction_successful), amount, currency_symbol, discounted_price);
        } else if (page.contains("Aborted")) {
            showStatus(getString(R.string.transaction_cancelled));
        } else {
            // Reached when none of the three words appear, for example when the HTML came back
            // null and page is empty.
            showStatus(getString(R.string.transaction_status_unknown));
        }
    }

    /**
     * Every outcome other than success goes through here, from key errors to declined payments.
     */
    private void showStatus(String status) {
        CommonFunctions.showOkDialog(status, getActivity(), true, true);
    }

    private Activity getActivity() {
        return this;
    }

    private Context getContext() {
        return this;
    }
}
