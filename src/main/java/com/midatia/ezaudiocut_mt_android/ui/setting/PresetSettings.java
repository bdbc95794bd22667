/*
 * Serves two roles depending on the constructor. Built from the application, it reads and writes
 * the private "preset" SharedPreferences file. Built from an activity, it acts as the refresh and
 * switch callback for the purchase screens and routes work back to that activity's UI thread. The
 * preference methods cast prefs to SharedPreferences and the callback methods cast it to an
 * activity, so each instance supports only the methods that match how it was built.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.midatia.RMAPI.RMServerAPI;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;

/**
 * Holds either the "preset" shared preferences or, when created with an activity,
 * the BuyVipActivity or BuyVipListActivity that receives the callbacks.
 */
public final class PresetSettings implements SettingCallback, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds either a SharedPreferences or an activity, fixed at construction; every method casts
     * it to the type it needs.
     */
    public final Object prefs;

    public static PresetSettings instance;

    public PresetSettings(BaseActivity activity) {
        this.prefs = activity;
    }

    public PresetSettings(EZAudioCutMTAPP app) {
        this.prefs = app.getSharedPreferences("preset", Context.MODE_PRIVATE);
    }

    public int getLanguage() {
        // The stored index selects an entry of the array from StringUtils.values(12). An index
        // outside that array, for example -1, yields 1.
        int index = ((SharedPreferences) prefs).getInt("AppLanguageIndex", 0);
        if ((index < 0)
                || (index >= util.StringUtils.values(12).length)) {
            return 1;
        }
        return util.StringUtils.values(12)[index];
    }

    public int getRecordFormat() {
        // The default index is 2. If the stored index falls outside the array from
        // StringUtils.values(4), the format stays 3.
        int index = ((SharedPreferences) prefs).getInt("recordFormatIndex", 2);
        int format = 3;
        if ((index >= 0) && (index < util.StringUtils.values(4).length)) {
            format = util.StringUtils.values(4)[index];
        }
        return format;
    }
    public Integer getMetronomeBpm() {
        SharedPreferences sp = (SharedPreferences) prefs;
        // Returns 120 when no tempo has been stored.
        Integer bpm = sp.getInt("MetronomeBPM", 120);

        return bpm;
    }

    public Boolean getForceLossLess() {
        SharedPreferences sp = (SharedPreferences) prefs;
        // Defaults to true when never set.
        Boolean forceLossLess = sp.getBoolean("forceLossLess", true);

        return forceLossLess;
    }

    public void setHaveRequestMicPermission(Boolean HaveRequestMic){
        SharedPreferences shared = (SharedPreferences) prefs;
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("HaveRequestMicPermission", HaveRequestMic);
        // commit writes synchronously, so the value is persisted by the time the method returns.
        editor.commit();

    }
    public void setMetronomeType(Integer metronomeType){
        SharedPreferences shared = (SharedPreferences) prefs;
        SharedPreferences.Editor editor = shared.edit();
        // Stored under the key "MetronoTypeB"; anything that reads it must use the same spelling.
        editor.putInt("MetronoTypeB", metronomeType);
        editor.commit();

    }

    @Override
    public void onRefresh() {
        // The purchase list's pull-to-refresh asks the server for the records again.
        if (prefs instanceof BuyVipListActivity) {
            RMServerAPI.queryBuyVipInfos(new VipInfoCallbackImpl((BuyVipListActivity) prefs));
            return;
        }
        // Any owner that is not the list activity is cast to BuyVipActivity; a refresh there only
        // dismisses its loading dialog.
        BuyVipActivity buyVipActivity = (BuyVipActivity) prefs;
        int payTypeNone = BuyVipActivity.PAY_TYPE_NONE;
        buyVipActivity.runOnUiThread(new BuyVipRunnable(buyVipActivity, 1));
    }

    @Override
    public void onSwitchChanged(boolean isChecked) {
        BuyVipActivity buyVipActivity = (BuyVipActivity) prefs;

        int payTypeNone = BuyVipActivity.PAY_TYPE_NONE;
        // The loading dialog is cleared first. DeferredUiTask with id 0 is then posted to refresh
        // the account status and, when isChecked is false, show the no-VIP toast.
        buyVipActivity.runOnUiThread(new BuyVipRunnable(buyVipActivity, 1));

        Runnable runnable = new DeferredUiTask(this, isChecked, 0);
        buyVipActivity.postOnUiThread(runnable);
    }

}
