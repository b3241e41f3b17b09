package com.telnevex.apps.android.ashramonline.payment;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress dialog shown while the payment pages load.
 */
public class LoadingDialog {

    /**
     * Static, so at most one dialog is held at a time, together with the context it was shown over
     * until it is cancelled.
     */
    private static ProgressDialog progressDialog;

    /** Shows msg in a new progress dialog over context, replacing one shown earlier. */
    public static void showLoadingDialog(Context context, String msg) {
        // An earlier dialog is dismissed first; otherwise it would stay on screen with no
        // reference left to close it.
        cancelLoading();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /** Dismisses the dialog, if one is showing. */
    public static void cancelLoading() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when dismiss throws, so a later call starts afresh.
        progressDialog = null;
    }
}
