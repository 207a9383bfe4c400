// Stand-in for the payment SDK's Google Pay view model (the SDK core and Google Pay are not available): Google Pay answers unavailable.
package core;

import androidx.lifecycle.ViewModel;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import gpay.PaymentInfo;

public class PaymentViewModel extends ViewModel {
    /** The Google Pay payment-data request: a failed task, since Google Pay is not available here. */
    public Task<PaymentInfo> getPaymentDataTask() {
        return Tasks.forException(new ApiException(
                new Status(CommonStatusCodes.API_NOT_CONNECTED, "Google Pay is not available")));
    }
}
