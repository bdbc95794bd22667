/*
 * Handles a version response on the UI thread. When status is 0 and the data list is non-empty, it
 * records the check time and a new-version flag in the PresetSettings preferences. It then
 * broadcasts EZ_MT_NEW_VERSION_NOTICE, caches the list in AppVersionUtils and picks the newest
 * entry. With showDialog set, it shows an AlertDialog titled with that version and using whatIsNew
 * as the message; the positive button gets a DialogClickListener and the negative button only
 * closes. Any other response does nothing.
 */
package app.permission;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.midatia.RMAPI.RMAppVersionInfo;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.DialogClickListener;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;
import com.midatia.ezaudiocut_mt_android_cn.R;

import java.util.Date;

public final class UpdateCheckTask implements Runnable {
    public final RMAppVersionInfo.RMAppVersionInfoResponse response;
    public final BaseActivity activity;
    public final boolean showDialog;

    public UpdateCheckTask(RMAppVersionInfo.RMAppVersionInfoResponse versionResponse, BaseActivity baseActivity, boolean showDialog) {
        this.response = versionResponse;
        this.activity = baseActivity;
        this.showDialog = showDialog;
    }

    @Override // java.lang.Runnable
    public final void run() {
        RMAppVersionInfo.RMAppVersionInfoResponse versionResponse = this.response;
        // A non-zero status or an empty list means no preference is written, nothing is broadcast
        // and no dialog is shown.
        if (versionResponse.status == 0 && versionResponse.data != null && versionResponse.data.size() > 0) {
            PresetSettings presetSettings = PresetSettings.instance;
            long time = new Date().getTime();
            SharedPreferences.Editor editor = ((SharedPreferences) presetSettings.prefs).edit();
            editor.putLong("lastAutoCheckUpdateDate", time);
            // apply writes the timestamp asynchronously, while the flag below uses commit, which
            // writes synchronously, so the flag is stored before the broadcast goes out.
            editor.apply();
            SharedPreferences.Editor editor2 = ((SharedPreferences) PresetSettings.instance.prefs).edit();
            editor2.putBoolean("haveNewVersion", true);
            editor2.commit();
            this.activity.sendBroadcast(new Intent("EZ_MT_NEW_VERSION_NOTICE"));
            AppVersionUtils.cachedVersions = versionResponse.data;
            // Non-null here because data holds at least one entry, so the later dereferences of
            // latestVersion hold.
            RMAppVersionInfo latestVersion = AppVersionUtils.latestVersion(versionResponse.data);
            if (this.showDialog) {
                String version = latestVersion.version;
                String whatIsNew = latestVersion.whatIsNew;
                BaseActivity baseActivity = this.activity;
                String string = baseActivity.getString(R.string.detect_new_version);
                baseActivity.getString(R.string.update_new_version_now);
                // E.g. version "2.1" gives the detect_new_version text followed by "(2.1)".
                String str = string + "(" + version + ")";
                String string2 = baseActivity.getString(R.string.update_new_version);
                String string3 = baseActivity.getString(R.string.cancel);
                baseActivity.getPackageName();
                AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
                builder.setTitle(str);
                builder.setMessage(whatIsNew);
                builder.setPositiveButton(string2, new DialogClickListener(baseActivity, 1));
                builder.setNegativeButton(string3, null);
                builder.show();
            }
            // Logged on every successful check, not only when the dialog is shown.
            Log.d("", latestVersion.toStoreInfo().toString());
        }
    }
}
