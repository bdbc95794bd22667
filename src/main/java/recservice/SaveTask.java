/*
 * Runs the final shutdown step. It logs a warning for each save condition that was not met, then
 * stops the service's binder and clears its taskRemoved flag.
 */
package recservice;

import android.util.Log;

import com.midatia.core.RMRecordInfo.RecordTask;
import com.midatia.core.RMService.RMRecOutputService;

public final class SaveTask implements Runnable {
    public final boolean autoSaved;
    public final boolean editFinished;
    public final boolean keepCache;
    public final RecordTask recordInfo;

    public SaveTask(RecordTask recordInfo, boolean autoSaved, boolean editFinished, boolean keepCache) {
        this.autoSaved = autoSaved;
        this.editFinished = editFinished;
        this.keepCache = keepCache;
        this.recordInfo = recordInfo;
    }

    @Override
    public void run() {
        RMRecOutputService service = (RMRecOutputService) recordInfo.target;
        if(!(autoSaved)) {
            Log.w("RMRecService","录音结束自动保存未完成，正式工程保存或恢复缓存继续兜底");
        }
        // Warns unless editFinished and keepCache are both true.
        if(!(editFinished && keepCache)) {
            Log.w("RMRecService", "编辑任务已结束但工程未完整保存，保留恢复文件等待下次启动");
        }
        RecordServiceBinder binder = service.binder;
        // Shutdown runs whatever the flags are. The binder is stopped before taskRemoved is
        // cleared.
        binder.stopService();
        service.taskRemoved.set(false);
    }
}
