package com.midatia.ezaudiocut_mt_android.ui.setting;

import com.midatia.RMAPI.RMMMSCode;
import com.midatia.core.BackgroundTask;

/**
 * Handles the result of sending a reset code on the UI thread. When dismissLoading is true,
 * progressDialog is closed and must be non-null.
 */
public final class SendCodeCallback implements RMMMSCode.RMMMSCodeCallback {

    public final boolean dismissLoading;

    public final ResetPasswordActivity activity;

    public SendCodeCallback(ResetPasswordActivity activity, boolean dismissLoading) {

        this.dismissLoading = dismissLoading;
        this.activity = activity;
    }

    @Override
    public final void requestFailed(Exception e) {
        BackgroundTask task = new BackgroundTask(this, 5,
                e);
        activity.runOnUiThread(task);

        if (dismissLoading) {
            activity.progressDialog.dismiss();
        }
    }

    @Override
    public final void requestSucceed(RMMMSCode.RMMMSCodeResponse response) {
        // A null response posts nothing.
        if (response != null) {
            SendCodeResultTask task = new SendCodeResultTask(this, response);
            activity.runOnUiThread(task);
        }
        if (dismissLoading) {
            activity.progressDialog.dismiss();
        }
    }

}
