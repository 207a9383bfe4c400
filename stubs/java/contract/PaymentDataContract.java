// Stand-in for the payment SDK's Google Pay contract (the SDK core and Google Pay are not available): turns a finished task into a result.
package contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import gpay.PaymentInfo;

/**
 * The task given to launch() is already complete (it is launched from an OnCompleteListener), so the
 * result is always delivered at once through getSynchronousResult and no activity is started.
 */
public final class PaymentDataContract extends ActivityResultContract<Task<PaymentInfo>, PaymentTaskResult> {
    private static final int RESULT_ERROR = 1;
    private static final int INTERNAL_ERROR = 8;

    @Override
    public SynchronousResult<PaymentTaskResult> getSynchronousResult(Context context, Task<PaymentInfo> task) {
        PaymentTaskResult result;
        if (!task.isComplete()) {
            result = new PaymentTaskResult(new Status(INTERNAL_ERROR, "The payment task has not finished"), null);
        } else if (task.isSuccessful()) {
            result = new PaymentTaskResult(new Status(CommonStatusCodes.SUCCESS), task.getResult());
        } else if (task.getException() instanceof ApiException) {
            result = new PaymentTaskResult(new Status(RESULT_ERROR, task.getException().getMessage()), null);
        } else {
            result = new PaymentTaskResult(new Status(INTERNAL_ERROR, String.valueOf(task.getException())), null);
        }
        return new SynchronousResult<>(result);
    }

    @Override
    public Intent createIntent(Context context, Task<PaymentInfo> task) {
        throw new IllegalStateException("Payment task results are delivered without an activity");
    }

    @Override
    public PaymentTaskResult parseResult(int resultCode, Intent intent) {
        return new PaymentTaskResult(new Status(INTERNAL_ERROR, "No activity result expected"), null);
    }
}
