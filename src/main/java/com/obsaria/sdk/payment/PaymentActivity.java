/*
 * Hosts a payment page in a WebView and drives it through a PaymentPresenter, with this activity
 * acting as the presenter's PaymentView. onCreate reads the launch extras and normalizes them. It
 * then either hands off to a card entry activity or configures the WebView and asks the presenter
 * to start a payment or an enrollment. PaymentWebViewClient forwards page events to the presenter,
 * catches loads of the merchant return URL and sends wallet, Google Pay and a few fixed links
 * elsewhere. Injected scripts report form data back through JsBridge into fields that later steps
 * read, and results leave through finishWithResult.
 */
package com.obsaria.sdk.payment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.button.ButtonOptions;

import contract.PaymentDataContract;
import contract.PaymentTaskResult;

import core.BaseWebActivity;
import core.GooglePayRequest;
import core.PaymentPresenter;
import core.PaymentView;
import core.PaymentViewModel;

import gpay.PaymentInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import launcher.ResultLauncher;

import org.json.JSONException;
import org.json.JSONObject;

import com.raltafen.foodchow.R;

import util.Logger;
import util.UrlUtils;

public class PaymentActivity extends BaseWebActivity implements PaymentView {
    /**
     * Registered in a field initializer so registration happens during construction, before the
     * activity starts, which the activity result API requires; every outcome arrives in
     * handleActivityResult.
     */
    final private ResultLauncher<Task<PaymentInfo>> resultLauncher =
            registerForActivityResult(new PaymentDataContract(),
                    this::handleActivityResult);
    private PaymentPresenter presenter;
    /**
     * Filled by JsBridge.getForm with the trimmed payment form; handleGooglePaySuccess parses it
     * as a JSON object, so if it is still empty there the JSONException is caught and nothing is
     * loaded.
     */
    private String formJson = "";
    private boolean walletReturned = false;
    private String exitTitle = "";
    private String exitMessage = "";
    /**
     * Sanitized once in startPayment; shouldInterceptRequest compares its simplified form against
     * every requested URL.
     */
    private String merchantReturnUrl = "";
    /**
     * Taken from the page's cancel anchor via JsBridge.getCancelURL and passed with currentPageUrl
     * to presenter.confirmExit when the user confirms leaving.
     */
    private String cancelUrl = "";
    /**
     * When true, requests to the merchant return URL are not intercepted and load normally in the
     * WebView.
     */
    private boolean triggerReturnUrl;
    /**
     * Once set by onPaymentInterrupted it is never cleared here, so every later onPageFinished is
     * ignored.
     */
    private boolean interrupted = false;
    private String currentPageUrl = "";
    private String payGoogleUrl = "";
    private PaymentViewModel viewModel;
    /**
     * The launch bundle itself; normalizeBundleAmounts rewrites entries in it before it reaches
     * the presenter, GooglePayRequest or the card entry intent.
     */
    private Bundle extras;
    //Main js scripts direct injection methods
    private final String jsConvertFormToJsonNoArg = "function convertFormToJson() {if (typeof document.forms[0] != \"undefined\") {var inputs = document.forms[0].getElementsByTagName('input');var resultObj = {};for (var i = inputs.length - 1; i >= 0; i--) {resultObj[inputs[i].name] = inputs[i].value;}return JSON.stringify(resultObj);} return ''}";
    private final String jsGetFormContentNoArg = "function getFormContent(formName) {var form = document.getElementsByName(document.forms[0])[0];if (typeof form != \"undefined\") {return form.innerHTML;}return '';}";
    private final String jsGetFormContent = "function getFormContent(formName) {var form = document.getElementsByName(formName)[0];if (typeof form != \"undefined\") {return form.innerHTML;}return '';}";
    /**
     * Inputs are walked from last to first, so when two inputs share a name the earlier one in
     * document order is written last and wins.
     */
    private final String jsConvertFormToJsonNamed = "function convertFormToJson(formName) {if (typeof document.forms[formName] != \"undefined\") {var inputs = document.forms[formName].getElementsByTagName('input');var resultObj = {};for (var i = inputs.length - 1; i >= 0; i--) {resultObj[inputs[i].name] = inputs[i].value;}return JSON.stringify(resultObj);} return ''}";
    /**
     * Trims each value and skips inputs whose name or trimmed value is blank, e.g. an input
     * "Amount" holding " 10.00 " becomes "Amount":"10.00", while an empty one is left out.
     */
    private final String jsConvertFormToJsonTrim = "function convertFormToJsonTrim(formName){ if ( typeof document.forms[formName] !== \"undefined\"){var inputs=document.forms[formName].getElementsByTagName('input');var resultObj={};for(var i=inputs.length-1;i>=0;i--){var key=inputs[i].name;var value=inputs[i].value.trim();if( key && key.trim() !== \"\" && value.trim() !== \"\"){ resultObj[key] = value;}} return JSON.stringify(resultObj);} return''; }";
    private final String jsOverrideWindowClose = "window.close = function (close) {return function (url, name, features){return window.location = \"eghl:close_pop\";};}(window.open);";
    /**
     * Runs only if an element with id "acancel" exists and passes its href to the bridge, which
     * stores it in cancelUrl.
     */
    private final String jsReadCancelUrl = "javascript:if (document.getElementById(\"acancel\") !== null) { window.HtmlViewer.getCancelURL(document.getElementById(\"acancel\").href) };";

    //Close Pop handler injection methods
    private final String jsOnLoadSupportWindow = "javascript: function onLoadJs(isSupport) { window.HtmlViewer.closeSupportMultipleWindow(isSupport); }";
    /**
     * True only on the card entry path, where startPayment is never called, so presenter stays
     * unset; onDestroy relies on this flag to avoid touching it.
     */
    private boolean useCardEntry = false;
    private boolean isSecurePay = false;

    // eMandate
    private boolean isEmandate = false;
    /**
     * Chooses which of the two enrollment endpoints postEnrollment posts to.
     */
    private boolean isEmandateProduction = false;
    /**
     * Exists so finishWithResult can post stopLoading to the UI thread as a method reference.
     */
    private void stopWebLoading() {
        getWebView().stopLoading();
    }

    /**
     * SUCCESS casts the task result to PaymentInfo and submits it to the gateway; status 1 logs
     * the message carried in the status, INTERNAL_ERROR logs a fixed message, and every other code
     * is silently ignored.
     */
    private void handleActivityResult(PaymentTaskResult result) {
        int statusCode = result.getStatus().getStatusCode();
        switch (statusCode) {
            case CommonStatusCodes.SUCCESS:
                handleGooglePaySuccess((PaymentInfo) result.getResult());
                break;
            case 1:
                logLoadError(statusCode, result.getStatus().getStatusMessage());
                break;
            case CommonStatusCodes.INTERNAL_ERROR:
                logLoadError(statusCode, "Unexpected non API exception when trying to deliver the task result to an activity!");
                break;
            default:
                // Do nothing.
        }
    }

    /**
     * Posted by injectJsOnMainThread when injection is requested off the UI thread.
     */
    private void injectScriptsLater() {
        injectFormScripts(getWebView());
    }

    private void onExitConfirmed(DialogInterface dialogInterface, int i) {
        presenter.confirmExit(currentPageUrl, cancelUrl);
    }

    /**
     * Only logs; the AlertDialog dismisses itself on a button press, so the payment page simply
     * stays open.
     */
    public static void onCancelConfirmed(DialogInterface dialogInterface, int i) {
        Logger.debug("PaymentActivity", "onCancel back confirmation : ");
    }

    @Override
    public void showInvalidPaymentToast() {
        Toast.makeText(this, R.string.sdk_invalid_payment, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void requestJsInjection(WebView webView) {
        injectJsOnMainThread(webView);
    }

    /**
     * Unless keepPage is true the page load is stopped first, on the UI thread directly or by
     * posting, since WebView calls must happen on that thread; the result is then set and the
     * activity finished either way.
     */
    @Override
    public void finishWithResult(int resultCode, Intent intent, boolean keepPage) {
        Logger.debug("PaymentActivity", "finish: " + keepPage);
        if (!keepPage) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                getWebView().stopLoading();
            } else {
                getWebView().post(this::stopWebLoading);
            }
        }
        setResult(resultCode, intent);
        finish();
    }

    /**
     * The presenter is created before configureWebView because the WebView client and JS bridge
     * call into it. Null or empty exit texts fall back to string resources. isEmandate must
     * already be set, as onCreate does, to choose between enrollment and payment.
     */
    public final void startPayment(Bundle extras) {
        presenter = new PaymentPresenter(this, this, extras);
        configureWebView();
        exitTitle = extras.getString("ExitTitle");
        exitMessage = extras.getString("ExitMessage");
        triggerReturnUrl = extras.getBoolean("TriggerReturnURL");
        merchantReturnUrl = UrlUtils.sanitize(extras.getString("MerchantReturnURL"));
        if (TextUtils.isEmpty(exitTitle)) {
            exitTitle = getResources().getString(R.string.sdk_default_exit_title);
        }
        if (TextUtils.isEmpty(exitMessage)) {
            exitMessage = getResources().getString(R.string.sdk_default_exit_message);
        }
        if (isEmandate) {
            presenter.startEmandate();
        } else {
            presenter.startPayment();
        }
    }

    /**
     * Asks the page for the trimmed fields of form 'frmProcessPayment' and routes them to
     * JsBridge.getForm, which stores them in formJson for handleGooglePaySuccess.
     */
    public final void injectFormJsonTrim(WebView webView) {
        webView.loadUrl("javascript: " + jsConvertFormToJsonTrim + "; window.HtmlViewer.getForm(convertFormToJsonTrim('frmProcessPayment'))");
    }

    /**
     * Formats with the device locale, so the status code digits follow that locale.
     */
    public final void logLoadError(int statusCode, String resultString) {
        Log.e("loadPaymentData failed",
                String.format(Locale.getDefault(), "Error code: %d, Message: %s", statusCode, resultString));
    }

    @Override
    public void loadUrl(String url) {
        getWebView().loadUrl(url);
    }

    /**
     * The wallet token JSON gets the stored form JSON added under a fixed key, then the whole
     * object is URI-encoded into one query parameter. The base is the chosen gateway URL with
     * "payment.aspx" removed, so a gateway path ending in "/ipg/payment.aspx" yields a request to
     * "/ipg/response_googlepay.aspx".
     */
    public final void handleGooglePaySuccess(PaymentInfo paymentInfo) {
        String strFinalData = paymentInfo.toJson();
        String gatewayUrl = isSecurePay
                ? "https://securepay.paygate.example/ipg/payment.aspx"
                : "https://pay.paygate.example/IPGSG/payment.aspx";

        String phpWorker = gatewayUrl.replace("payment.aspx", "");
        try {
            JSONObject obj = new JSONObject(strFinalData);
            obj.put("eghlPayReq", new JSONObject(formJson));
            loadUrl(phpWorker + "response_googlepay.aspx?PayData=" + Uri.encode(obj.toString()));
        } catch (JSONException e) {
            Log.e("handlePaymentSuccess", "Error: " + e);
        }
    }

    /**
     * The bridge name "HtmlViewer" must match the window.HtmlViewer calls in every injected
     * script. Zooming is enabled with gestures but without on-screen controls.
     */
    public final void configureWebView() {
        getWebView().setWebViewClient(new PaymentWebViewClient());
        getWebView().addJavascriptInterface(new JsBridge(), "HtmlViewer");
        getWebView().getSettings().setBuiltInZoomControls(true);
        getWebView().getSettings().setSupportZoom(true);
        getWebView().getSettings().setDisplayZoomControls(false);
    }

    /**
     * A JSONException while building the request objects is rethrown unchecked, so neither the
     * form read nor the wallet task runs. Otherwise the form read is queued before the wallet task
     * is requested.
     */
    public void onGooglePayClicked() {
        try {
            GooglePayRequest googlePayRequest = new GooglePayRequest(payGoogleUrl, extras);
            ButtonOptions buttonOptions = ButtonOptions.newBuilder()
                    .setAllowedPaymentMethods(GooglePayRequest.getAllowedPaymentMethods().toString()).build();

            injectFormJsonTrim(getWebView());
            requestGooglePayTask();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The body is sent as bytes in the platform default charset; the endpoint is production only
     * when onCreate matched the eMandateGateway extra.
     */
    @Override
    public void postEnrollment(String body) {
        String prodLink = "https://pay.paygate.example/eMandateAPI/eMandate/Enrollment";
        String uatLink = "https://secure2pay.paycorp.example/eMandateAPI/eMandate/Enrollment";

        getWebView().postUrl(isEmandateProduction ? prodLink: uatLink, body.getBytes());
    }

    @Override
    public void showUnavailableToast() {
        Toast.makeText(this, R.string.sdk_unavailable, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void injectCloseScript(WebView webView) {
        webView.loadUrl(jsOnLoadSupportWindow);
    }

    /**
     * super is not called, so back never finishes the activity here; the presenter decides what
     * happens.
     */
    @Override
    public void onBackPressed() {
        presenter.handleBack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * A launch without extras throws a NullPointerException at requireNonNull. Amounts are
     * normalized and the ViewModel obtained before either path. Only cardPageEnabled together with
     * method "CC" (any case) goes to card entry; every other launch sets the eMandate flags and
     * then calls startPayment, which depends on them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
        isSecurePay = "https://securepay.paygate.example/ipg/payment.aspx"
                .equalsIgnoreCase(Objects.requireNonNull(extras).getString("PaymentGateway"));
        boolean isCardEntry = Objects.requireNonNull(extras).getBoolean("cardPageEnabled");
        String paymentMethod = extras.getString("PymtMethod");
        String transactionType = extras.getString("TransactionType");

        normalizeBundleAmounts();
        viewModel = new ViewModelProvider(this).get(PaymentViewModel.class);
        if (isCardEntry && "CC".equalsIgnoreCase(paymentMethod)) {
            openCardEntry(extras, this);
            useCardEntry = true;
        } else {
            isEmandate = "emandate01".equalsIgnoreCase(transactionType);
            isEmandateProduction = "https://pay.paygate.example/eMandateAPI/eMandate/Enrollment"
                    .equalsIgnoreCase(extras.getString("eMandateGateway"));
            startPayment(extras);
        }
    }

    /**
     * On the card entry path no presenter exists, so only the WebView cache is cleared.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!useCardEntry) presenter.destroy();
        else getWebView().clearCache(true);
    }

    /**
     * In eMandate mode a script reading the first form is queued first; the named
     * 'frmProcessPayment' script is queued in every mode, so eMandate pages can report to
     * getResult twice. The cache is cleared right after queuing.
     */
    public final void injectFormScripts(WebView webView) {
        if (isEmandate) {
            webView.loadUrl("javascript: " +
                    jsConvertFormToJsonNoArg + ";" +
                    jsGetFormContentNoArg + ";" +
                    "window.HtmlViewer.getResult(convertFormToJson(), getFormContent())");
        }

        webView.loadUrl("javascript: " +
                jsConvertFormToJsonNamed + ";" +
                jsGetFormContent + ";" +
                "window.HtmlViewer.getResult(convertFormToJson('frmProcessPayment'), " +
                "getFormContent('frmProcessPayment'))");
        webView.clearCache(true);
    }

    public final void injectCloseJs(WebView webView) {
        webView.loadUrl(jsReadCancelUrl);
    }

    /**
     * The flag is set before the view changes so that pages finishing later are not reported to
     * the presenter.
     */
    @Override
    public void onPaymentInterrupted() {
        interrupted = true;
        showInterruptedView();

        getInterruptMessageView().setText(R.string.sdk_payment_interrupted);
    }

    /**
     * WebView methods must run on the UI thread; from any other thread the injection is posted to
     * the WebView's queue and runs later.
     */
    public final void injectJsOnMainThread(WebView webView) {
        String tag = "PaymentActivity";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Logger.info(tag, "Run js w/d thread");
            injectFormScripts(webView);
        } else {
            Logger.info(tag, "Run js In thread");
            webView.post(this::injectScriptsLater);
        }
    }

    @Override
    public void showExpiredToast() {
        // This message is a literal, not a string resource, so it is not localized.
        Toast.makeText(this, "Payment expired.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Locale.ENGLISH keeps '.' as decimal separator, and pattern "0.00" gives two decimals: "12.5"
     * becomes "12.50", "3" becomes "3.00". A non-numeric Amount throws NumberFormatException. For
     * SOP tokens an empty CustIP is filled from PaymentID, but a missing Token or CustIP throws at
     * requireNonNull. CustConsent sets CustOCP and PMEntry.
     */
    public final void normalizeBundleAmounts() {
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        decimalFormat.applyPattern("0.00");
        if (extras.getString("Amount") != null && Objects.requireNonNull(extras.getString("Amount")).length() > 0) {
            extras.putString("Amount", decimalFormat.format(Double.parseDouble(Objects.requireNonNull(extras.getString("Amount")))));
        }
        if ("SOP".equalsIgnoreCase(extras.getString("TokenType")) &&
                !Objects.requireNonNull(extras.getString("Token")).isEmpty() &&
                Objects.requireNonNull(extras.getString("CustIP")).isEmpty()) {
            extras.putString("CustIP", extras.getString("PaymentID"));
        }
        if (extras.getBoolean("CustConsent")) {
            extras.putString("CustOCP", "ON");
            extras.putString("PMEntry", "1");
        }
    }

    /**
     * The listener fires on any completion, success or failure; the launcher passes the task to
     * PaymentDataContract, whose PaymentTaskResult comes back in handleActivityResult.
     */
    public void requestGooglePayTask() {
        viewModel.getPaymentDataTask()
                .addOnCompleteListener(resultLauncher::launch);
    }

    @Override
    public void onNoopCallback() {
    }

    /**
     * Forwards the whole normalized bundle; the result returns to the source activity under
     * request code REQUEST_CARD_ENTRY.
     */
    public final void openCardEntry(Bundle pyParam, Activity srcActivity) {
        Intent intent = new Intent(srcActivity, CardEntryActivity.class);
        intent.putExtras(pyParam);
        srcActivity.startActivityForResult(intent, REQUEST_CARD_ENTRY);
    }

    @Override
    public void injectCloseHandler(WebView webView) {
        injectCloseJs(webView);
    }

    @Override
    public void onCloseRequested() {
        handleClose();
    }

    @Override
    public void showFailureToast() {
        Toast.makeText(this, R.string.sdk_payment_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * The dialog cannot be cancelled by back or an outside tap, so it closes only through its two
     * buttons, and only "Exit" reaches the presenter.
     */
    @Override
    public void showExitDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                PaymentActivity.this, R.style.SdkExitDialog);

        builder.setTitle(exitTitle);
        builder.setMessage(exitMessage);
        builder.setCancelable(false);

        builder.setPositiveButton(
                "Exit",
                this::onExitConfirmed);
        builder.setNegativeButton(
                "Cancel",
                PaymentActivity::onCancelConfirmed);

        builder.create().show();
    }

    private class PaymentWebViewClient extends WebViewClient {
        private WebResourceResponse cssResponse(InputStream data) {
            return new WebResourceResponse("text/css", "UTF-8", data);
        }

        /**
         * Returns null if the asset cannot be opened, and for shouldInterceptRequest null means
         * the WebView loads the request normally.
         */
        private WebResourceResponse assetResponse() {
            WebResourceResponse webResourceResponse = null;
            try {
                InputStream sdkHtmlData = getAssets().open("sdk.html");
                webResourceResponse = cssResponse(sdkHtmlData);
            } catch (IOException ignored) {
            }
            return webResourceResponse;
        }

        /**
         * Records the URL for a later exit confirmation before passing the event on, unless the
         * payment was interrupted.
         */
        @Override
        public void onPageFinished(WebView webView, String url) {
            Logger.debug("PaymentActivity", "onPageFinished: " + url);
            Logger.debug("PaymentActivity", "onPageFinished: interrupt:" + interrupted);
            if (interrupted) return;

            currentPageUrl = url;
            presenter.onPageFinished(webView, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            Log.d("PaymentActivity", "onPageStarted: PAGE STARTED");
            presenter.onPageStarted(webView, url);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            Logger.info("PaymentActivity", "onReceivedError: " + errorCode + ":: description: " + description);
            presenter.onReceivedError(webView, errorCode, description, failingUrl);
        }

        /**
         * WebView calls this off the UI thread for every request, and each call marks the
         * presenter as intercepting. When return interception is on and the simplified URL
         * contains the simplified merchant return URL, the presenter gets the URL and a local
         * asset is served instead of the real response.
         */
        @TargetApi(24)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            presenter.setIntercepting(true);
            String pageUrl;
            if (!triggerReturnUrl
                    && UrlUtils.simplify(pageUrl = request.getUrl().toString())
                    .contains(UrlUtils.simplify(merchantReturnUrl))) {
                presenter.onReturnUrl(view, pageUrl);
                return assetResponse();
            }
            return super.shouldInterceptRequest(view, request);
        }

        /**
         * Older overload: the same match serves the fixed text "In progress..." and, unlike the
         * request-based overload, does not notify the presenter.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (!triggerReturnUrl
                    && UrlUtils.simplify(url).contains(UrlUtils.simplify(merchantReturnUrl))) {
                InputStream noopData = new StringBufferInputStream("In progress...");
                return cssResponse(noopData);
            }
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * The custom-scheme link and the listed wallet hosts open in an external app. If no app
         * can handle them it returns false and the WebView loads the URL itself. Wallet hosts, all
         * of them except the custom scheme, also update the status text and notify the presenter.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            if (url.startsWith("gcash://")
                    || url.startsWith("https://shopeepay.com.my")
                    || url.startsWith("https://uat.shopeepay.com.my") || url.startsWith("https://uat.shopee.com.my")
                    || url.startsWith("https://app.uat.shopeepay.ph") || url.startsWith("https://app.shopeepay.ph")
                    || url.startsWith("https://wsa.uat.wallet.airpay.com.my")
            ) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                    if (url.startsWith("https://uat.shopee.com.my") || url.startsWith("https://shopeepay.com.my")
                            || url.startsWith("https://uat.shopeepay.com.my") || url.startsWith("https://app.uat.shopeepay.ph")
                            || url.startsWith("https://app.shopeepay.ph") || url.startsWith("https://wsa.uat.wallet.airpay.com.my")) {
                        walletReturned = true;
                        getStatusMessageView().setText(R.string.sdk_wallet_app_opened);
                        presenter.onWalletAppOpened();
                    }
                } catch (ActivityNotFoundException e) {
                    Log.e("PaymentActivity", e.getMessage());
                    return false;
                }
                return true;
            }

            // The URL is stored for GooglePayRequest before onGooglePayClicked builds it; the
            // WebView never loads it.
            if (url.startsWith("https://pay.google.com")) {
                payGoogleUrl = url;
                onGooglePayClicked();
                return true;
            }

            // These two exact URLs open outside the WebView; any other URL, even one differing
            // only by a trailing slash, stays inside.
            if (url.equals("https://www.paycorp.example/privacy-notice") || url.equals("https://www.paygate.example")) {
                Context context = view.getContext();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
                return true;
            }

            // Returning false means the WebView handles the link, returning true means we're taking care of it
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String allowedGCashHost = isSecurePay ? "gcashapp.page.link" : "gcashdev.page.link";

            Pattern gcashURL = Pattern.compile("https://([^/]+)");
            Matcher matcher = gcashURL.matcher(url);
            if (matcher.find() && allowedGCashHost.equals(matcher.group(1))) {
                Context context = view.getContext();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
                return true;
            }

            // Returning false means the WebView handles the link, returning true means we're taking care of it
            if (url.equals("https://www.paycorp.example/privacy-notice") || url.equals("https://www.paygate.example")) {
                Context context = view.getContext();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
                return true;
            }

            return false;
        }
    }

    private class JsBridge {
        @JavascriptInterface
        public void getResult(String form, String ctx) {
            Logger.debug("PaymentActivity", "content read: " + form + " content " + ctx);
            presenter.onFormResult(form, ctx);
        }

        @JavascriptInterface
        public void getForm(String data) {
            // An empty form leaves the previous formJson in place instead of clearing it.
            if (data.isEmpty()) Log.d("PaymentActivity", "getForm: isEmpty");
            else {
                formJson = data;
            }
        }

        /**
         * Changes WebView settings, so it must run on the UI thread, which
         * closeSupportMultipleWindow ensures through runOnUiThread.
         */
        private void setMultiWindow(boolean isMulti) {
            getWebView().getSettings().setSupportMultipleWindows(isMulti);
            Logger.debug("PaymentActivity", "closeSupportMultipleWindow: " + isMulti);
        }

        @JavascriptInterface
        public void closeSupportMultipleWindow(boolean isSuppor) {
            runOnUiThread(() -> setMultiWindow(isSuppor));
        }

        @JavascriptInterface
        public void getCancelURL(String data) {
            Logger.debug("PaymentActivity", "cancelURL read: " + data);
            // Replaced on every call with no check, so the most recent value read from the page is
            // what confirmExit receives.
            cancelUrl = data;
        }
    }
}
