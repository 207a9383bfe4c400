/*
 * Launches the payment activity under Robolectric with gateway extras and a description holding
 * '#' and '%'. It then decodes the last page handed to the WebView the way the WebView would, and
 * checks that the description reaches the posted form unchanged.
 */
package com.obsaria.sdk.masterpass;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.raltafen.foodchow.AppTest;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

public class MasterPassActivityTest extends AppTest {

    @Test
    public void thePostedPageKeepsADescriptionWithHashAndPercentSigns() {
        Intent pay = new Intent(RuntimeEnvironment.getApplication(), MasterPassActivity.class)
                .putExtra("PaymentGateway", "https://pay.paygate.example/IPGSG/payment.aspx")
                .putExtra("ServiceID", "FCW").putExtra("Password", "fcw-sandbox-key")
                .putExtra("MerchantReturnURL", "https://www.ordering-portal.example/payment/return")
                .putExtra("PaymentID", "1").putExtra("Amount", "5.85").putExtra("CurrencyCode", "USD")
                .putExtra("PaymentDesc", "Order #1, 10% off");
        MasterPassActivity masterPass = launch(pay);
        ShadowWebView.LoadData page = shadowOf(masterPass.getWebView()).getLastLoadData();
        // as a WebView reads it: base64 data decoded, other data as a URL (percent escapes, "#" starts a fragment)
        String shown = "base64".equals(page.encoding)
                ? new String(Base64.decode(page.data, Base64.DEFAULT), StandardCharsets.UTF_8)
                : Uri.parse("data:," + page.data).getSchemeSpecificPart().substring(1);
        // The assertion message is the whole decoded page, so a failure shows what the form
        // actually carried; the check needs the exact value attribute, quotes included.
        assertTrue(shown, shown.contains("value=\"Order #1, 10% off\""));
    }
}
