// Stand-in for the payment SDK's payment screen contract (the SDK core is not in the sources): what PaymentPresenter asks of PaymentActivity.
package core;

import android.content.Intent;
import android.webkit.WebView;

public interface PaymentView {
    void showInvalidPaymentToast();

    /** Read the page's payment form (frmProcessPayment) and hand it to PaymentPresenter.onFormResult. */
    void requestJsInjection(WebView webView);

    void finishWithResult(int resultCode, Intent intent, boolean keepPage);

    void loadUrl(String url);

    /** Post the e-mandate enrollment form body to the gateway's enrollment page. */
    void postEnrollment(String body);

    void showUnavailableToast();

    /** Let the page switch multiple-window support (its onLoadJs hook). */
    void injectCloseScript(WebView webView);

    void onPaymentInterrupted();

    void showExpiredToast();

    /** The page had no payment form to read. */
    void onNoopCallback();

    /** Read the page's cancel link (id "acancel"). */
    void injectCloseHandler(WebView webView);

    /** The page asked to close its window (eghl:close_pop). */
    void onCloseRequested();

    void showFailureToast();

    void showExitDialog();
}
