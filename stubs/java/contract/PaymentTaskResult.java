// Stand-in for the payment SDK's Google Pay task result (the SDK core and Google Pay are not available): a status and the payment data.
package contract;

import com.google.android.gms.common.api.Status;

public final class PaymentTaskResult {
    private final Status status;
    private final Object result;

    public PaymentTaskResult(Status status, Object result) {
        this.status = status;
        this.result = result;
    }

    /** Status code 0 with a result, 1 when the API answered with an error, 8 for any other failure. */
    public Status getStatus() {
        return status;
    }

    public Object getResult() {
        return result;
    }
}
