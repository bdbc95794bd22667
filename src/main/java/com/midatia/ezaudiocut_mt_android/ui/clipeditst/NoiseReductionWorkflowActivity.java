/*
 * Guides the user to a noise sample, either a range picked from the project or a recording, then
 * lets them preview it and start processing. refreshSampleState builds the screen from AppHelper's
 * cached bytes for the project directory. A range pick comes back through onActivityResult and is
 * loaded by a delayed NoiseSampleLoadRunnable. Three counters tag background work:
 * playbackGeneration for sample loads, previewGeneration for preview playback and recordGeneration
 * for recording. Runnables check isLoadCurrent, isPlaybackCurrent or isActive before they touch
 * views. onStop and onDestroy stop recording and playback, and onDestroy also cancels any load.
 */
package com.midatia.ezaudiocut_mt_android.ui.clipeditst;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midatia.core.RMRecordInfo.PlaybackPositionRunnable;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.spleeterui.RMAudioWavView;
import com.midatia.ezaudiocut_mt_android_cn.R;

import app.melmeno.NoiseWorkflowClickListener;
import bravinix.NoiseSampleLoadRunnable;
import app.melmeno.NoiseRecordingRunnable;

import app.audioprocess.ClipProcessDelegate;
import app.audioprocess.AppHelper;

public class NoiseReductionWorkflowActivity extends BaseActivity {
    /**
     * This request code is matched in onActivityResult to read the picked range.
     */
    private static final int REQUEST_PICK_NOISE = 7201;

    public TextView stepTitle;
    public TextView statusText;
    public TextView durationText;
    public Button selectButton;
    public Button recordButton;
    public ImageButton previewButton;
    public Button reselectButton;
    public Button processButton;
    public View contentView;
    public View sampleArea;
    public View actionsView;
    public View previewGroup;
    public RMAudioWavView waveform;
    public ProgressBar progressBar;
    /**
     * The recording thread sets this; stopRecording stops it from the UI thread.
     */
    public volatile AudioRecord recorder;
    public volatile boolean recording;
    public volatile boolean recordingCancelled;
    public volatile boolean destroyed;
    public volatile boolean previewSelected;
    public volatile boolean playbackStopped;
    /**
     * Incremented by stopPlayback and checked by isPlaybackCurrent and resetPreviewIfCurrent.
     */
    public volatile int previewGeneration;
    /**
     * Tags sample loads rather than preview playback; cancelPendingLoad and each new pick
     * increment it.
     */
    public volatile int playbackGeneration;
    /**
     * onDestroy increments it after stopping, so a recording thread started earlier no longer
     * matches.
     */
    public int recordGeneration;
    public volatile Thread playbackThread;
    public volatile Thread previewThread;
    public volatile AudioTrack audioTrack;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept so cancelPendingLoad can remove the runnable from the handler before it runs.
     */
    public NoiseSampleLoadRunnable pendingLoad;

    /**
     * The preview button and progress bar are reset only if the activity is alive and no newer
     * stop has changed previewGeneration.
     */
    public static void resetPreviewIfCurrent(NoiseReductionWorkflowActivity activity, int generation) {
        if (activity.isActive() && activity.previewGeneration == generation) {
            activity.previewButton.setSelected(false);
            activity.progressBar.setProgress(0);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        applyUnifiedSystemBarColors(R.color.colorPrimary, R.color.nr_workflow_bottom_color);
        setContentView(R.layout.activity_noise_reduction_workflow);
        enableResponsiveWindowContentLayout();
        stepTitle = findViewById(R.id.noiseSampleStepTitle);
        statusText = findViewById(R.id.noiseSampleStepStatus);
        durationText = findViewById(R.id.noiseSampleDuration);
        selectButton = findViewById(R.id.selectNoiseButton);
        recordButton = findViewById(R.id.recordNoiseButton);
        previewButton = findViewById(R.id.previewNoiseButton);
        reselectButton = findViewById(R.id.reselectNoiseButton);
        processButton = findViewById(R.id.processNoiseButton);
        contentView = findViewById(R.id.workflowContent);
        sampleArea = findViewById(R.id.noiseSampleArea);
        actionsView = findViewById(R.id.noiseSampleActions);
        previewGroup = findViewById(R.id.noiseSamplePreviewGroup);
        waveform = findViewById(R.id.noiseSampleWaveform);
        progressBar = findViewById(R.id.noiseSampleProgress);

        // The cursor is hidden, and the listener consumes every touch so the waveform does not
        // react to input.
        waveform.setCursorVisible(false);
        waveform.setOnTouchListener((view, event) -> true);
        selectButton.setOnClickListener(new NoiseWorkflowClickListener(this, 0));
        recordButton.setOnClickListener(new NoiseWorkflowClickListener(this, 1));
        reselectButton.setOnClickListener(new NoiseWorkflowClickListener(this, 2));
        previewButton.setOnClickListener(new NoiseWorkflowClickListener(this, 3));
        processButton.setOnClickListener(new NoiseWorkflowClickListener(this, 4));
        findViewById(R.id.cancelWorkflowButton).setOnClickListener(view -> {
            cancelPendingLoad();
            finish();
        });
        // The width check stops the layout caused by layoutSampleArea's own setLayoutParams from
        // posting again; posting moves the change out of the current layout pass.
        contentView.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int width = right - left;
            int oldWidth = oldRight - oldLeft;
            if (width != oldWidth)
                view.post(this::layoutSampleArea);
        });
        // Before the first layout the width is 0 and layoutSampleArea returns early, so this post
        // runs once sizes exist.
        contentView.post(this::layoutSampleArea);
        refreshSampleState();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (contentView != null)
            contentView.post(this::layoutSampleArea);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_NOISE) {
            if (resultCode != RESULT_OK || data == null) {
                refreshSampleState();
                return;
            }
            // A missing extra reads as -1 and is rejected, and so is a range shorter than 2048.
            // For example, 0..2047 is ignored and 0..2048 is loaded.
            long begin = data.getLongExtra(NoiseRangeSelectionActivity.EXTRA_BEGIN, -1);
            long end = data.getLongExtra(NoiseRangeSelectionActivity.EXTRA_END, -1);
            if (begin >= 0 && end - begin >= 2048L) {
                setStatusMessage(getString(R.string.nr_workflow_step1_loading));
                cancelPendingLoad();
                // cancelPendingLoad already bumped the counter, and this bump gives the new load
                // its own value; any older load then fails isLoadCurrent.
                int generation = ++playbackGeneration;
                pendingLoad = new NoiseSampleLoadRunnable(this, generation, begin, end);
                // The load starts 180 ms later.
                mainHandler.postDelayed(pendingLoad, 180);
            }
        }
    }

    @Override
    public final void onStop() {
        // A recording in progress is stopped as not cancelled, then any preview stops.
        if (recording)
            stopRecording(false);
        stopPlayback();
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        // Set first, so running workers stop matching their current checks before the teardown
        // calls below.
        destroyed = true;
        cancelPendingLoad();
        ClipProcessDelegate.onActivityDestroyed(this);
        stopRecording(false);
        recordGeneration++;
        stopPlayback();
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public final boolean isActive() {
        return !destroyed && !isFinishing() && !isDestroyed();
    }

    /**
     * Checked by load work; it turns false after destroy, a cancel, a newer pick or an interrupt.
     */
    public final boolean isLoadCurrent(int generation) {
        return !destroyed && generation == playbackGeneration && !Thread.currentThread().isInterrupted();
    }

    /**
     * Bumps the generation, removes a queued load and interrupts the thread in playbackThread
     * unless that is the calling thread.
     */
    public final void cancelPendingLoad() {
        playbackGeneration++;
        NoiseSampleLoadRunnable runnable = pendingLoad;
        pendingLoad = null;
        if (runnable != null)
            mainHandler.removeCallbacks(runnable);
        Thread thread = playbackThread;
        if (thread != null && thread != Thread.currentThread())
            thread.interrupt();
    }

    // In landscape the sample area and process button are capped in width.
    public final void layoutSampleArea() {
        // Example at density 2.0 in landscape: the caps are 1040 px and 640 px. With 900 px
        // available, the sample area gets 900 and the button 640. Portrait sets both back to
        // MATCH_PARENT, and unchanged widths are not reapplied.
        if (contentView == null || sampleArea == null || processButton == null)
            return;
        int availableWidth = contentView.getWidth()
                - contentView.getPaddingLeft()
                - contentView.getPaddingRight();
        if (availableWidth <= 0)
            return;
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int sampleWidth = landscape
                ? Math.min(availableWidth, Math.round(520 * getResources().getDisplayMetrics().density))
                : ViewGroup.LayoutParams.MATCH_PARENT;
        ViewGroup.LayoutParams sampleParams = sampleArea.getLayoutParams();
        if (sampleParams != null && sampleParams.width != sampleWidth) {
            sampleParams.width = sampleWidth;
            sampleArea.setLayoutParams(sampleParams);
        }
        int buttonWidth = landscape
                ? Math.min(availableWidth, Math.round(320 * getResources().getDisplayMetrics().density))
                : ViewGroup.LayoutParams.MATCH_PARENT;
        ViewGroup.LayoutParams buttonParams = processButton.getLayoutParams();
        if (buttonParams != null && buttonParams.width != buttonWidth) {
            buttonParams.width = buttonWidth;
            processButton.setLayoutParams(buttonParams);
        }
    }

    /**
     * The screen shows one of two states: without a cached sample, the select and record actions;
     * with one, the preview group, waveform and duration, with preview, reselect and process
     * enabled.
     */
    public final void refreshSampleState() {
        stepTitle.setText(R.string.nr_workflow_step1);
        setStatusMessage(null);
        byte[] sample = AppHelper.getCachedBytes(EZAudioCutMTAPP.instance.mainEngine.getProjectDir());
        boolean hasSample = sample != null;
        if (hasSample) {
            long rawSamples;
            synchronized (AppHelper.class) {
                // The byte length is read under the AppHelper class lock. Example: 352800 bytes
                // divide by 4 to 88200, and 88200 divided by 44100 gives 2.0 s.
                rawSamples = AppHelper.cacheBytes == null ? 0L : AppHelper.cacheBytes.length / 4L;
            }
            double duration = rawSamples / 44100.0;
            durationText.setVisibility(View.VISIBLE);
            durationText.setText(getString(R.string.nr_sample_duration_format, duration));
        }
        else
            durationText.setVisibility(View.GONE);
        selectButton.setText(R.string.nr_select_noise);
        selectButton.setEnabled(true);
        recordButton.setText(R.string.nr_record_noise);
        recordButton.setEnabled(true);
        actionsView.setVisibility(hasSample ? View.GONE : View.VISIBLE);
        previewGroup.setVisibility(hasSample ? View.VISIBLE : View.GONE);
        waveform.setPcmData(sample);
        progressBar.setProgress(0);
        previewButton.setEnabled(hasSample);
        // The preview button is restored from previewSelected rather than always cleared.
        previewButton.setSelected(previewSelected);
        reselectButton.setEnabled(hasSample);
        processButton.setEnabled(hasSample);
    }

    public final void setStatusMessage(String message) {
        if (statusText == null)
            return;
        // A null or empty message hides the status line.
        boolean visible = message != null && message.length() > 0;
        statusText.setText(visible ? message : "");
        statusText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Ignored while already recording or after destroy. The record button stays enabled so it can
     * stop the recording, and select and process are disabled until then.
     */
    public final void startRecording() {
        if (recording || destroyed) return;
        int generation = ++recordGeneration;
        recording = true;
        recordingCancelled = false;
        selectButton.setEnabled(false);
        recordButton.setEnabled(true);
        recordButton.setText(R.string.nr_stop_recording);
        processButton.setEnabled(false);
        stepTitle.setText(R.string.nr_workflow_step1);
        setStatusMessage(getString(R.string.nr_workflow_step1_recording, 0.0));
        // The worker thread gets this call's generation so it can tell when onDestroy has moved
        // on.
        new Thread(new NoiseRecordingRunnable(this, generation, 0), "NoiseSampleRecorder").start();
    }

    /**
     * Ignored unless recording. It stores whether the stop was a cancel, clears recording,
     * disables the record button and stops the recorder, ignoring errors from stop.
     */
    public final void stopRecording(boolean cancel) {
        if (!recording) return;
        recordingCancelled = cancel;
        recording = false;
        recordButton.setEnabled(false);
        AudioRecord r = recorder;
        if (r != null) try { r.stop(); } catch (Throwable ignored) {}
    }

    public final boolean isPlaybackCurrent(int generation) {
        return !destroyed
                && !playbackStopped
                && generation == previewGeneration
                && !Thread.currentThread().isInterrupted();
    }

    public final void postPlaybackPosition(AudioTrack track, int totalRawSamples, int generation) {
        if (totalRawSamples <= 0 || !isPlaybackCurrent(generation))
            return;
        // The head position is masked to its unsigned 32-bit value. Example: head 22050 of 44100
        // gives 0.5, and the result is capped at 1.
        float progress = Math.min(1f, (track.getPlaybackHeadPosition() & 0xffffffffL) / (float) totalRawSamples);
        mainHandler.post(new PlaybackPositionRunnable(this, generation, track, progress));
    }

    /**
     * playbackStopped and the generation change before the interrupt, so the preview thread sees
     * itself as stale when it wakes. The calling thread is never interrupted, and the track is
     * only paused.
     */
    public final void stopPlayback() {
        playbackStopped = true;
        previewGeneration++;
        previewSelected = false;
        if (previewButton != null)
            previewButton.setSelected(false);
        if (progressBar != null)
            progressBar.setProgress(0);
        Thread thread = previewThread;
        if (thread != null && thread != Thread.currentThread())
            thread.interrupt();
        AudioTrack track = audioTrack;
        if (track != null) {
            try {
                track.pause();
            } catch (Throwable ignored) {
            }
        }
    }
}
