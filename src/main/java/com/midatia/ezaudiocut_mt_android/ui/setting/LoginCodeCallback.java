/*
 * Receives the result of a verification-code request for the login screen and reports it by
 * posting a Message to the activity's handler. A what of 1 means the code was sent; 2 means
 * failure, with the error text in the bundle's "Message" entry. Both paths then close the
 * activity's loading dialog if it is showing.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.os.Bundle;
import android.os.Message;

import app.task.PrefsUtil;
import com.midatia.RMAPI.RMAPIError;
import com.midatia.RMAPI.RMMMSCode;
import dialog.LoadingDialog;

public final class LoginCodeCallback implements RMMMSCode.RMMMSCodeCallback {
    public final LoginActivity activity;

    public LoginCodeCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override // com.midatia.RMAPI.RMMMSCode.RMMMSCodeCallback
    public final void requestFailed(Exception e) {
        // A null exception still produces a message, with empty parentheses.
        String message = PrefsUtil.concat("发送验证码失败(", e == null ? "" : e.toString(), ")");
        Message msg = new Message();
        msg.what = 2;
        Bundle bundle = new Bundle();
        bundle.putString("Message", message);
        msg.setData(bundle);
        LoginActivity loginActivity = this.activity;
        // Posting to the handler makes the UI update run on the handler's looper thread, not
        // inside this callback.
        loginActivity.handler.sendMessage(msg);
        LoadingDialog loadingDialog = loginActivity.loadingDialog;
        // The null and isShowing checks let this run safely when the dialog was never shown or has
        // already been closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override // com.midatia.RMAPI.RMMMSCode.RMMMSCodeCallback
    public final void requestSucceed(RMMMSCode.RMMMSCodeResponse response) {
        Message msg = new Message();
        // Only status 0 counts as sent. Any other status, or no parsed reply, is reported as a
        // failure, with empty parentheses when no error object came back.
        if (response != null && response.status == 0) {
            msg.what = 1;
        } else {
            msg.what = 2;
            Bundle bundle = new Bundle();
            RMAPIError rMAPIError = response == null ? null : response.error;
            bundle.putString("Message", "发送验证码失败(" + (rMAPIError == null ? "" : rMAPIError.err_msg) + ")");
            msg.setData(bundle);
        }
        LoginActivity loginActivity = this.activity;
        loginActivity.handler.sendMessage(msg);
        LoadingDialog loadingDialog = loginActivity.loadingDialog;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
