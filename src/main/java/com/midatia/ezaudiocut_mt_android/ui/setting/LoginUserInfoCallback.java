/*
 * Receives the result of a password login and reports it by posting a Message to the login
 * activity's handler: what 4 for failure, sometimes with a Message text in the bundle, and what 3
 * for success. On status 0 it stores any returned user and broadcasts a login notice. It then
 * records password login as login type 1, both in memory and in preferences. Every path dismisses
 * the loading dialog after posting.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import com.midatia.RMAPI.RMAPIError;
import com.midatia.RMAPI.RMUserInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import dialog.LoadingDialog;
import session.UserSession;

public final class LoginUserInfoCallback implements RMUserInfo.RMUserInfoCallback {
    public final LoadingDialog loadingDialog;
    public final LoginActivity activity;

    public LoginUserInfoCallback(LoginActivity loginActivity, LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
        this.activity = loginActivity;
    }

    @Override
    public final void requestFailed(Exception exc) {
        // A null exception leaves empty parentheses in the failure text.
        String str = "登录请求失败(" + (exc == null ? "" : exc.toString()) + ")";
        Message message = new Message();
        message.what = 4;
        Bundle bundle = new Bundle();
        bundle.putString("Message", str);
        message.setData(bundle);
        this.activity.handler.sendMessage(message);
        this.loadingDialog.dismiss();
    }

    @Override
    public final void requestSucceed(RMUserInfo.RMUserInfoResponse rMUserInfoResponse) {
        Message message = new Message();
        // A null response posts what 4 with an empty bundle, so the handler gets no Message text.
        if (rMUserInfoResponse == null) {
            message.setData(new Bundle());
            message.what = 4;
            this.activity.handler.sendMessage(message);
            this.loadingDialog.dismiss();
            return;
        }
        RMUserInfo userInfo = rMUserInfoResponse.data;
        // A non-zero status is a failure. The server's err_msg goes inside the parentheses, or
        // nothing when error is null.
        if (rMUserInfoResponse.status != 0) {
            Bundle bundle = new Bundle();
            RMAPIError rMAPIError = rMUserInfoResponse.error;
            bundle.putString("Message", "登录失败(" + (rMAPIError == null ? "" : rMAPIError.err_msg) + ")");
            message.setData(bundle);
            message.what = 4;
        } else {
            // Status 0 counts as success even without data. In that case no user is stored and no
            // broadcast is sent, but what 3 is still posted.
            if (userInfo != null) {
                EZAudioCutMTAPP.instance.audioPlayerHelper.setUserInfo(userInfo);
                this.activity.sendBroadcast(new Intent("com.midatia.rmaudiostudio.EZAudioCut_MT_Login_Notice"));
            }
            message.what = 3;
            // Remember password login as the last login type
            UserSession userSession = EZAudioCutMTAPP.instance.audioPlayerHelper;
            userSession.loginType = 1;
            SharedPreferences.Editor editor = userSession.prefs.edit();
            editor.putInt("lastLoginType", 1);
            editor.apply();
        }
        this.activity.handler.sendMessage(message);
        this.loadingDialog.dismiss();
    }
}
