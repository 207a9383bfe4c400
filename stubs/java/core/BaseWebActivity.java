// Stand-in for the payment SDK's base of the payment web screen (the SDK core is not in the sources): the WebView page, its status and interrupted views, and the card entry result.
package core;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Task;

import contract.PaymentDataContract;
import contract.PaymentTaskResult;
import gpay.PaymentInfo;
import launcher.ResultLauncher;
import res.LayoutIds;
import res.ViewIds;
import util.SdkUtils;

public abstract class BaseWebActivity extends AppCompatActivity {
    /** The request code PaymentActivity starts CardEntryActivity with. */
    public static final int REQUEST_CARD_ENTRY = 322;

    private WebView webView;
    private TextView statusMessageView;
    private View interruptedView;
    private TextView interruptMessageView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.web_page);
        webView = (WebView) findViewById(ViewIds.web_view);
        statusMessageView = (TextView) findViewById(ViewIds.status_message);
        interruptedView = findViewById(ViewIds.interrupted_view);
        interruptMessageView = (TextView) findViewById(ViewIds.interrupt_message);
        // the SDK reads the gateway page's forms through injected scripts
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
    }

    /** Starts the gateway flow with the merchant's extras (after card entry, with the card fields added). */
    public abstract void startPayment(Bundle extras);

    /** Google Pay's result comes back through PaymentDataContract; the launcher is registered like any activity result. */
    public ResultLauncher<Task<PaymentInfo>> registerForActivityResult(PaymentDataContract contract,
                                                                      ActivityResultCallback<PaymentTaskResult> callback) {
        return new ResultLauncher<>(registerForActivityResult(
                (androidx.activity.result.contract.ActivityResultContract<Task<PaymentInfo>, PaymentTaskResult>) contract,
                callback));
    }

    public WebView getWebView() {
        return webView;
    }

    public TextView getStatusMessageView() {
        return statusMessageView;
    }

    public TextView getInterruptMessageView() {
        return interruptMessageView;
    }

    /** Replaces the page by the interrupted view (its message is set by the caller). */
    public void showInterruptedView() {
        webView.setVisibility(View.GONE);
        interruptedView.setVisibility(View.VISIBLE);
    }

    /**
     * The page closed its window. Popups open in this same WebView (multiple windows are off), so
     * closing one goes back to the page that opened it; when there is nothing to go back to, the
     * buyer has closed the payment page itself.
     */
    public void handleClose() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            setResult(SdkUtils.STATUS_BUYER_CANCELLED,
                    SdkUtils.createResultIntent(SdkUtils.STATUS_BUYER_CANCELLED, "Buyer cancelled", ""));
            finish();
        }
    }

    /**
     * CardEntryActivity answers 0 with the extras and the card fields, or -999 (buyer cancelled).
     * A filled card goes on to the gateway; anything else ends the payment with the same result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CARD_ENTRY) {
            return;
        }
        if (resultCode == 0 && data != null && data.getExtras() != null) {
            startPayment(data.getExtras());
        } else {
            setResult(data == null ? SdkUtils.STATUS_BUYER_CANCELLED : resultCode, data != null ? data
                    : SdkUtils.createResultIntent(SdkUtils.STATUS_BUYER_CANCELLED, "Buyer cancelled", ""));
            finish();
        }
    }
}
