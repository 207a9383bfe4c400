// Stand-in for the payment SDK's MasterPass presenter (the SDK core is not in the sources): drives MasterPassActivity's gateway web flow.
package mvp;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.webkit.WebView;

import java.util.Map;

import util.Logger;
import util.SdkConfig;
import util.SdkUtils;
import util.UrlUtils;

/**
 * The MasterPass request is the gateway request with PymtMethod "MP", posted by a page that submits
 * itself; the result comes back through the merchant's return URL as for a card payment
 * (see core.PaymentPresenter).
 */
public class MasterPassPresenter {
    private static final String TAG = "MasterPassPresenter";

    private final Context context;
    private final MasterPassView view;
    private final Bundle extras;
    private final String returnUrl;
    private boolean finished;
    private boolean interrupted;

    public MasterPassPresenter(Context context, MasterPassView view, Bundle extras) {
        this.context = context;
        this.view = view;
        this.extras = extras;
        this.returnUrl = UrlUtils.simplify(extras.getString("MerchantReturnURL"));
    }

    public void start() {
        if (!SdkUtils.hasRequiredFields(extras)) {
            end(SdkUtils.STATUS_INVALID, "Missing payment fields", "");
            return;
        }
        extras.putString("PymtMethod", "MP");
        StringBuilder html = new StringBuilder("<html><body onload=\"document.forms[0].submit()\">")
                .append("<form method=\"post\" action=\"")
                .append(Html.escapeHtml(SdkConfig.getInstance(context).getPaymentUrl(extras))).append("\">");
        for (Map.Entry<String, String> field : SdkUtils.buildRequest(extras).entrySet()) {
            html.append("<input type=\"hidden\" name=\"").append(Html.escapeHtml(field.getKey()))
                    .append("\" value=\"").append(Html.escapeHtml(field.getValue())).append("\">");
        }
        view.loadHtml(html.append("</form></body></html>").toString());
    }

    public void onPageStarted(WebView webView, String url) {
        Logger.debug(TAG, "onPageStarted: " + url);
        if (!finished && url != null && isReturnUrl(url)) {
            webView.stopLoading();
            readReturn(url);
        }
    }

    public void onPageFinished(WebView webView, String url) {
        Logger.debug(TAG, "onPageFinished: " + url);
        if (!finished && url != null && isReturnUrl(url)) {
            readReturn(url);
        }
    }

    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        Logger.info(TAG, "onReceivedError: " + errorCode + " " + description + " " + failingUrl);
        if (finished || interrupted) {
            return;
        }
        if (failingUrl != null && isReturnUrl(failingUrl)) {
            readReturn(failingUrl);
            return;
        }
        interrupted = true;
        view.showUnavailableToast();
        view.onInterrupted();
    }

    public void handleBack() {
        if (finished) {
            return;
        }
        if (interrupted) {
            end(SdkUtils.STATUS_INTERRUPTED, "Payment interrupted", "");
        } else {
            view.showExitDialog();
        }
    }

    public void cancelPayment() {
        end(SdkUtils.STATUS_BUYER_CANCELLED, "Buyer cancelled", "");
    }

    private void readReturn(String url) {
        Map<String, String> fields = SdkUtils.queryFields(url);
        if (!fields.containsKey("TxnStatus")) {
            return;
        }
        int status = SdkUtils.returnStatus(fields, extras);
        finished = true;
        view.finishWithResult(status, SdkUtils.createResultIntent(status, fields, Uri.parse(url).getEncodedQuery()));
    }

    private void end(int status, String message, String response) {
        if (finished) {
            return;
        }
        finished = true;
        view.finishWithResult(status, SdkUtils.createResultIntent(status, message, response));
    }

    private boolean isReturnUrl(String url) {
        return !returnUrl.isEmpty() && UrlUtils.simplify(url).startsWith(returnUrl);
    }
}
