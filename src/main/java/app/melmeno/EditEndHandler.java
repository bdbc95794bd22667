package app.melmeno;

import android.content.Intent;

import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;

/**
 * The single-track editor's end of a play or record session: the controls are refreshed and,
 * when a take was kept, the clip list is told the project changed. After release (the editor is
 * going away) nothing is refreshed any more.
 */
public final class EditEndHandler {
    public final ClipSingleEditActivity activity;
    public boolean released;

    public EditEndHandler(ClipSingleEditActivity activity) {
        this.activity = activity;
    }

    public void update(boolean canceled, boolean saveFile) {
        if (released || !activity.isAlive()) {
            return;
        }
        activity.refreshAll();
        if (!canceled && saveFile) {
            activity.sendBroadcast(new Intent("Notice_Clip_Save_change"));
        }
    }

    public void release() {
        released = true;
    }
}
