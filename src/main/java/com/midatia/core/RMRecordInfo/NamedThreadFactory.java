package com.midatia.core.RMRecordInfo;

import app.concurrent.PriorityRunnable;
import app.worker.PoolThread;

import java.util.concurrent.ThreadFactory;

/**
 * kind picks the thread name. Kinds 0 and 1 run at priority 4, one below Thread.NORM_PRIORITY. The
 * rest keep the default priority.
 */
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
        // Kind 5 gives no name and wraps the task in PriorityRunnable.
        return new Thread(new PriorityRunnable(this, runnable));
    }
            case 6:    {
                return new PoolThread(runnable);
            }
            case 7:    {
        return new Thread(new PriorityRunnable(runnable, 1), "glide-active-resources");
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
