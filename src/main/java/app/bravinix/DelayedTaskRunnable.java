package app.bravinix;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseProjectOptAcivity;

/**
 * A deferred refresh after a configuration change. id is the sequence number captured at posting.
 * If a newer change has happened since, run does nothing, so only the latest refresh applies. Mode
 * 0 targets BraviNixActivity, and any other mode targets ClipSingleEditActivity.
 */
public final class DelayedTaskRunnable implements Runnable {
    public final int mode;
    public final long id;
    public final BaseProjectOptAcivity activity;

    public DelayedTaskRunnable(BaseProjectOptAcivity activity, long id, int mode) {
        this.mode = mode;
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                BraviNixActivity braviNix = (BraviNixActivity) this.activity;
                long currentConfigChangeSeq = braviNix.layoutTaskId;
                if (currentConfigChangeSeq != this.id) {
                    return;
                }
                // Skipped when the activity is inactive, a release is pending, or there is no
                // project.
                if (braviNix.isUiActive() && !braviNix.actionPending) {
                    if (BraviNixActivity.currentProject() != null) {
                        braviNix.refreshAll();
                        braviNix.trackControl.scrollToPageBegin();
                        return;
                    }
                    return;
                }
                return;
            default:
                ClipSingleEditActivity editActivity = (ClipSingleEditActivity) this.activity;
                long configChangeCount2 = editActivity.configChangeCount;
                if (configChangeCount2 != this.id) {
                    return;
                }

                if (editActivity.isAlive() && ClipSingleEditActivity.currentProject() != null) {
                    editActivity.refreshAll();
                    editActivity.trackControl.notifyToolbarRefresh();
                    return;
                }
                return;
        }
    }
}
