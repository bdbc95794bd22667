/*
 * Turns the progress of the current item into overall progress across a list and posts it only
 * when the whole percent changes. setProgress clamps input to 0..1 and drops non-forced updates
 * that are not at least 0.001 above the last value. It then combines the result with the
 * ScrollSource's index and item count.
 */
package app.permission;

import java.util.ArrayList;

import permission.ScrollSource;

import progress.ProgressCallback;

public final class ProgressNotifier {
    public long lastNotifyTime;
    /**
     * -1 means nothing has been reported yet, so the first call always passes the step filter.
     */
    public float lastProgress = -1.0f;
    public final long minInterval;
    public final ScrollSource listener;

    public ProgressNotifier(long interval, ScrollSource scrollSource) {
        this.minInterval = Math.max(0L, interval);
        this.listener = scrollSource;
    }

    public final void setProgress(float progress, boolean force) {
        ScrollSource scrollSource = this.listener;
        if (scrollSource != null) {
            float clamped = Math.max(0.0f, Math.min(1.0f, progress));
            if (!force) {
                float previous = this.lastProgress;
                // Only increases of at least 0.001 pass; a drop, e.g. 0.5 after 0.6, is ignored
                // unless force is set.
                if (!(previous < 0.0f) && !(clamped - previous >= 0.001f)) {
                    return;
                }
            }
            this.lastProgress = clamped;
            ProgressState state = scrollSource.state;
            int index = scrollSource.index;
            ArrayList items = scrollSource.items;
            ProgressCallback callback = scrollSource.callback;
            int size = items.size();
            // overall progress: finished items plus the current item's share
            float overall = Math.max(0.0f,
                    Math.min(1.0f,
                    size <= 0 ? 0.0f
                    : (Math.max(0, Math.min(size - 1, index)) + Math.max(0.0f, Math.min(1.0f, clamped))) / size));
            // E.g. index 1 of 4 items at 0.5 gives (1 + 0.5) / 4 = 0.375, so percent 37; index is
            // clamped to size - 1 and an empty list gives 0.
            int percent = (int) Math.floor(100.0f * overall);
            // Posts only when the floored percent differs from the one last stored in the shared
            // state.
            if (percent != state.lastPercent) {
                state.lastPercent = percent;
                state.handler.post(new ProgressDispatch(callback, overall, 0));
            }
        }
    }
}
