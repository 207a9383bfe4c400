// Stand-in for the payment SDK's popup page handler (the SDK core is not in the sources): back, close and page events of PopupActivity.
package popup;

import android.webkit.WebView;

public class PopupPageHandler {
    private static final String CLOSE_SCHEME = "eghl:close_pop";

    private final PopupNavigator navigator;

    public PopupPageHandler(PopupNavigator navigator) {
        this.navigator = navigator;
    }

    /** Back goes back in the popup's history, and closes the popup on its first page. */
    public void handleBackPress(WebView webView) {
        if (webView != null && webView.canGoBack()) {
            navigator.goBack(webView);
        } else {
            navigator.closePopup();
        }
    }

    public void handlePageStarted(WebView webView, String url) {
        if (url != null && url.startsWith(CLOSE_SCHEME)) {
            webView.stopLoading();
            navigator.closePopup();
        }
    }

    /** Every page gets the window.close override once it has loaded. */
    public void handlePageFinished(WebView webView) {
        navigator.injectCloseScript(webView);
    }
}
