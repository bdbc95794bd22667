/*
 * Finishes a user-info request from the password reset screen. Both outcomes dismiss the
 * activity's progress dialog, then hand the exception or response to a task run on the UI thread.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import com.midatia.RMAPI.RMUserInfo;
import com.midatia.core.BackgroundTask;

public final class ResetPasswordUserInfoCallback implements RMUserInfo.RMUserInfoCallback {
    public final ResetPasswordActivity activity;

    public ResetPasswordUserInfoCallback(ResetPasswordActivity resetPasswordActivity) {
        this.activity = resetPasswordActivity;
    }

    @Override
    public void requestFailed(final Exception err) {
        this.activity.progressDialog.dismiss();
        this.activity.runOnUiThread(new BackgroundTask(this, 6, err));
    }

    @Override
    public void requestSucceed(final RMUserInfo.RMUserInfoResponse response) {
        this.activity.progressDialog.dismiss();
        // A null response only closes the dialog; nothing else is shown.
        if (response == null) {
            return;
        }
        this.activity.runOnUiThread(new ResetPasswordResultTask(this, response));
    }
}
