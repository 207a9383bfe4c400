// Stand-in for the payment SDK's popup navigation contract (the SDK core is not in the sources): what PopupPageHandler asks of PopupActivity.
package popup;

import android.webkit.WebView;

public interface PopupNavigator {
    void goBack(WebView webView);

    void closePopup();

    /** Make the page's window.close() reach the app (as the eghl:close_pop address). */
    void injectCloseScript(WebView webView);
}
