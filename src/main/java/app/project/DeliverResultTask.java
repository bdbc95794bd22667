/*
 * Hands the result of a background project open to the manager, after OpenProjectTask posts it
 * through the manager's handler. Under the manager's lock, a result is dropped if loading has
 * already ended or its request id no longer matches.
 */
package app.project;

import app.core.TaggedHolder;
import com.midatia.ezaudiocut_mt_android.ui.common.RecordRecoveryController;

public final class DeliverResultTask implements Runnable {
    public final ProjectOpenManager manager;
    public final long requestId;
    public final RecordRecoveryController result;

    public DeliverResultTask(ProjectOpenManager manager, long requestId, RecordRecoveryController result) {
        this.manager = manager;
        this.requestId = requestId;
        this.result = result;
    }

    @Override
    public final void run() {
        ProjectOpenManager openManager = this.manager;
        long id = this.requestId;
        RecordRecoveryController openResult = this.result;
        TaggedHolder holder = null;
        Object lock = openManager.lock;
        synchronized(lock) {
            // 只处理当前仍在等待的那次请求
            if (openManager.loading && openManager.requestId == id) {
                openManager.loading = false;
                holder = openManager.holder;
                if (holder == null) {
                    // No holder is attached yet, so the result is parked here for ProjectStateTask
                    // to deliver when a holder attaches.
                    openManager.pendingResult = openResult;
                } else {
                    openManager.pendingRequest = null;
                }
            } else {
                return;
            }
        }

        // The holder callbacks run only after the lock is released.
        if (holder != null) {
            holder.setLoading(false);
            holder.onClipSaved(openResult);
        }

    }
}
