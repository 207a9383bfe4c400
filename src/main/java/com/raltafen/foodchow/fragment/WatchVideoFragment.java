/*
 * Loads one configured page into a WebView with JavaScript and a default chrome client, and uses
 * the avi layout as a spinner while a page loads. The WebViewClient callbacks drive the spinner: a
 * page start shows it, and a finish or an error hides it. onPause and onResume pass the fragment
 * lifecycle on to the WebView.
 */
package com.raltafen.foodchow.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.raltafen.foodchow.R;
import com.raltafen.foodchow.utils.Debugger;

/**
 * Plays the app's introduction video: the video page is loaded in a WebView.
 */
public class WatchVideoFragment extends Fragment {
    /**
     * Created in onCreateView; onPause and onResume rely on it being set, which holds because they
     * run after the view exists.
     */
    private WebView wv1;
    private LinearLayout avi;

    public WatchVideoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_watchoutvideo, container, false);
        wv1 = (WebView) view.findViewById(R.id.contactus_webview);
        avi = (LinearLayout) view.findViewById(R.id.avi);

        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing the
        // URL to another app.
        wv1.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideLoading();
            }

            // Hides the spinner so that a failed load does not leave it showing; the error text is
            // only logged.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                hideLoading();
                Debugger.debugE("Video page error : " + description);
            }
        });
        // The chrome client lets the page's video player run (and go full screen).
        wv1.setWebChromeClient(new WebChromeClient());
        // JavaScript is enabled before loadUrl so that the first load runs the page's scripts.
        wv1.getSettings().setJavaScriptEnabled(true);
        wv1.loadUrl(getString(R.string.watch_video_url));

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the video when the user leaves the screen.
        wv1.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes what onPause paused, so the page continues when the user returns.
        wv1.onResume();
    }

    public void showLoading() {
        avi.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        avi.setVisibility(View.GONE);
    }
}
