// Stand-in for the payment SDK's string id holder (the SDK core is not in the sources): ids of the app's plain string resources.
package res;

import com.raltafen.foodchow.R;

public final class StringIds {
    public static final int ErrMsgInputCustName = R.string.sdk_err_cust_name;
    public static final int ErrMsgInputCardNo = R.string.sdk_err_card_no;
    public static final int ErrMsgInputCvv = R.string.sdk_err_cvv;
    public static final int str_month = R.string.sdk_str_month;
    public static final int str_year = R.string.sdk_str_year;
    public static final int sdk_version = R.string.sdk_version;
    public static final int default_exit_title = R.string.sdk_default_exit_title;
    public static final int default_exit_message = R.string.sdk_default_exit_message;
    public static final int toast_unavailable = R.string.sdk_unavailable;
    public static final int default_payment_url = R.string.sdk_default_payment_url;

    private StringIds() {
    }
}
