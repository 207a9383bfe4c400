// Stand-in for the payment SDK's view id holder (the SDK core is not in the sources): ids of the views in card_entry.xml and sdk_web_page.xml.
package res;

import com.raltafen.foodchow.R;

public final class ViewIds {
    public static final int visaIcon = R.id.visaIcon;
    public static final int mastercardIcon = R.id.mastercardIcon;
    public static final int card_holder_name_edittext = R.id.card_holder_name_edittext;
    public static final int card_number_edittext = R.id.card_number_edittext;
    public static final int cvv_edittext = R.id.cvv_edittext;
    public static final int expiry_month_spinner = R.id.expiry_month_spinner;
    public static final int expiry_year_spinner = R.id.expiry_year_spinner;
    public static final int ocp_checkbox = R.id.ocp_checkbox;
    public static final int submit_button = R.id.submit_button;

    public static final int web_view = R.id.sdk_webview;
    public static final int status_message = R.id.sdk_status_message;
    public static final int interrupted_view = R.id.sdk_interrupted_view;
    public static final int interrupt_message = R.id.sdk_interrupt_message;

    private ViewIds() {
    }
}
