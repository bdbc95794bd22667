/*
 * Handles the server's user-info check. An exception or a non-zero status reports a failed check
 * to the player helper, while status 0 with data stores that data as the user info. A null
 * response, or status 0 without data, changes nothing.
 */
package app.project;

import android.util.Log;

import com.midatia.RMAPI.RMUserInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

public final class UserInfoCallback implements RMUserInfo.RMUserInfoCallback {
    @Override
    public final void requestFailed(Exception e) {
        Log.e("UserCheck", e.toString());
        EZAudioCutMTAPP.instance.audioPlayerHelper.handleCheckFailed();
    }

    @Override
    public final void requestSucceed(RMUserInfo.RMUserInfoResponse response) {
        if (response != null) {
            if (response.status != 0) {
                Log.e("UserCheck", "CheckUserInfo failed!");
                EZAudioCutMTAPP.instance.audioPlayerHelper.handleCheckFailed();
            } else {
                if (response.data != null) {
                	EZAudioCutMTAPP.instance.audioPlayerHelper.setUserInfo(response.data);
                }

            }
        }
    }
}
