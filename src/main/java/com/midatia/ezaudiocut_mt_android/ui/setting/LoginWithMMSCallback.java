/*
 * Receives the result of an SMS-code login and reports it by posting a Message to the login
 * activity's handler, what 4 for failure and what 3 for success. On success it stores the user,
 * broadcasts a login notice, and records SMS login as login type 0 in memory and in the
 * lastLoginType preference. Every path dismisses the loading dialog after the message is posted.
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

public final class LoginWithMMSCallback implements RMUserInfo.RMUserInfoCallback {
    public final LoadingDialog loadingDialog;
    public final LoginActivity activity;

    public LoginWithMMSCallback(LoginActivity loginActivity, LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
        this.activity = loginActivity;
    }

    @Override
    public final void requestFailed(Exception exc) {
        // A null exception leaves empty parentheses in the failure text.
        String messageStr = "登录请求失败(" + (exc == null ? "" : exc.toString()) + ")";
        Message message = new Message();
        message.what = 4;
        Bundle bundle = new Bundle();
        bundle.putString("Message", messageStr);
        message.setData(bundle);
        this.activity.handler.sendMessage(message);
        this.loadingDialog.dismiss();
    }

    @Override
    public final void requestSucceed(RMUserInfo.RMUserInfoResponse rMUserInfoResponse) {
        Message message = new Message();
        // A null response posts what 4 with an empty bundle, so there is no Message text.
        if (rMUserInfoResponse == null) {
            message.setData(new Bundle());
            message.what = 4;
            this.activity.handler.sendMessage(message);
            this.loadingDialog.dismiss();
            return;
        }
        int status = rMUserInfoResponse.status;
        RMUserInfo userInfo = rMUserInfoResponse.data;
        // Unlike the password callback, status 0 with no data counts as failure. So what 3 is
        // posted only when a user was actually stored.
        if (status != 0 || userInfo == null) {
            Bundle bundle = new Bundle();
            RMAPIError rMAPIError = rMUserInfoResponse.error;
            bundle.putString("Message", "登录失败(" + (rMAPIError == null ? "" : rMAPIError.err_msg) + ")");
            message.setData(bundle);
            message.what = 4;
        } else {
            EZAudioCutMTAPP.instance.audioPlayerHelper.setUserInfo(userInfo);
            this.activity.sendBroadcast(new Intent("com.midatia.rmaudiostudio.EZAudioCut_MT_Login_Notice"));
            message.what = 3;
            // Remember SMS code login as the last login type
            UserSession userSession = EZAudioCutMTAPP.instance.audioPlayerHelper;
            userSession.loginType = 0;
            SharedPreferences.Editor editor = userSession.prefs.edit();
            editor.putInt("lastLoginType", 0);
            editor.apply();
        }
        this.activity.handler.sendMessage(message);
        this.loadingDialog.dismiss();
    }
}
