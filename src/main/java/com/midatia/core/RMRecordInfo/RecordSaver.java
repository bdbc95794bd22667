/*
 * Coordinates the save that runs when a recording ends, using atomic flags, two locks and
 * single-thread executors. startSave claims the busy flag, opens project access and submits a
 * ProjectCheckTask through submitSave. finishSave runs when that work is done: it handles the
 * recovery cache, releases access and the flags, and posts the result to the main thread. While
 * waiting is set, a task can hold in awaitResume until setWaiting(false) or cancel releases it.
 * awaitTasks lets a caller block until the last submitted futures end.
 */
package com.midatia.core.RMRecordInfo;

import android.os.Handler;
import android.os.Looper;

import com.midatia.core.RMPrj;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

public final class RecordSaver {
    public final AtomicBoolean active = new AtomicBoolean(false);
    /**
     * startSave claims this flag with compareAndSet, and finishSave or a failed start releases it,
     * so only one save is in flight between those points.
     */
    public final AtomicBoolean busy = new AtomicBoolean(false);
    /**
     * Change this only through setWaiting, so that threads blocked in awaitResume under waitLock
     * are woken when it drops.
     */
    public final AtomicBoolean waiting = new AtomicBoolean(false);
    /**
     * Nothing shown resets this flag; once set, startSave and submitSave refuse new work and
     * awaitResume returns false.
     */
    public final AtomicBoolean cancelled = new AtomicBoolean(false);
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ExecutorService prepareExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(0));
    public final ExecutorService saveExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(1));
    public final Object futureLock = new Object();
    public final Object waitLock = new Object();

    /** 等待处于等待状态的任务被放行；已取消或线程被中断时返回 false。 */
    public static boolean awaitResume(RecordSaver saver) {
        synchronized (saver.waitLock) {
            // The loop re-checks both flags after each wake-up, so a spurious wake or an unrelated
            // notify cannot release the caller early.
            while (saver.waiting.get() && !saver.cancelled.get()) {
                try {
                    saver.waitLock.wait();
                } catch (InterruptedException ie) {
                    // Restores the interrupt status that wait cleared, so code higher up can still
                    // see the interruption.
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
            return !saver.cancelled.get();
        }
    }

    public Future saveFuture;
    public Future prepareFuture;

    /** 同步等待最近提交的录音准备任务和保存任务结束。 */
    public final void awaitTasks() {
        Future prepareTask;
        Future saveTask;
        // Both futures are read under futureLock and then waited on outside it, so cancel and
        // submitSave are not blocked while the tasks run.
        synchronized (futureLock) {
            prepareTask = prepareFuture;
            saveTask = saveFuture;
        }
        if (prepareTask != null) {
            try {
                prepareTask.get();
            } catch (Exception e) {
                android.util.Log.w("RMRecordSave", "等待录音准备任务结束失败", e);
            }
        }
        if (saveTask != null) {
            try {
                saveTask.get();
            } catch (Exception e) {
                android.util.Log.w("RMRecordSave", "等待录音保存任务结束失败", e);
            }
        }
    }

    /** 保存结束后清理录音恢复缓存、释放工程访问，并在主线程投递结果。 */
    public final void finishSave(RMPrj project, RMRecordCacheInfo oldCache, ResultCallback callback, boolean hasRecord) {
        // The recovery cache is deleted only when a record was written, the saver is not cancelled
        // and an old cache exists; in every other case it is kept for a later save or retry.
        if (!hasRecord || cancelled.get()) {
            if (hasRecord) {
                android.util.Log.i("RMRecordSave", "工程正在关闭，录音恢复缓存保留到正式保存阶段");
            } else {
                android.util.Log.i("RMRecordSave", "录音结束保存被取消或失败，保留录音恢复缓存并等待重试");
            }
        } else if (oldCache != null && !project.deleteRecordCache(oldCache)) {
            android.util.Log.w("RMRecordSave", "录音版本已落盘，但录音恢复缓存未能清理");
        }
        // Access is returned first, then waiting is cleared to wake awaitResume callers, then busy
        // is released, so a new startSave can only claim busy after this access has ended.
        project.endAccess();
        setWaiting(false);
        busy.set(false);
        if (callback == null) return;
        // Mode 0 of RecordTask calls callback.onResult(hasRecord) on the main looper.
        mainHandler.post(new RecordTask(callback, hasRecord, 0));
    }

    public final boolean startSave(RMPrj project, RMRecordCacheInfo cacheToExpose, ResultCallback callback) {
        // The compareAndSet makes a second concurrent call return false instead of starting a
        // parallel save.
        if (cancelled.get() || !busy.compareAndSet(false, true)) {
            return false;
        }
        int accessStatus = project.beginAccess();
        // Status 0 still ends the access it just began before failing, so access calls stay
        // paired.
        if (accessStatus == 0) {
            project.endAccess();
            busy.set(false);
            return false;
        }
        // With status 2, waiting is raised before submission so the task can hold in awaitResume;
        // the task gets mode 0 here and mode 1 otherwise.
        if (accessStatus == 2) {
            setWaiting(true);
            // Each failure path undoes the steps in reverse: waiting, then access, then busy.
            if (!submitSave(new ProjectCheckTask(this, project, cacheToExpose, callback, 0))) {
                setWaiting(false);
                project.endAccess();
                busy.set(false);
                return false;
            }
        } else if (!submitSave(new ProjectCheckTask(this, project, cacheToExpose, callback, 1))) {
            project.endAccess();
            busy.set(false);
            return false;
        }
        return true;
    }

    public final void setWaiting(boolean value) {
        // Setting and notifying under waitLock keeps a waiter from missing the change between
        // checking the flag and calling wait.
        synchronized (waitLock) {
            waiting.set(value);
            if (!value) {
                waitLock.notifyAll();
            }
        }
    }

    public final void cancel() {
        synchronized (futureLock) {
            // Setting the flag under futureLock means a submitSave already holding the lock
            // finishes first, and any later submitSave sees the flag and refuses.
            cancelled.set(true);
        }
        setWaiting(false);
    }

    /** 未取消时提交保存任务；提交失败时记录日志并返回 false。 */
    public final boolean submitSave(Runnable command) {
        synchronized (futureLock) {
            if (cancelled.get()) return false;
            try {
                // The command runs on prepareExecutor, and its Future is stored in saveFuture,
                // which awaitTasks later waits on.
                this.saveFuture = prepareExecutor.submit(command);
                return true;
            } catch (RuntimeException rejected) {
                android.util.Log.e("RMRecordSave", "无法启动录音结束保存任务", rejected);
                return false;
            }
        }
    }
}
