// Stand-in for the payment SDK's message id holder (the SDK core is not in the sources): ids of the app's plain string resources.
package res;

import com.raltafen.foodchow.R;

public final class Strings {
    public static final int invalidPayment = R.string.sdk_invalid_payment;
    public static final int defaultExitTitle = R.string.sdk_default_exit_title;
    public static final int defaultExitMessage = R.string.sdk_default_exit_message;
    public static final int unavailable = R.string.sdk_unavailable;
    public static final int paymentInterrupted = R.string.sdk_payment_interrupted;
    public static final int walletAppOpened = R.string.sdk_wallet_app_opened;
    public static final int paymentFailed = R.string.sdk_payment_failed;

    private Strings() {
    }
}
