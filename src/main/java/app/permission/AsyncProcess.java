/*
 * Runs one job on its own worker thread. It can be tied to an AndroidX lifecycle owner, and when
 * that owner is destroyed the registered observer cancels the job. start, cancel and finish each
 * act at most once, guarded by compareAndSet on their own AtomicBoolean, so repeated or racing
 * calls return early. cancel clears queued main-thread messages, interrupts the worker unless
 * called from it, then calls finish. finish drops the process from the shared active set, releases
 * worker and listener, and detaches the lifecycle observer. The code the worker runs is given by
 * KindRunnable, and main-thread messages are handled by HandlerCallback.
 */
package app.permission;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.tasks.KindRunnable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Lifecycle;

import app.task.DispatchTask;

import handlers.HandlerCallback;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 易用性优先 async 锁 + 生命周期防御 + 资源释放
 */
public final class AsyncProcess {
    public final AtomicBoolean started = new AtomicBoolean(false);
    public final AtomicBoolean cancelled = new AtomicBoolean(false);
    public final AtomicBoolean finished = new AtomicBoolean(false);

    public volatile ProgressListener listener;
    public volatile Thread worker;
    public volatile int errorCode = -1;

    public final boolean hasLifecycleOwner;
    public final WeakReference<LifecycleOwner> lifecycleOwnerRef;

    /**
     * Static and backed by a ConcurrentHashMap, so it holds started, unfinished processes from
     * every instance and can be touched from worker and main threads alike; start adds and finish
     * removes.
     */
    public static final Set<AsyncProcess> activeProcesses =
            Collections.newSetFromMap(new ConcurrentHashMap<>());

    public final ProcessLifecycleObserver lifecycleObserver =
            new ProcessLifecycleObserver(this);
    public final Handler mainHandler =
            new Handler(Looper.getMainLooper(), new HandlerCallback(9, this));

    public AsyncProcess(LifecycleOwner owner, ProgressListener progressListener) {
        this.listener = progressListener;

        // Kept apart from the weak reference so that a collected owner reads as inactive while
        // having no owner at all reads as active.
        this.hasLifecycleOwner = owner != null;
        this.lifecycleOwnerRef = owner == null ? null : new WeakReference<LifecycleOwner>(owner);

        // The thread is only created here and started in start(), so a process cancelled
        // beforehand never runs it.
        this.worker = new Thread(new KindRunnable(11, this), "RMAsyncProcess");

        // AndroidX lifecycle
        if (owner != null) {
            owner.getLifecycle().addObserver(lifecycleObserver);
        }
    }

    public final boolean isLifecycleActive() {
        if (!hasLifecycleOwner) return true;
        LifecycleOwner owner = lifecycleOwnerRef == null ? null : lifecycleOwnerRef.get();
        // An owner that has been garbage collected and one in DESTROYED state both count as
        // inactive.
        return owner != null && owner.getLifecycle()
                .getCurrentState() != Lifecycle.State.DESTROYED;
    }

    public final void finish() {
        if (!finished.compareAndSet(false, true)) return;

        activeProcesses.remove(this);
        // If cancel runs before start, these nulls make the later start stop at the listener check
        // without launching the thread.
        worker = null;
        listener = null;

        LifecycleOwner owner = lifecycleOwnerRef == null ? null : lifecycleOwnerRef.get();
        if (owner == null) return;

        // The observer is removed directly only on the main thread; from any other thread a
        // DispatchTask carrying the owner is posted to the main handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            owner.getLifecycle().removeObserver(lifecycleObserver);
        } else {
            mainHandler.post(new DispatchTask(this, 10, owner));
        }
    }

    public final void cancel() {
        if (!cancelled.compareAndSet(false, true)) return;

        // Passing null removes every pending callback and message on this handler, including
        // message 0 that a failed start may have sent.
        mainHandler.removeCallbacksAndMessages(null);


        Thread t = worker;
        // A worker that cancels itself is not interrupted, so its own interrupt flag is not set
        // mid-run.
        if (t != null && t != Thread.currentThread()) {
            t.interrupt();
        }

        finish();
    }

    public final void start() {
        if (!started.compareAndSet(false, true)) return;

        // With no listener, or an owner that is gone or destroyed, the process is cancelled
        // instead of starting the thread.
        if (listener == null || !isLifecycleActive()) {
            cancel();
            return;
        }

        activeProcesses.add(this);

        Thread t = worker;
        if (t == null) {
            cancel();
            return;
        }

        // Thread.start can throw IllegalThreadStateException, a RuntimeException; the failure is
        // recorded as errorCode Integer.MIN_VALUE and reported by sending message 0 to the main
        // handler.
        try {
            t.start();
        } catch (RuntimeException e) {
            errorCode = Integer.MIN_VALUE;
            Log.e("RMAsyncProcess", "Unable to start async task", e);
            mainHandler.sendEmptyMessage(0);
        }
    }
}
