/*
 * Creates threads for executors, picking a name and sometimes a priority from the kind fixed at
 * construction. Kinds 0 and 1 get priority 4, one below Thread.NORM_PRIORITY. Kinds 2, 3, 4 and 8
 * are only named. Any other unlisted kind, such as 6, 7 or a negative value, falls to the default
 * name.
 */
package com.midatia.core.RMRecordInfo;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;

    public NamedThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (kind) {
            case 0:    {
                Thread thread = new Thread(runnable, "RMRecordAutoSave");
                thread.setPriority(4);
                return thread;
            }
            case 1:    {
                Thread thread = new Thread(runnable, "RMRecordPrepare");
                thread.setPriority(4);
                return thread;
            }
            case 2:    {
                return new Thread(runnable, "RMProjectOpen");
            }
            case 3:    {
                return new Thread(runnable, "StorageContentScan");
            }
            case 4:    {
                return new Thread(runnable, "StorageSpaceCheck");
            }
            case 5:    {
        // Kind 5 gives no name and runs the task at background priority.
        return new Thread(() -> {
            // setThreadPriority without a thread id applies to the calling thread, so it has to
            // run inside the new thread and not here in newThread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            runnable.run();
        });
    }
            case 8:    {
                return new Thread(runnable, "RMProjectDuplicate");
            }
            default:    {
                return new Thread(runnable, "RMProjectImport");
            }
        }
    }
}
