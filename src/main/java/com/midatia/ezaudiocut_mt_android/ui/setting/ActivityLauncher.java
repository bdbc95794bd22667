/*
 * Routes the user out of the current activity: if the stored privacy agreement is recorded as
 * accepted it opens the main screen, otherwise the user agreement screen. Both branches finish the
 * caller so that Back does not return to it.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.app.Activity;
import android.content.Intent;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.MainActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

public abstract class ActivityLauncher {
    public static void launch(Activity activity) {
        if (EZAudioCutMTAPP.instance.appInfoPrefs.hasAgreedPrivacy()) {
            activity.startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
            // Called right after startActivity and finish, as Android requires for the override to
            // apply to this switch; both branches use the same animation resource for enter and
            // exit.
            activity.overridePendingTransition(R.anim.empty, R.anim.empty);
            return;
        }
        activity.startActivity(new Intent(activity, UserAgreementActivity.class));
        activity.finish();
        activity.overridePendingTransition(R.anim.empty, R.anim.empty);
    }
}
