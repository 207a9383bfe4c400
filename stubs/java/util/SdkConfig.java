// Stand-in for the payment SDK's configuration (the SDK core is not in the sources): which gateway page a payment goes to.
package util;

import android.content.Context;
import android.os.Bundle;

import com.raltafen.foodchow.R;

public final class SdkConfig {
    private static SdkConfig instance;

    private final String defaultPaymentUrl;

    private SdkConfig(Context context) {
        defaultPaymentUrl = context.getString(R.string.sdk_default_payment_url);
    }

    public static synchronized SdkConfig getInstance(Context context) {
        if (instance == null) {
            instance = new SdkConfig(context.getApplicationContext());
        }
        return instance;
    }

    /** The merchant's "PaymentGateway" extra, or the SDK's default (test) gateway page when it is empty. */
    public String getPaymentUrl(Bundle extras) {
        String url = UrlUtils.sanitize(extras.getString("PaymentGateway"));
        return url.isEmpty() ? defaultPaymentUrl : url;
    }
}
