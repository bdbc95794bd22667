/*
 * Keeps the state for dispatching work on the main thread for a recording sink: a Handler on the
 * main looper, a thread-safe queue of pending tasks, a running flag, a fixed 33 ms interval, and a
 * frame callback built over this dispatcher.
 */
package app.bravinix;

import android.os.Handler;
import android.os.Looper;

import recservice.RecordAudioSink;
import app.tasks.TaskRunnable;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class EventDispatcher {
    public final RecordAudioSink host;
    public final int frameIntervalMs;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ConcurrentLinkedQueue pendingTasks = new ConcurrentLinkedQueue<>();
    public boolean running = false;
    public final TaskRunnable frameCallback = new TaskRunnable(7, this);

    public EventDispatcher(RecordAudioSink recordAudioSink) {
        this.frameIntervalMs = 33;
        this.host = recordAudioSink;
    }
}
