package app.melmeno;

import app.audioprocess.AppHelper;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseReductionWorkflowActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

/**
 * Main-thread end of an ambient-noise recording: a kept recording becomes the cached noise sample
 * of the project folder; a failure or a too-short recording is told in the status line. A result
 * of an older recording (or one after destroy) is dropped.
 */
public final class NoiseRecordingResultRunnable implements Runnable {
    private final NoiseReductionWorkflowActivity activity;
    private final int generation;
    private final byte[] samples;
    private final boolean cancelled;
    private final boolean failed;

    public NoiseRecordingResultRunnable(NoiseReductionWorkflowActivity activity, int generation,
                                        byte[] samples, boolean cancelled, boolean failed) {
        this.activity = activity;
        this.generation = generation;
        this.samples = samples;
        this.cancelled = cancelled;
        this.failed = failed;
    }

    @Override
    public void run() {
        if (activity.destroyed || generation != activity.recordGeneration)
            return;
        if (samples != null)
            AppHelper.putCachedBytes(EZAudioCutMTAPP.instance.mainEngine.getProjectDir(), samples);
        activity.refreshSampleState();
        if (failed)
            activity.setStatusMessage(activity.getString(R.string.nr_recording_failed));
        else if (cancelled)
            activity.setStatusMessage(activity.getString(R.string.nr_recording_too_short));
    }
}
