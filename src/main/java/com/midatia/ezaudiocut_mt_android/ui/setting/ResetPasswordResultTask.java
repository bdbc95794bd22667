/*
 * Applies the server's reply to a password reset on the UI thread, reaching ResetPasswordActivity
 * through the callback. A successful reply with user data replaces the session's user info, shows
 * a success notice and closes the screen. A failed reply shows a failure notice with the server's
 * message.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import session.UserSession;
import com.midatia.RMAPI.RMAPIError;
import com.midatia.RMAPI.RMUserInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

import app.permission.NoticeHudManager;

public final class ResetPasswordResultTask implements Runnable {

    public final RMUserInfo.RMUserInfoResponse response;

    public final ResetPasswordUserInfoCallback callback;

    public ResetPasswordResultTask(ResetPasswordUserInfoCallback callback, RMUserInfo.RMUserInfoResponse response) {
        this.response = response;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (response.status == 0) {
            // Status 0 with null data does nothing: no notice appears and the screen stays open.
            if (response.data != null) {

                UserSession userSession = EZAudioCutMTAPP.instance.audioPlayerHelper;
                userSession.setUserInfo(response.data);

                NoticeHudManager.show(callback.activity,
                        "修改密码成功", null);

                callback.activity.finish();
            }
        } else {
            RMAPIError error = response.error;
            // Only a missing error object gets the generic unknown-error text. An error whose
            // err_msg is null passes null as the detail.
            String msg = error != null ? error.err_msg : "未知错误";
            NoticeHudManager.show(callback.activity,
                    "修改密码失败", msg);
        }
    }
}
