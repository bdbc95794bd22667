/*
 * Handles a background user info check. On status 0 with data it stores the user in the session,
 * and for every non-null response it logs the status. Failures are only logged.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.util.Log;

import com.midatia.RMAPI.RMAPIError;
import com.midatia.RMAPI.RMUserInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

public final class UserInfoLogCallback implements RMUserInfo.RMUserInfoCallback {
    @Override
    public final void requestFailed(Exception exc) {
        Log.d("Quray VIp failed", exc.toString());
    }

    @Override
    public final void requestSucceed(RMUserInfo.RMUserInfoResponse rMUserInfoResponse) {
        // A null response returns before logging, so nothing is written for it.
        if (rMUserInfoResponse == null) {
            return;
        }
        int status = rMUserInfoResponse.status;
        RMAPIError rMAPIError = rMUserInfoResponse.error;
        if (status == 0) {
            RMUserInfo userInfo = rMUserInfoResponse.data;
            if (userInfo != null) {
                EZAudioCutMTAPP.instance.audioPlayerHelper.setUserInfo(userInfo);
            }
        } else if (rMAPIError != null) {
            String errMsg = rMAPIError.err_msg;
        }
        // This is logged for success and error statuses alike.
        Log.d("Quray VIp", "Status :" + rMUserInfoResponse.status);
    }
}
