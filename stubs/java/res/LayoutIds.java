// Stand-in for the payment SDK's layout id holder (the SDK core is not in the sources): ids of the app's plain layouts.
package res;

import com.raltafen.foodchow.R;

public final class LayoutIds {
    public static final int card_entry = R.layout.card_entry;
    /** The web payment screens (core.BaseWebActivity, web.BaseWebActivity). */
    public static final int web_page = R.layout.sdk_web_page;

    private LayoutIds() {
    }
}
