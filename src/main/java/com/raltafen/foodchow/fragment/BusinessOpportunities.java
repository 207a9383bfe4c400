/*
 * Shows a partner web page inside a WebView, with JavaScript enabled and a loading overlay. The
 * WebViewClient shows the overlay when a page starts loading and hides it when loading finishes.
 * When navigation reaches the site's index URL, it asks the host through the listener to switch to
 * the home fragment. The listener is taken from the host activity in onCreate.
 */
package com.raltafen.foodchow.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.raltafen.foodchow.R;
import com.raltafen.foodchow.interfaces.onFragmentCallListner;

public class BusinessOpportunities extends Fragment {
    private WebView wv1;
    private LinearLayout avi;
    private String thankYouString = "http://www.partnersite.example/Business-Opportunity/thankyou.php";
    private String indexString = "http://www.partnersite.example/index/";

    onFragmentCallListner mListner;

    public BusinessOpportunities() {
    }

    public BusinessOpportunities(onFragmentCallListner mListner) {
        this.mListner = mListner;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement onFragmentCallListner or this cast throws
        // ClassCastException. Any listener passed to the constructor is replaced here.
        mListner = (onFragmentCallListner) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_watchoutvideo, container, false);
        wv1 = (WebView) view.findViewById(R.id.contactus_webview);
        avi = (LinearLayout) view.findViewById(R.id.avi);
        wv1.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showLoading();
                // Compares the whole URL while ignoring case. An index address with a query
                // string, or without its trailing slash, does not trigger the switch to home.
                if (url.equalsIgnoreCase(indexString)) {
                    mListner.getHomeFragment();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideLoading();
                wv1.getUrl();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }
        });

        wv1.getSettings().setJavaScriptEnabled(true);
        wv1.loadUrl("http://www.partnersite.example/Business-Opportunity/Business-Opportunity.html");

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void showLoading() {
        avi.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        avi.setVisibility(View.GONE);
    }
}
