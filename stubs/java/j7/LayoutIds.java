// Stand-in for the payment SDK's popup layout id holder (the SDK core is not in the sources): the app's plain layout sdk_popup.xml.
package j7;

import com.raltafen.foodchow.R;

public final class LayoutIds {
    /** PopupActivity's layout. */
    public static final int b = R.layout.sdk_popup;

    private LayoutIds() {
    }
}
