// Stand-in for the payment SDK's Google Pay payment data (the SDK core and Google Pay are not available): the data as JSON text.
package gpay;

public final class PaymentInfo {
    private final String json;

    public PaymentInfo(String json) {
        this.json = json;
    }

    public String toJson() {
        return json;
    }
}
