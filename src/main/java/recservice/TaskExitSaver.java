/*
 * On task exit, runs a RecordTask on a new thread named RMEditorTaskExit. If that thread fails to
 * start with a RuntimeException, it logs the error, stops the binder and clears taskRemoved on the
 * calling thread, which are the same steps SaveTask.run ends with.
 */
package recservice;

import android.util.Log;

import com.midatia.core.RMRecordInfo.RecordTask;
import com.midatia.core.RMService.RMRecOutputService;

public final class TaskExitSaver implements TaskExitListener {
    public final RMRecOutputService service;

    public TaskExitSaver(RMRecOutputService service) {
        this.service = service;
    }

    @Override
    public void onTaskExit(boolean keepCache) {
        final RecordTask task = new RecordTask(service, keepCache, 2);
        Thread th = new Thread(task, "RMEditorTaskExit");
        try {
            th.start();
        } catch (RuntimeException t) {
            Log.e("RMRecService", "无法启动任务退出保存线程", t);
            RecordServiceBinder binder = service.binder;
            binder.stopService();
            service.taskRemoved.set(false);
        }
    }
}
