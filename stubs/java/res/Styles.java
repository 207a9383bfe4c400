// Stand-in for the payment SDK's style id holder (the SDK core is not in the sources): the exit dialog theme in payment_sdk.xml.
package res;

import com.raltafen.foodchow.R;

public final class Styles {
    public static final int exitDialogTheme = R.style.SdkExitDialog;

    private Styles() {
    }
}
