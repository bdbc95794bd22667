package app.permission;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A background export or share that the user may cancel: the cancel button sets cancelled, then
 * interrupts worker; the work checks isCancelled between steps.
 */
public final class ExportJob {
    public final AtomicBoolean cancelled = new AtomicBoolean(false);
    public volatile Thread worker;
    // Set once the worker is started, so a job runs at most once.
    public final AtomicBoolean started = new AtomicBoolean(false);
    // The clip being worked on; -1 before the first.
    public volatile int currentIndex = -1;

    public final boolean isCancelled() {
        return cancelled.get();
    }
}
