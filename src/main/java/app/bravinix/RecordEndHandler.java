package app.bravinix;

import android.content.Intent;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;

/**
 * The multitrack editor's end of a recording: the track area leaves recording, the views are
 * refreshed and, when the take was kept, the clip list is told the project changed.
 */
public final class RecordEndHandler {
    public final BraviNixActivity activity;

    public RecordEndHandler(BraviNixActivity activity) {
        this.activity = activity;
    }

    public void update(boolean canceled, boolean saveFile) {
        if (!activity.isUiActive()) {
            return;
        }
        activity.trackControl.setInRecord(false);
        activity.refreshAll();
        if (!canceled && saveFile) {
            activity.sendBroadcast(new Intent("Notice_Clip_Save_change"));
        }
    }

    /** The editor is going away: the track area leaves recording. */
    public void release() {
        if (activity.trackControl != null) {
            activity.trackControl.setInRecord(false);
        }
    }
}
