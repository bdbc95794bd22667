package com.midatia.core.RMRecordInfo;

import android.media.AudioTrack;

import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseReductionWorkflowActivity;

/** Moves the noise-sample preview's progress bar to a fraction (0 to 1) of the sample. */
public final class PlaybackPositionRunnable implements Runnable {
    private final NoiseReductionWorkflowActivity activity;
    private final int generation;
    private final AudioTrack track;
    private final float progress;

    public PlaybackPositionRunnable(NoiseReductionWorkflowActivity activity, int generation, AudioTrack track, float progress) {
        this.activity = activity;
        this.generation = generation;
        this.track = track;
        this.progress = progress;
    }

    @Override
    public void run() {
        // A position of an older preview, or of a track no longer playing, is dropped.
        if (activity.isPlaybackCurrent(generation) && activity.audioTrack == track)
            activity.progressBar.setProgress(Math.round(progress * activity.progressBar.getMax()));
    }
}
