package com.raltafen.foodchow.PaymentCCAvenue.utility;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One app-wide progress dialog with a message, shown while a payment request runs. Showing a new
 * one closes the one already open.
 */
public class LoadingDialog {

    private static ProgressDialog progressDialog;

    public static void showLoadingDialog(Context context, String message) {
        cancelLoading();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public static void cancelLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
