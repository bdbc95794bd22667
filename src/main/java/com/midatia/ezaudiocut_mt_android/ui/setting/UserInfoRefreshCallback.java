/*
 * Completes a user info refresh started from UserInfoRefreshListener, whose activity field gives
 * the screen to update. The loading dialog is dismissed on every path: before the error task is
 * queued on failure, and after the UI work is queued on success.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.app.Activity;

import com.midatia.RMAPI.RMAPIError;
import com.midatia.RMAPI.RMUserInfo;
import com.midatia.core.BackgroundTask;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import dialog.LoadingDialog;

/**
 * Handles a user info refresh. It stores the user and redraws the screen on success, and shows any
 * error through task 7 on the activity's UI thread.
 */
public final class UserInfoRefreshCallback implements RMUserInfo.RMUserInfoCallback {
    public final LoadingDialog loadingDialog;
    public final UserInfoRefreshListener outer;

    public UserInfoRefreshCallback(UserInfoRefreshListener userInfoRefreshListener, LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
        this.outer = userInfoRefreshListener;
    }

    @Override
    public final void requestFailed(Exception exc) {
        this.loadingDialog.dismiss();
        Activity activity = this.outer.activity;
        String str = exc.toString();
        // The exception text goes to BackgroundTask with code 7. runOnUiThread queues that task
        // for the UI thread, or runs it at once when already on it.
        activity.runOnUiThread(new BackgroundTask(activity, 7, str));
    }

    @Override
    public final void requestSucceed(RMUserInfo.RMUserInfoResponse rMUserInfoResponse) {
        // A null response only dismisses the dialog and shows no message.
        if (rMUserInfoResponse == null) {
            this.loadingDialog.dismiss();
            return;
        }
        // Status 0 without data dismisses the dialog silently. A non-zero status shows err_msg, or
        // the fallback text when error is null.
        if (rMUserInfoResponse.status == 0) {
            RMUserInfo userInfo = rMUserInfoResponse.data;
            if (userInfo != null) {
                EZAudioCutMTAPP.instance.audioPlayerHelper.setUserInfo(userInfo);
                this.outer.activity.runOnUiThread(this.outer.activity::refreshUserInfo);
            }
        } else {
            RMAPIError rMAPIError = rMUserInfoResponse.error;
            String messageStr = rMAPIError == null ? "未知错误" : rMAPIError.err_msg;
            Activity activity = this.outer.activity;
            activity.runOnUiThread(new BackgroundTask(activity, 7, messageStr));
        }
        this.loadingDialog.dismiss();
    }
}
