// Stand-in for the payment SDK's base of the payment web screen (the SDK core is not in the sources): the web page of web.BaseWebActivity, with its status line, the interrupted view and the card entry result.
package core;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.tasks.Task;

import contract.PaymentDataContract;
import contract.PaymentTaskResult;
import gpay.PaymentInfo;
import launcher.ResultLauncher;
import com.raltafen.foodchow.R;
import util.SdkUtils;

public abstract class BaseWebActivity extends web.BaseWebActivity {
    /** The request code PaymentActivity starts CardEntryActivity with. */
    public static final int REQUEST_CARD_ENTRY = 322;

    private TextView statusMessageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusMessageView = (TextView) findViewById(R.id.sdk_status_message);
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

    public TextView getStatusMessageView() {
        return statusMessageView;
    }

    public TextView getInterruptMessageView() {
        return (TextView) findViewById(R.id.sdk_interrupt_message);
    }

    /** Replaces the page by the interrupted view (its message is set by the caller). */
    public void showInterruptedView() {
        getWebView().setVisibility(View.GONE);
        findViewById(R.id.sdk_interrupted_view).setVisibility(View.VISIBLE);
    }

    /**
     * The page closed its window. Popups open in this same WebView (multiple windows are off), so
     * closing one goes back to the page that opened it; when there is nothing to go back to, the
     * buyer has closed the payment page itself.
     */
    public void handleClose() {
        if (getWebView().canGoBack()) {
            getWebView().goBack();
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
