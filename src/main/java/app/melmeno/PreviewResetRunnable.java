package app.melmeno;

import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseRangeSelectionActivity;

/**
 * Posted on the range picker's track control once it is laid out: kind 1 resets the view to the
 * project start before redrawing; any other kind only redraws.
 */
public final class PreviewResetRunnable implements Runnable {
    private final NoiseRangeSelectionActivity activity;
    private final int kind;

    public PreviewResetRunnable(NoiseRangeSelectionActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (activity.destroyed || activity.trackControl == null)
            return;
        if (kind == 1)
            activity.trackControl.onReset();
        activity.trackControl.refresh();
    }
}
