// Stand-in for the payment SDK's base of the MasterPass web screen (the SDK core is not in the sources): the WebView page and its interrupted view.
package web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.raltafen.foodchow.R;

public class BaseWebActivity extends AppCompatActivity {
    private WebView webView;
    private View interruptedView;
    private TextView interruptMessageView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_web_page);
        webView = (WebView) findViewById(R.id.sdk_webview);
        interruptedView = findViewById(R.id.sdk_interrupted_view);
        interruptMessageView = (TextView) findViewById(R.id.sdk_interrupt_message);
        // the pages submit their forms by script, and the SDK reads them through injected scripts
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
    }

    public WebView getWebView() {
        return webView;
    }

    /** The page could not go on: it is replaced by the interrupted message (back then ends the payment). */
    public void handleInterrupt() {
        webView.stopLoading();
        webView.setVisibility(View.GONE);
        interruptMessageView.setText(R.string.sdk_payment_interrupted);
        interruptedView.setVisibility(View.VISIBLE);
    }
}
