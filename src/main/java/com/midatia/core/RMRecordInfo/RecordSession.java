/*
 * Holds the shared state of one record recovery run: stage, progress, the last result and a busy
 * flag, all written under lock. It also holds a listener that is notified through a handler on the
 * main looper. publishResult also clears pendingTask and resets busy, stage and progress to 0.
 * Both publish methods read the listener under the lock but post outside it, so the lock is never
 * held while calling handler.post.
 */
package com.midatia.core.RMRecordInfo;

import android.os.Handler;
import android.os.Looper;

import app.project.OpenedProjectManager;
import app.task.JobRunnable;

import com.midatia.core.WaveformFileGenerator;
import com.midatia.ezaudiocut_mt_android.ui.common.RecordRecoveryController;

public final class RecordSession {
    public final Object lock = new Object();
    public final OpenedProjectManager projectSource;
    public final Handler handler;
    public RecordRecoveryController listener;
    public int stage;
    public float progress;
    public RecordResult result;
    public volatile boolean cancelled;
    public volatile WaveformFileGenerator pendingTask;
    public boolean busy;

    public RecordSession(OpenedProjectManager projectSource) {
        this.projectSource = projectSource;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public final void publishResult(RecordResult recordResult) {
        // pendingTask is cleared before taking the lock, so it is null by the time the result is
        // visible.
        pendingTask = null;
        final RecordRecoveryController callback;
        synchronized (lock) {
            busy = false;
            stage = 0;
            progress = 0;
            result = recordResult;
            callback = listener;
        }
        // With no listener the result is only stored in the field; no callback is posted.
        if (callback != null) {
            handler.post(new JobRunnable(this, callback, recordResult, 1));
        }
    }

    public final void publishProgress(int stage, float progress) {
        final RecordRecoveryController callback;
        synchronized (lock) {
            this.stage = stage;
            this.progress = progress;
            callback = listener;
        }
        if (callback != null) {
            handler.post(new ProgressRunnable(this, callback, stage, progress));
        }
    }
}
