// Stand-in for the payment SDK's payment presenter (the SDK core is not in the sources): drives PaymentActivity's gateway web flow.
package core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import util.Logger;
import util.SdkConfig;
import util.SdkUtils;
import util.UrlUtils;

/**
 * The flow: the payment request goes to the gateway page as a GET (SdkUtils.buildRequest); the
 * gateway ends at the merchant's return URL with the result in its query (TxnID, ServiceID,
 * PaymentID, TxnStatus, TxnMessage, Amount, CurrencyCode, AuthCode, HashValue2), and also shows it as
 * the form "frmProcessPayment" it submits there. Whichever of the two arrives first ends the payment,
 * once, with SdkUtils.returnStatus as result code. Callbacks may come on the WebView's own threads, so
 * the view is only called on the main thread.
 */
public class PaymentPresenter {
    private static final String TAG = "PaymentPresenter";
    private static final String CLOSE_SCHEME = "eghl:close_pop";

    private final Context context;
    private final PaymentView view;
    private final Bundle extras;
    private final String returnUrl;
    private final boolean triggerReturnUrl;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicBoolean finished = new AtomicBoolean(false);
    private final Runnable expiry = this::onExpired;
    private volatile boolean intercepting;
    private boolean interrupted;

    public PaymentPresenter(Context context, PaymentView view, Bundle extras) {
        this.context = context;
        this.view = view;
        this.extras = extras;
        this.returnUrl = UrlUtils.simplify(extras.getString("MerchantReturnURL"));
        this.triggerReturnUrl = extras.getBoolean("TriggerReturnURL");
    }

    public void startPayment() {
        if (!SdkUtils.hasRequiredFields(extras)) {
            rejectRequest();
            return;
        }
        String paymentUrl = SdkConfig.getInstance(context).getPaymentUrl(extras);
        String query = SdkUtils.formEncode(SdkUtils.buildRequest(extras));
        Logger.debug(TAG, "startPayment: " + paymentUrl);
        startExpiryTimer();
        view.loadUrl(paymentUrl + (paymentUrl.contains("?") ? "&" : "?") + query);
    }

    public void startEmandate() {
        if (!SdkUtils.hasRequiredFields(extras)) {
            rejectRequest();
            return;
        }
        startExpiryTimer();
        view.postEnrollment(SdkUtils.formEncode(SdkUtils.buildRequest(extras)));
    }

    /**
     * The buyer confirmed the exit dialog. On a gateway page with a cancel link the link is followed,
     * so the gateway records the cancel and comes back through the return URL; otherwise the payment
     * ends here as cancelled by the buyer.
     */
    public void confirmExit(String pageUrl, String cancelUrl) {
        if (!interrupted && !TextUtils.isEmpty(cancelUrl) && !TextUtils.isEmpty(pageUrl) && !isReturnUrl(pageUrl)) {
            view.loadUrl(cancelUrl);
        } else {
            end(SdkUtils.STATUS_BUYER_CANCELLED, SdkUtils.createResultIntent(
                    SdkUtils.STATUS_BUYER_CANCELLED, "Buyer cancelled", ""), false);
        }
    }

    public void handleBack() {
        if (finished.get()) {
            return;
        }
        if (interrupted) {
            end(SdkUtils.STATUS_INTERRUPTED, SdkUtils.createResultIntent(
                    SdkUtils.STATUS_INTERRUPTED, "Payment interrupted", ""), false);
        } else {
            view.showExitDialog();
        }
    }

    public void destroy() {
        finished.set(true);
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void onPageStarted(WebView webView, String url) {
        Logger.debug(TAG, "onPageStarted: " + url);
        if (url == null || finished.get()) {
            return;
        }
        if (url.startsWith(CLOSE_SCHEME)) {
            runOnMain(view::onCloseRequested);
        } else if (!intercepting && !triggerReturnUrl && isReturnUrl(url)) {
            // no request interception on this WebView: the return is caught as its page starts
            onReturnUrl(webView, url);
        }
    }

    public void onPageFinished(WebView webView, String url) {
        if (url == null || finished.get() || url.startsWith(CLOSE_SCHEME)) {
            return;
        }
        if (isReturnUrl(url)) {
            // TriggerReturnURL: the merchant's return page was loaded and stays while the result goes back
            readReturn(url, true);
        } else {
            view.injectCloseScript(webView);
            view.injectCloseHandler(webView);
            view.requestJsInjection(webView);
        }
    }

    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        Logger.info(TAG, "onReceivedError: " + errorCode + " " + description + " " + failingUrl);
        if (finished.get() || failingUrl == null || failingUrl.startsWith(CLOSE_SCHEME)) {
            return;
        }
        if (isReturnUrl(failingUrl)) {
            // the merchant's return page did not load, but the result is in its address
            readReturn(failingUrl, false);
            return;
        }
        runOnMain(() -> {
            if (finished.get() || interrupted) {
                return;
            }
            interrupted = true;
            mainHandler.removeCallbacks(expiry);
            view.showUnavailableToast();
            view.onPaymentInterrupted();
        });
    }

    public void setIntercepting(boolean intercepting) {
        this.intercepting = intercepting;
    }

    public void onReturnUrl(WebView webView, String url) {
        Logger.debug(TAG, "onReturnUrl: " + url);
        readReturn(url, false);
    }

    /** The buyer went on in a wallet app: the page timeout no longer applies; the wallet's result comes back through the return URL. */
    public void onWalletAppOpened() {
        mainHandler.removeCallbacks(expiry);
    }

    /** form: the fields of frmProcessPayment as JSON ("" when the page has none); html: the form's content. */
    public void onFormResult(String form, String html) {
        if (finished.get()) {
            return;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        try {
            if (!TextUtils.isEmpty(form)) {
                JSONObject json = new JSONObject(form);
                for (Iterator<String> names = json.keys(); names.hasNext(); ) {
                    String name = names.next();
                    fields.put(name, json.getString(name));
                }
            }
        } catch (JSONException e) {
            Logger.info(TAG, "onFormResult: unreadable form " + e);
        }
        if (!fields.containsKey("TxnStatus")) {
            runOnMain(view::onNoopCallback);
            return;
        }
        Logger.debug(TAG, "onFormResult: " + html);
        deliver(fields, form, triggerReturnUrl);
    }

    private void readReturn(String url, boolean keepPage) {
        Map<String, String> fields = SdkUtils.queryFields(url);
        if (fields.containsKey("TxnStatus")) {
            deliver(fields, Uri.parse(url).getEncodedQuery(), keepPage);
        }
    }

    private void deliver(Map<String, String> fields, String response, boolean keepPage) {
        int status = SdkUtils.returnStatus(fields, extras);
        Intent result = SdkUtils.createResultIntent(status, fields, response);
        if (status == SdkUtils.STATUS_INVALID) {
            runOnMain(view::showInvalidPaymentToast);
        } else if (status != SdkUtils.STATUS_SUCCESS && status != SdkUtils.STATUS_PENDING) {
            runOnMain(view::showFailureToast);
        }
        end(status, result, keepPage);
    }

    private void rejectRequest() {
        view.showInvalidPaymentToast();
        end(SdkUtils.STATUS_INVALID, SdkUtils.createResultIntent(
                SdkUtils.STATUS_INVALID, "Missing payment fields", ""), false);
    }

    /** Ends the payment once, whichever way comes first. */
    private void end(int status, Intent result, boolean keepPage) {
        if (!finished.compareAndSet(false, true)) {
            return;
        }
        runOnMain(() -> {
            mainHandler.removeCallbacks(expiry);
            view.finishWithResult(status, result, keepPage);
        });
    }

    /** "PageTimeout" (seconds), when the merchant gives one, limits how long the payment may take. */
    private void startExpiryTimer() {
        try {
            int seconds = Integer.parseInt(extras.getString("PageTimeout", "").trim());
            if (seconds > 0) {
                mainHandler.postDelayed(expiry, seconds * 1000L);
            }
        } catch (NumberFormatException ignored) {
            // no page timeout
        }
    }

    private void onExpired() {
        if (finished.get()) {
            return;
        }
        view.showExpiredToast();
        end(SdkUtils.STATUS_EXPIRED, SdkUtils.createResultIntent(SdkUtils.STATUS_EXPIRED, "Payment expired", ""), false);
    }

    private boolean isReturnUrl(String url) {
        return !returnUrl.isEmpty() && UrlUtils.simplify(url).startsWith(returnUrl);
    }

    private void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }
}
