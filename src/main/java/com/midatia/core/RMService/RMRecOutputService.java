/*
 * Bound recording service that hands clients a RecordServiceBinder and, on creation, posts that
 * binder's start task once. onDestroy tears down in a fixed order: the stop-task event dispatcher,
 * then the audio output (stop flags, render-thread interrupt, AudioTrack stop and release under
 * its lock, bounded join), then the shared stream manager, the binder handler's queue and finally
 * the binder itself. onTaskRemoved runs a save-and-stop exactly once, while onUnbind only detaches
 * the listener and leaves recording running.
 */
package com.midatia.core.RMService;

import android.app.Service;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.core.rmaudio.AudioOutput;

import recservice.RecordAudioSink;
import recservice.RecordServiceBinder;
import recservice.TaskExitSaver;

import java.util.concurrent.atomic.AtomicBoolean;

import app.bravinix.EventDispatcher;

public class RMRecOutputService extends Service {
    public static final int FLAG_NONE = 0;

    /** Binder：对外提供服务引用 */
    public final RecordServiceBinder binder = new RecordServiceBinder(this);

    /** 主线程 Handler */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 标记：是否已经处理过任务移除 */
    public final AtomicBoolean taskRemoved = new AtomicBoolean(false);

    public final int[] levels = new int[2];

    @Override
    public final void onCreate() {
        super.onCreate();
        // recordingStarted stops the start task from being posted twice; onDestroy sets it back to
        // false.
        if (binder.recordingStarted) {
            return;
        }
        binder.recordingStarted = true;
        binder.handler.post(binder.recordStartTask);
    }

    /**
     * 服务真正销毁
     */
    @Override
    public final void onDestroy() {
        if (binder != null) {
            binder.recordingStarted = false;
            binder.handler.removeCallbacks(binder.recordStartTask);
            EventDispatcher dispatcher = binder.stopTask;
            if (dispatcher != null) {
                // Clearing running, the frame callback and pending tasks means the dispatcher
                // delivers nothing after destruction.
                dispatcher.running = false;
                dispatcher.mainHandler.removeCallbacks(dispatcher.frameCallback);
                dispatcher.pendingTasks.clear();
                RecordAudioSink levelCallback = dispatcher.host;
                if (levelCallback != null) {
                    // The sink gets a final pair of zeros so the last values it reports are zero.
                    levelCallback.dispatchPendingData((short) 0, (short) 0);
                }
            }
            AudioOutput output = binder.audioOutput;
            if (output != null) {
                // The binder's reference is cleared first, so code that reads binder.audioOutput
                // no longer finds this output while it is torn down.
                binder.audioOutput = null;
                // The flag is written inside the output's monitor, so any thread reading it under
                // the same monitor sees the change.
                synchronized (output) {
                    output.stopRequested = true;
                }
                output.released = true;
                Thread thread = output.renderThread;
                // The interrupt is skipped when onDestroy runs on the render thread itself, since
                // a thread cannot join itself below.
                if (thread != null && thread != Thread.currentThread()) {
                    thread.interrupt();
                }
                // The track is detached and state set to 1 under output.lock, so code holding that
                // lock sees either the live track or null, never a released one.
                output.lock.lock();
                try {
                    AudioTrack track = output.track;
                    output.state = 1;
                    output.track = null;
                    if (track != null) {
                        try {
                            // Removing the listener first stops position callbacks from arriving
                            // during stop and release.
                            track.setPlaybackPositionUpdateListener(null);
                            // stop() is only called on a track that is playing or paused.
                            if (track.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                                track.stop();
                            }
                        } catch (RuntimeException e) {
                            Log.w("RMAudioOutput", "\u505c\u6b62 AudioTrack \u5931\u8d25", e);
                        } finally {
                            // Release sits in finally so the track is freed even when stop throws.
                            try {
                                track.release();
                            } catch (RuntimeException e) {
                                Log.w("RMAudioOutput", "\u91ca\u653e AudioTrack \u5931\u8d25", e);
                            }
                        }
                    }
                } finally {
                    output.lock.unlock();
                }
                // Waits at most 1000 ms; an interrupt during the wait restores the interrupted
                // flag instead of dropping it, and a thread still alive afterwards is only logged.
                if (thread != null && thread != Thread.currentThread()) {
                    try {
                        thread.join(1000L);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    if (thread.isAlive()) {
                        Log.w("RMAudioOutput",
                                "\u97f3\u9891\u8f93\u51fa\u7ebf\u7a0b\u672a\u5728\u8d85\u65f6\u65f6\u95f4\u5185\u9000\u51fa");
                    }
                }
                // Cleared only if it still holds the thread captured above, so a render thread set
                // in the meantime is kept.
                if (output.renderThread == thread) {
                    output.renderThread = null;
                }
                output.callback = null;
                Log.d("RMAudioOutput", "RMAudioOutput \u8d44\u6e90\u5df2\u5f7b\u5e95\u9500\u6bc1");
            }
            // The static accessor may return null, so stop is called only when a manager exists.
            RMStreamManager manager = RecordServiceBinder.getStreamManager();
            if (manager != null) {
                manager.stop();
            }
            Handler handler = binder.handler;
            if (handler != null) {
                // A null token removes every pending callback and message on the handler, not just
                // the start task removed earlier.
                handler.removeCallbacksAndMessages(null);
            }
            binder.cleanup();
            Log.d("RMRecServiceBinder",
                    "Service \u7ed1\u5b9a\u7684\u97f3\u9891\u8f93\u51fa\u8d44\u6e90\u5df2\u5b8c\u5168\u91ca\u653e");
        }
        super.onDestroy();
    }

    /**
     * 任务被用户从最近任务列表滑走（App 结束）
     */
    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        // compareAndSet lets only the first call save and stop, even if the system calls
        // onTaskRemoved again.
        if (taskRemoved.compareAndSet(false, true)) {
            TaskExitSaver saver = new TaskExitSaver(this);
            int stage = RecordServiceBinder.getPlayState();
            binder.stopRecording(true, true, saver);
        }

        super.onTaskRemoved(rootIntent);
    }

    /**
     * UI Unbind 时：只解绑 listener，不影响录音
     */
    @Override
    public final boolean onUnbind(Intent intent) {
        if (binder != null) {
            // The listener is cleared under binder.lock so the write cannot interleave with code
            // that uses the listener under the same lock.
            synchronized (binder.lock) {
                binder.listener = null;
            }
        }
        return super.onUnbind(intent);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return binder;
    }
}
