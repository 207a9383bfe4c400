// Stand-in for the payment SDK's popup view id holder (the SDK core is not in the sources): the WebView of sdk_popup.xml.
package j7;

import com.raltafen.foodchow.R;

public final class ViewIds {
    /** PopupActivity's WebView. */
    public static final int g = R.id.sdk_popup_webview;

    private ViewIds() {
    }
}
