package app.exportlist;

import android.app.Activity;
import android.content.SharedPreferences;

import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;

import java.util.ArrayList;

import app.export.ActivityBinder;
import app.export.ExportDelegate;
import app.permission.ShareHelper;

/**
 * Runs on the editor once an export is saved to the audio list: the progress dialog closes, and
 * the new files are offered for sharing when "share after export" is on (the default).
 */
public final class AfterExportTask implements ActivityBinder {
    public final ExportDelegate session;
    public final ArrayList<RMAudioListModel> entries;

    public AfterExportTask(ExportDelegate session, ArrayList<RMAudioListModel> entries) {
        this.session = session;
        this.entries = entries;
    }

    @Override
    public void bindActivity(Activity activity) {
        session.dismissDialog();
        if (((SharedPreferences) PresetSettings.instance.prefs).getBoolean("EnableShareAfterExport", true)) {
            ShareHelper.share(activity, entries);
        }
    }
}
