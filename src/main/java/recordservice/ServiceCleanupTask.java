package recordservice;

import android.util.Log;

import com.midatia.core.RMRecordInfo.RecordTask;
import com.midatia.core.RMService.RMRecOutputService;

/**
 * Runs on the main thread after the save that follows the app's task being removed (RecordTask
 * mode 2): the record service leaves the foreground and stops, and a later task removal may save
 * again. A save that failed or threw is logged; the record cache then stays for recovery.
 */
public final class ServiceCleanupTask implements Runnable {
    public final RecordTask task;
    public final boolean finished;
    public final boolean keepRecoveryCache;
    public final boolean saveComplete;

    public ServiceCleanupTask(RecordTask task, boolean finished, boolean keepRecoveryCache, boolean saveComplete) {
        this.task = task;
        this.finished = finished;
        this.keepRecoveryCache = keepRecoveryCache;
        this.saveComplete = saveComplete;
    }

    @Override
    public void run() {
        RMRecOutputService service = (RMRecOutputService) task.target;
        if (!saveComplete || !keepRecoveryCache) {
            Log.w("RMRecService", "Project not saved after the task was removed (stop finished: " + finished + ")");
        }
        service.binder.stopService();
        service.taskRemoved.set(false);
    }
}
