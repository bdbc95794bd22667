/*
 * Runnable whose target and boolean flag mean different things depending on actionId. Id 0 expects
 * a PresetSettings that wraps a BuyVipActivity and reports the result of a membership check. Every
 * other id expects an AudioSaveAsActivity; it records the outcome of one copy, then opens the save
 * dialog for the next item.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.widget.Toast;

import com.midatia.ezaudiocut_mt_android.ui.audioprovider.AudioSaveAsActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

public final class DeferredUiTask implements Runnable {

    public final int actionId;

    public final Object target;

    public final boolean flag;

    public DeferredUiTask(Object target, boolean flag, int actionId) {
        this.actionId = actionId;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (actionId) {
            default:
                AudioSaveAsActivity audioSaveAsActivity = (AudioSaveAsActivity) target;
                // The counters and index are updated before openSaveDialog, so the next dialog
                // sees the finished copy counted. Example: with index 2 and flag false,
                // failureCount grows by one and index becomes 3.
                audioSaveAsActivity.copyStarted = false;
                if(flag)
                {
                    audioSaveAsActivity.successCount ++;
                }
                else
                {
                    audioSaveAsActivity.failureCount ++;
                }
                audioSaveAsActivity.index ++;
                audioSaveAsActivity.openSaveDialog();
                break;
            case 0: {
                PresetSettings callback = (PresetSettings) target;
                // Here prefs holds the activity rather than preferences, because this
                // PresetSettings was built from an activity.
                BuyVipActivity presetSettings = (BuyVipActivity) callback.prefs;
                int payTypeNone = BuyVipActivity.PAY_TYPE_NONE;

                presetSettings.refreshAccountStatus();
                // The account status is refreshed in both cases; only a false flag adds the long
                // toast saying no active VIP was found.
                if (!flag) {
                    Toast.makeText(presetSettings, R.string.cn_membership_no_active_vip, Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
