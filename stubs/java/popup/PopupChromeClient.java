// Stand-in for the payment SDK's popup chrome client (the SDK core is not in the sources): closes PopupActivity when its page closes its window.
package popup;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class PopupChromeClient extends WebChromeClient {
    private final Activity activity;
    private final WebView webView;

    public PopupChromeClient(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        if (window == webView) {
            activity.finish();
        }
    }
}
