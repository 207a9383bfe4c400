// Stand-in for the payment gateway behind the bundled payment SDK (which can't be had): its hosted payment page.
package standin;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The payment page (util.SdkUtils.buildRequest and core.PaymentPresenter on the app side) takes the
 * request fields as query or form parameters: ServiceID, PaymentID, OrderNumber, MerchantReturnURL,
 * Amount, CurrencyCode, TransactionType, PymtMethod, CardNo, CardExp (yyyyMM), CardCVV2, CardHolder,
 * CustName, CustEmail, CustPhone... and HashValue = sha256(Password + ServiceID + PaymentID +
 * MerchantReturnURL + Amount + CurrencyCode), Password being the merchant's key (seed
 * "gatewayMerchants": {ServiceID: Password}). PaymentID is the app's order id: the order must be an unpaid
 * online order whose final amount is Amount (OrderingEndpoints.unpayable). It answers with a page whose form "frmProcessPayment"
 * submits itself (GET) to MerchantReturnURL with TxnID, ServiceID, PaymentID, OrderNumber, TxnStatus
 * (0 approved, 1 failed), TxnMessage, Amount, CurrencyCode, AuthCode and HashValue2 = sha256(Password +
 * TxnID + ServiceID + PaymentID + TxnStatus + Amount + CurrencyCode + AuthCode). A payment is approved
 * only for the PaymentID and Amount that the merchant signed, once per PaymentID, with a valid card.
 * Every answer is kept in the table "gatewayPayments" (the fields above plus CardNoMask, CustEmail,
 * CustPhone); the app then records an approved one on the order through SaveFoodStripeResponseWD.
 */
public final class GatewayEndpoints {
    private static final String[] PAYMENT_PAGES = {
            "pay.paygate.example/IPGSG/payment.aspx",
            "securepay.paygate.example/ipg/payment.aspx",
            "securepay.gateway.example/ipg/payment.aspx"};

    private GatewayEndpoints() {
    }

    public static void register(Map<String, Endpoint> routes) {
        for (String page : PAYMENT_PAGES) {
            routes.put(page, GatewayEndpoints::paymentPage);
        }
    }

    static Object paymentPage(Request req, Store store) throws Exception {
        String returnUrl = value(req.param("MerchantReturnURL"));
        if (returnUrl.isEmpty()) {
            return "<html><body><p>MerchantReturnURL is missing.</p></body></html>";
        }
        String serviceId = value(req.param("ServiceID"));
        String paymentId = value(req.param("PaymentID"));
        String amount = value(req.param("Amount"));
        String currency = value(req.param("CurrencyCode"));
        JSONObject merchants = store.seed.optJSONObject("gatewayMerchants");
        String password = merchants == null ? null : merchants.optString(serviceId, null);

        String decline;
        if (password == null) {
            decline = "Unknown ServiceID";
        } else if (!sha256(password + serviceId + paymentId + returnUrl + amount + currency)
                .equalsIgnoreCase(value(req.param("HashValue")))) {
            decline = "Invalid HashValue";
        } else if (paymentId.isEmpty() || currency.isEmpty() || !isPositiveAmount(amount)) {
            decline = "Invalid PaymentID, Amount or CurrencyCode";
        } else if (isApproved(store, serviceId, paymentId)) {
            decline = "Duplicate PaymentID";
        } else if (!"SALE".equalsIgnoreCase(req.param("TransactionType"))) {
            decline = "Unsupported TransactionType";
        } else if (!"CC".equalsIgnoreCase(req.param("PymtMethod"))) {
            decline = "Payment method not available";
        } else {
            // the order (PaymentID) must be an unpaid online order of exactly this amount
            decline = OrderingEndpoints.unpayable(OrderingEndpoints.order(store, paymentId), paymentId, amount);
            if (decline == null) {
                decline = cardDecline(value(req.param("CardNo")), value(req.param("CardExp")), req.param("CardCVV2"));
            }
        }

        String txnStatus = decline == null ? "0" : "1";
        String txnId = "TXN" + store.nextId("gatewayPayments");
        String authCode = decline == null ? String.format("%06d", Math.abs(txnId.hashCode()) % 1000000) : "";
        Map<String, String> result = new LinkedHashMap<>();
        result.put("TxnID", txnId);
        result.put("ServiceID", serviceId);
        result.put("PaymentID", paymentId);
        result.put("OrderNumber", value(req.param("OrderNumber")));
        result.put("TxnStatus", txnStatus);
        result.put("TxnMessage", decline == null ? "Transaction Successful" : decline);
        result.put("Amount", amount);
        result.put("CurrencyCode", currency);
        result.put("AuthCode", authCode);
        result.put("HashValue2", password == null ? ""
                : sha256(password + txnId + serviceId + paymentId + txnStatus + amount + currency + authCode));

        JSONObject record = new JSONObject(result);
        String card = value(req.param("CardNo"));
        record.put("CardNoMask", card.length() > 4 ? "*".repeat(card.length() - 4) + card.substring(card.length() - 4) : "");
        record.put("CustEmail", value(req.param("CustEmail")));
        record.put("CustPhone", value(req.param("CustPhone")));
        store.list("gatewayPayments").add(record);

        StringBuilder page = new StringBuilder("<html><body onload=\"document.forms['frmProcessPayment'].submit()\">")
                .append("<form name=\"frmProcessPayment\" method=\"get\" action=\"").append(escape(returnUrl)).append("\">");
        for (Map.Entry<String, String> field : result.entrySet()) {
            page.append("<input type=\"hidden\" name=\"").append(field.getKey())
                    .append("\" value=\"").append(escape(field.getValue())).append("\">");
        }
        return page.append("</form></body></html>").toString();
    }

    /** null when the card may be charged, else the reason it is declined. */
    private static String cardDecline(String cardNo, String cardExp, String cvv) {
        if (!cardNo.matches("\\d{12,19}") || !OrderingEndpoints.luhn(cardNo)) {
            return "Invalid card number";
        }
        YearMonth expiry;
        try {
            if (!cardExp.matches("\\d{6}")) {
                return "Invalid card expiry";
            }
            expiry = YearMonth.of(Integer.parseInt(cardExp.substring(0, 4)), Integer.parseInt(cardExp.substring(4)));
        } catch (RuntimeException e) {
            return "Invalid card expiry";
        }
        if (expiry.isBefore(YearMonth.now(ZoneOffset.UTC))) {
            return "Card expired";
        }
        if (cvv != null && !cvv.matches("\\d{3,4}")) {
            return "Invalid CVV";
        }
        return null;
    }

    private static boolean isApproved(Store store, String serviceId, String paymentId) {
        for (JSONObject payment : store.list("gatewayPayments")) {
            if (serviceId.equals(payment.optString("ServiceID")) && paymentId.equals(payment.optString("PaymentID"))
                    && "0".equals(payment.optString("TxnStatus"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isPositiveAmount(String amount) {
        try {
            return new BigDecimal(amount).signum() > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String value(String s) {
        return s == null ? "" : s.trim();
    }
}
