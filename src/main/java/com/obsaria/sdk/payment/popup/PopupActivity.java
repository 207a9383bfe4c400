/*
 * Shows the page named by the launching intent's "URL" extra in a WebView and lets a
 * PopupPageHandler steer it. The activity passes itself to the handler as a PopupNavigator, so the
 * handler can call goBack, injectCloseScript or closePopup. Page start and finish events from
 * PopupPageClient, and back presses, all go to that handler. The webView field is set only in
 * onCreate, so these paths rely on onCreate having run.
 */
package com.obsaria.sdk.payment.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raltafen.foodchow.R;

import java.util.Objects;

import popup.PopupChromeClient;
import popup.PopupNavigator;
import popup.PopupPageHandler;

public class PopupActivity extends Activity implements PopupNavigator {
    /**
     * Null until onCreate finds it in the sdk_popup layout.
     */
    public WebView webView;


    // Replaces window.close so that closing the page navigates to the eghl:close_pop scheme.
    public String closeScript =  "window.close = function (close) {" +
                    "return function (url, name, features){" +
                    "return window.location = \"eghl:close_pop\";" +
                    "};" +
            "}(window.open);";

    public PopupPageHandler pageHelper;

    public PopupActivity() {
        // Built in the constructor so it exists before any WebView callback or back press can
        // reach it.
        this.pageHelper = new PopupPageHandler(this);
    }

    @Override
    public void goBack(WebView webView) {
        webView.goBack();
    }

    @Override
    public void closePopup() {
        finish();
    }

    @Override
    public void injectCloseScript(WebView webView) {
        // A javascript: URL runs the script in the page loaded at that moment, so it has to be
        // injected again after each new page load.
        webView.loadUrl("javascript: "+ this.closeScript);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the activity closes only if the handler calls
        // closePopup.
        this.pageHelper.handleBackPress(this.webView);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sdk_popup);

        Intent i = getIntent();
        String url = i.getStringExtra("URL");

        webView = (WebView) findViewById(R.id.sdk_popup_webview);

        webView.setWebViewClient(new PopupPageClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // With multiple windows off, pages opened through window.open load in this same WebView
        // instead of a new one.
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebChromeClient(new PopupChromeClient(this, this.webView));

        // Throws NullPointerException when the extra is missing, after the WebView is already set
        // up.
        Objects.requireNonNull(url);
        webView.loadUrl(url);
    }

    public class PopupPageClient extends WebViewClient {

        public PopupPageClient() {
            super();
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            pageHelper.handlePageFinished(webView);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            pageHelper.handlePageStarted(webView, url);

            Log.d("PopupActivity","onPageStarted: "+ url);
        }
    }
}
