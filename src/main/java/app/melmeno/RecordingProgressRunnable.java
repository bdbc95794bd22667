/*
 * Runs on the main thread with the generation and elapsed seconds captured when it was posted. A
 * stale generation means a newer recording has started, so this update is dropped rather than
 * overwrite the newer one's status line.
 */
package app.melmeno;

import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseReductionWorkflowActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

/** Shows the seconds recorded so far while the same recording still runs. */
public final class RecordingProgressRunnable implements Runnable {
    private final NoiseReductionWorkflowActivity activity;
    private final int generation;
    private final double seconds;

    public RecordingProgressRunnable(NoiseReductionWorkflowActivity activity, int generation, double seconds) {
        this.activity = activity;
        this.generation = generation;
        this.seconds = seconds;
    }

    @Override
    public void run() {
        if (!activity.destroyed && activity.recording && generation == activity.recordGeneration)
            activity.setStatusMessage(activity.getString(R.string.nr_workflow_step1_recording, seconds));
    }
}
