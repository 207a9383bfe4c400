package com.obsaria.sdk.masterpass;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.util.Objects;

import com.raltafen.foodchow.R;

import util.Logger;

import mvp.MasterPassPresenter;
import mvp.MasterPassView;

import web.BaseWebActivity;

/**
 * MasterPass WebView container.
 *
 * <p>What is handled here:
 * <ul>
 *   <li>Reading the intent extras and handing them to the Presenter.
 *   <li>Delegating {@link WebViewClient} callbacks to the Presenter.
 *   <li>Showing the exit dialog when the Presenter asks for it.
 * </ul>
 */
public class MasterPassActivity extends BaseWebActivity implements MasterPassView
{
    public MasterPassPresenter presenter;
    public String exitTitle = "";
    public String exitMessage = "";

    /**
     * Creates the Presenter and hands it the intent extras.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Logger.log("MasterPassActivity", "onCreate: ");
        Bundle extras = getIntent().getExtras();

        // Attach the WebViewClient so the Presenter receives page callbacks.
        getWebView().setWebViewClient(new WebClient());

        // requireNonNull throws when the activity starts without extras, so onCreate stops before
        // any Presenter exists. The WebViewClient is already attached by then.
        Objects.requireNonNull(extras);   // extras is required for the MasterPass flow

        // getString gives null for an absent key. TextUtils.isEmpty treats null and "" alike, so
        // either one falls back to the resource strings.
        exitTitle = extras.getString("ExitTitle");
        exitMessage = extras.getString("ExitMessage");

        // Use defaults when the intent did not provide custom exit dialog strings.
        if (TextUtils.isEmpty(exitTitle)) exitTitle = getResources().getString(R.string.sdk_default_exit_title);
        if (TextUtils.isEmpty(exitMessage)) exitMessage = getResources().getString(R.string.sdk_default_exit_message);

        // The exit strings are settled before the Presenter starts, so any exit dialog it asks for
        // shows the final text.
        presenter = new MasterPassPresenter(this, this, extras);
        presenter.start();
    }

    /**
     * WebView page-load callbacks delegated to the Presenter.
     */
    public class WebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            presenter.onPageStarted(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            presenter.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            presenter.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override public void loadHtml(String html) {
        getWebView().loadData(Base64.encodeToString(html.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING),
                "text/html; charset=utf-8", "base64");
    }

    /**
     * setResult must come before finish so the result reaches the caller.
     */
    @Override public void finishWithResult(int resultCode, Intent resultIntent) {
        setResult(resultCode, resultIntent);
        finish();
    }

    @Override public void showUnavailableToast() {
        Toast.makeText(this, R.string.sdk_unavailable, Toast.LENGTH_SHORT).show();
    }

    /**
     * Delegates the system back button to the Presenter.
     */
    @Override
    public void onBackPressed() {
        // super is never called, so back only closes the screen if the Presenter finishes it.
        presenter.handleBack();
    }

    @Override public void onInterrupted()       { handleInterrupt(); }
    @Override public void onConfigurationChanged(Configuration c) { super.onConfigurationChanged(c); }

    /**
     * Shows a confirmation dialog before cancelling the MasterPass session.
     */
    @Override
    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(exitTitle);
        builder.setMessage(exitMessage);

        builder.setPositiveButton("Exit", (dialog, which) -> onExitConfirmed(dialog, which));

        builder.setNegativeButton("Cancel", (dialog, which) -> onStayConfirmed(dialog, which));

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void onExitConfirmed(DialogInterface dialog, int which) {
        // Only Exit reaches the Presenter. Cancel just lets the dialog dismiss itself.
        presenter.cancelPayment();
    }

    /**
     * Empty on purpose: AlertDialog buttons dismiss the dialog on click, so staying needs no
     * action.
     */
    private static void onStayConfirmed(DialogInterface dialog, int which) {
    }
}
