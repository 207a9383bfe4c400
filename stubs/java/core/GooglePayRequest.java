// Stand-in for the payment SDK's Google Pay request (the SDK core and Google Pay are not available): the request JSON built from the payment.
package core;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GooglePayRequest {
    private final JSONObject json;

    /** url: the pay.google.com link the gateway page opened; extras: the merchant's payment extras. */
    public GooglePayRequest(String url, Bundle extras) throws JSONException {
        JSONObject transaction = new JSONObject()
                .put("totalPriceStatus", "FINAL")
                .put("totalPrice", extras.getString("Amount"))
                .put("currencyCode", extras.getString("CurrencyCode"));
        JSONObject merchant = new JSONObject()
                .put("merchantId", extras.getString("ServiceID"))
                .put("merchantName", extras.getString("MerchantName"));
        json = new JSONObject()
                .put("apiVersion", 2)
                .put("apiVersionMinor", 0)
                .put("allowedPaymentMethods", getAllowedPaymentMethods())
                .put("transactionInfo", transaction)
                .put("merchantInfo", merchant)
                .put("callbackUrl", url);
    }

    /** Cards of the brands the SDK takes (Visa, Mastercard). */
    public static JSONArray getAllowedPaymentMethods() throws JSONException {
        JSONObject parameters = new JSONObject()
                .put("allowedAuthMethods", new JSONArray().put("PAN_ONLY").put("CRYPTOGRAM_3DS"))
                .put("allowedCardNetworks", new JSONArray().put("VISA").put("MASTERCARD"));
        return new JSONArray().put(new JSONObject().put("type", "CARD").put("parameters", parameters));
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
