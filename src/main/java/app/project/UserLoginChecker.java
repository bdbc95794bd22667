/*
 * Reports whether the logged-in user is valid, first starting a server recheck with a callback
 * when the last check is stale. The returned value comes from the state cached in the helper.
 */
package app.project;

import com.midatia.RMAPI.RMServerAPI;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;

import java.util.Date;

public final class UserLoginChecker {
    public static boolean isLoginValid() {
        if (EZAudioCutMTAPP.instance.audioPlayerHelper.isLoggedIn()) {
            if (EZAudioCutMTAPP.instance.audioPlayerHelper.isLoggedIn()) {
                long now = (new Date()).getTime();
                long lastCheck = EZAudioCutMTAPP.instance.audioPlayerHelper.lastCheckDate.getTime();
                long interval;
                if (EZAudioCutMTAPP.instance.audioPlayerHelper.fastCheck) {
                    interval = 10000L;
                } else {
                    interval = 600000L;
                }

                // 距上次校验超出间隔（或系统时间被回拨）时重新向服务器校验
                if (now > lastCheck + interval || now < lastCheck - interval) {
                    RMServerAPI.checkUserLoginfo(new UserInfoCallback());
                }
            }

            return EZAudioCutMTAPP.instance.audioPlayerHelper.isUserValid();
        }
        return false;
    }
}
