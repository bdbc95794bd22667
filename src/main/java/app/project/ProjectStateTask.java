/*
 * Attaches or detaches a TaggedHolder on the manager's single holder slot, chosen by action.
 * Action 0 clears the slot only if this holder still occupies it, so a late detach cannot remove a
 * newer holder. Any other action installs the holder and copies the loading flag. It also takes
 * any result DeliverResultTask parked while no holder was attached, clearing pendingResult and
 * pendingRequest under the lock so that the result is handed over once.
 */
package app.project;

import app.core.TaggedHolder;
import com.midatia.ezaudiocut_mt_android.ui.common.RecordRecoveryController;

public final class ProjectStateTask implements Runnable {
    public final int action;
    public final ProjectOpenManager manager;
    public final TaggedHolder holder;

    public ProjectStateTask(ProjectOpenManager manager, TaggedHolder holder, int action) {
        this.action = action;
        this.manager = manager;
        this.holder = holder;
    }

    @Override
    public final void run() {
        ProjectOpenManager openManager;
        boolean loading;
        switch(action) {
            case 0:
                openManager = this.manager;
                TaggedHolder target = this.holder;
                synchronized(openManager.lock) {
                    if (openManager.holder == target) {
                        openManager.holder = null;
                    }
                    break;
                }
            default:
                openManager = this.manager;
                target = this.holder;
                RecordRecoveryController pendingResult = null;
                Object lock = openManager.lock;
                synchronized(lock) {
                    openManager.holder = target;
                    loading = openManager.loading;
                    RecordRecoveryController stored = openManager.pendingResult;
                    if (stored != null) {
                        openManager.pendingResult = null;
                        openManager.pendingRequest = null;
                        pendingResult = stored;
                    }
                }
                // The callbacks run outside the lock, using values captured inside it.
                target.setLoading(loading);
                if (pendingResult != null) {
                    target.onClipSaved(pendingResult);
                }
        }

    }
}
