/*
 * Receives the server reply to a user-name change and forwards the outcome to
 * ModifyUserNameActivity's UI thread. The loading dialog passed in is dismissed first on every
 * path. Success posts SaveUserNameTask with the requested name, and failure posts a BackgroundTask
 * with code 4 and an error text.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import com.midatia.RMAPI.RMAPIError;
import com.midatia.RMAPI.RMServerAPI;
import com.midatia.core.BackgroundTask;

import dialog.LoadingDialog;

public final class ModifyUserNameCallback implements RMServerAPI.RMCallback {

    public final LoadingDialog dialog;

    public final String userName;

    public final ModifyUserNameActivity activity;

    public ModifyUserNameCallback(ModifyUserNameActivity activity, LoadingDialog dialog, String userName) {
        this.dialog = dialog;
        this.userName = userName;
        this.activity = activity;
    }

    @Override
    public final void requestFailed(Exception e) {
        dialog.dismiss();
        Runnable runnable = new BackgroundTask(activity,
                4, e.toString());
        this.activity.runOnUiThread(runnable);
    }

    @Override
    public final void requestSucceed(RMServerAPI.RMResponse response) {

        dialog.dismiss();
        // A null response only dismisses the dialog; no message is shown.
        if (response != null) {
            if (response.status == 0) {
                SaveUserNameTask task = new SaveUserNameTask(this, userName);
                this.activity.runOnUiThread(task);
            } else {
                RMAPIError error = response.error;
                // A missing err_msg falls back to a generic unknown-error text. error itself is
                // expected to be non-null whenever status is not 0.
                String msg = error.err_msg == null ? "未知错误" : error.err_msg;
                Runnable runnable = new BackgroundTask(activity,
                        4, msg);
                this.activity.runOnUiThread(runnable);
            }
        }
    }

}
