// Stand-in for the payment SDK's drawable id holder (the SDK core is not in the sources): ids of the app's plain card brand images.
package res;

import com.raltafen.foodchow.R;

public final class DrawableIds {
    public static final int visa = R.drawable.sdk_visa;
    public static final int visa_faded = R.drawable.sdk_visa_faded;
    public static final int mastercard = R.drawable.sdk_mastercard;
    public static final int mc_faded = R.drawable.sdk_mc_faded;

    private DrawableIds() {
    }
}
