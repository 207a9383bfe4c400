/*
 * Displays Google Maps driving directions inside a WebView, from a source to a destination read
 * from intent extras. setViews sets up JavaScript and zoom, clears the cache, copies the four
 * coordinate extras into fields and then calls displayRoute. displayRoute builds the maps URL and
 * loads it only when both destination extras are non-blank. A WebViewClient shows the avi loading
 * view when each page starts and hides it when that page finishes.
 */
package com.raltafen.foodchow.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.raltafen.foodchow.R;

public class DisplayRoute extends Activity {

    private WebView mapView;
    private LinearLayout avi;

    /**
     * Coordinates default to empty strings, so a missing source extra leaves that part of the URL
     * blank rather than null.
     */
    private String source_latitude = "", source_longitude = "";
    private String dest_longitude = "", dest_latitude = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);
        setViews();
    }

    private void setViews() {
        try {
            mapView = findViewById(R.id.wvLink);
            avi = findViewById(R.id.avi);
            mapView.getSettings().setJavaScriptEnabled(true);
            mapView.getSettings().setSupportZoom(true);
            mapView.getSettings().setBuiltInZoomControls(true);
            mapView.clearCache(true);

            if (getIntent().hasExtra("source_latitude")) {
                source_latitude = getIntent().getStringExtra("source_latitude");
            }

            if (getIntent().hasExtra("source_longitude")) {
                source_longitude = getIntent().getStringExtra("source_longitude");
            }

            if (getIntent().hasExtra("latitude")) {
                dest_latitude = getIntent().getStringExtra("latitude");
            }

            if (getIntent().hasExtra("longitude")) {
                dest_longitude = getIntent().getStringExtra("longitude");
            }
            displayRoute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void displayRoute() {
        try {
            WebViewClient webViewClient = new WebViewClient() {

                int position = -1;

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // Every link the page follows is loaded in this same WebView instead of being
                    // handed to another app.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    showLoading();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    hideLoading();
                }
            };
            mapView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                }
            });


            // Reads the destination extras directly, so a missing extra throws inside the try; the
            // exception is printed and no page loads.
            if ((getIntent().getStringExtra("latitude").trim().length() > 0) && (getIntent().getStringExtra("longitude").trim().length() > 0)) {
                mapView.setVisibility(View.VISIBLE);
                mapView.setWebViewClient(webViewClient);
                // Example: source "12.9","77.6" and destination "13.0","77.7" give
                // ...maps?saddr=12.9,77.6&daddr=13.0,77.7.
                String url = "https://maps.google.com/maps?saddr=" + source_latitude + "," + source_longitude + "&daddr=" + dest_latitude + "," + dest_longitude;
                mapView.loadUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void closeActivity() {
        finish();
    }

    /**
     * Called from onPageStarted and onPageFinished, so the loader tracks each page load, including
     * links followed inside the view.
     */
    public void showLoading() {
        avi.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        avi.setVisibility(View.GONE);
    }

    private Activity getActivity() {
        return this;
    }

    private Context getContext() {
        return this;
    }

}
