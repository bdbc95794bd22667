/*
 * Lets the user pick a noise sample range on the current project's track and returns its begin and
 * end as result extras. On first open it snapshots the project's page, head cursor and selection,
 * or restores that snapshot from saved state. applySnapshot puts the project view back once, on
 * confirm, cancel or final destroy. Playback is tagged with a generation counter: stopPlayback
 * bumps it and interrupts the playback thread, so work started earlier sees itself as stale
 * through isPlaybackCurrent or resetPlayStateIfCurrent. Transport and range buttons stop playback
 * before they move the cursor or the selection.
 */
package com.midatia.ezaudiocut_mt_android.ui.clipeditst;

import app.task.DispatchTask;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import app.importaudio.RoutedCallback;

import app.melmeno.BraviNixCallback;
import app.melmeno.NoiseRangeClickListener;
import app.melmeno.PreviewResetRunnable;

import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

import playback.PlaybackEngine;

public class NoiseRangeSelectionActivity extends BaseActivity {
    /**
     * Begin and end positions are put as longs, and the workflow screen reads them with
     * getLongExtra.
     */
    public static final String EXTRA_BEGIN = "range_begin";
    public static final String EXTRA_END = "range_end";
    static final String EXTRA_TRACK = "range_track";
    public BraviNixCallback trackControl;
    public View playButton;
    /**
     * These volatile fields are shared between the UI thread and a playback thread that
     * stopPlayback may interrupt.
     */
    public volatile Thread playbackThread;
    public volatile AudioTrack audioTrack;
    /**
     * stopPlayback increments this on every call; a playback or callback holding an older value is
     * stale.
     */
    public volatile int playbackGeneration;
    public volatile boolean playbackActive;
    public volatile boolean playbackStopRequested;
    public volatile boolean destroyed;
    /**
     * While true, confirming shows a toast and keeps the screen open; adjustSelectionToPlayhead
     * sets it back to false.
     */
    public boolean selectionCleared;
    /**
     * Once true, captureSnapshot does nothing, so a snapshot restored from saved state is not
     * overwritten.
     */
    public boolean snapshotCaptured;
    /**
     * Makes applySnapshot one-shot, so the finish path and onDestroy do not both write to the
     * project.
     */
    public boolean snapshotSaved;
    public long pageBegin;
    public long pageRange;
    public long headCursor;
    public boolean hasSelection;
    public long selectionBegin;
    public long selectionEnd;
    /**
     * Callbacks still queued here are dropped in onDestroy.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Used by posted callbacks: the play button resets only if the screen is alive and no newer
     * playback or stop has changed the generation. Without the check, a late callback from an old
     * playback could clear the button during a new one.
     */
    public static void resetPlayStateIfCurrent(NoiseRangeSelectionActivity activity, int generation) {
        if (!activity.destroyed && !activity.isFinishing() && !activity.isDestroyed()
                && generation == activity.playbackGeneration)
            activity.setPlayingState(false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        applyUnifiedSystemBarColors(R.color.colorPrimary, R.color.nr_picker_transport_color);
        setContentView(R.layout.activity_noise_range_selection);
        enableResponsiveWindowContentLayout();
        trackControl = (BraviNixCallback) findViewById(R.id.rangeTrackControl);
        playButton = findViewById(R.id.rangePlay);

        // Restoring first matters: captureSnapshot then returns early, so after recreation the
        // state from before this screen opened is kept, not the state the user has moved the
        // project to.
        if (savedInstanceState != null && savedInstanceState.getBoolean("snapshot_captured", false)) {
            snapshotCaptured = true;
            pageBegin = savedInstanceState.getLong("snapshot_page_begin");
            pageRange = savedInstanceState.getLong("snapshot_page_range");
            headCursor = savedInstanceState.getLong("snapshot_head_cursor");
            hasSelection = savedInstanceState.getBoolean("snapshot_has_selection", false);
            selectionBegin = savedInstanceState.getLong("snapshot_selection_begin");
            selectionEnd = savedInstanceState.getLong("snapshot_selection_end");
            selectionCleared = savedInstanceState.getBoolean("selection_cleared", false);
        }

        // On a fresh open this records the project state that applySnapshot later restores.
        RMPrj project = PlaybackEngine.currentProject();
        captureSnapshot(project);

        getIntent().getIntExtra(EXTRA_TRACK, 0);
        trackControl.onSelected(new RoutedCallback(10, this));
        // Cancel and back both go through finishWithResult(false), which stops playback and
        // restores the snapshot.
        findViewById(R.id.rangeCancel).setOnClickListener(view -> finishWithResult(false));
        findViewById(R.id.rangeConfirm).setOnClickListener(view -> finishWithResult(true));
        playButton.setOnClickListener(new NoiseRangeClickListener(this, 4));
        findViewById(R.id.rangeStop).setOnClickListener(view -> stopPlayback());
        findViewById(R.id.rangeFastRewind).setOnClickListener(new NoiseRangeClickListener(this, 6));
        findViewById(R.id.rangeFastForward).setOnClickListener(new NoiseRangeClickListener(this, 7));
        // Set Start and Set End move one edge of the selection to the clamped head cursor.
        findViewById(R.id.rangeSetStart).setOnClickListener(view -> adjustSelectionToPlayhead(true));
        findViewById(R.id.rangeSetEnd).setOnClickListener(view -> adjustSelectionToPlayhead(false));
        findViewById(R.id.rangeClear).setOnClickListener(new NoiseRangeClickListener(this, 1));
        ((View) trackControl).post(new PreviewResetRunnable(this, 1));
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys match those read back in onCreate.
        outState.putBoolean("snapshot_captured", snapshotCaptured);
        outState.putLong("snapshot_page_begin", pageBegin);
        outState.putLong("snapshot_page_range", pageRange);
        outState.putLong("snapshot_head_cursor", headCursor);
        outState.putBoolean("snapshot_has_selection", hasSelection);
        outState.putLong("snapshot_selection_begin", selectionBegin);
        outState.putLong("snapshot_selection_end", selectionEnd);
        outState.putBoolean("selection_cleared", selectionCleared);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (trackControl == null)
            return;
        View view = (View) trackControl;
        // The re-layout is posted so it runs after the view has its new size.
        view.post(new DispatchTask(this, 17, view));
    }

    @Override
    public final void onStop() {
        // Stopping here keeps preview audio from playing on while the screen is not visible.
        stopPlayback();
        super.onStop();
    }

    @Override public final void onDestroy() {
        // Set first, so stopPlayback skips the button update and isPlaybackCurrent turns false for
        // any running playback.
        destroyed = true;
        stopPlayback();
        // On a configuration change the new instance restores the snapshot from the bundle, so the
        // project is left alone; otherwise the view is restored, which is a no-op if
        // finishWithResult already did it.
        if (!isChangingConfigurations())
            applySnapshot();
        mainHandler.removeCallbacksAndMessages(null);
        if (trackControl != null)
            trackControl.release();
        super.onDestroy();
    }

    @Override public final void onBackPressed() { finishWithResult(false); }

    /**
     * With completed true the result is the project's current selection; with false it is
     * RESULT_CANCELED. A toast return keeps the screen open without a result.
     */
    public final void finishWithResult(boolean completed) {
        stopPlayback();
        if (completed) {
            if (selectionCleared) {
                Toast.makeText(this, R.string.nr_sample_not_selected, Toast.LENGTH_SHORT).show();
                return;
            }
            RMPrj project = PlaybackEngine.currentProject();
            RMRange range = project == null ? null : project.getSelRange();
            if (project == null || range == null)
                return;
            // Example: selection 1000..1500 has length 500, so center 1250, begin 226, end 2274.
            // Near the end, with project end 3000 and selection 2900..3000, end is capped at 3000
            // and begin is pulled back to 952. If the project is shorter than 2048, no full window
            // fits and the toast shows.
            long rangeLength = range.selEnd - range.selBegin;
            // A too-short selection is widened to 2048 samples around its center.
            if (rangeLength < 2048L) {
                long center = range.selBegin + rangeLength / 2;
                long half = 2048L / 2;
                long begin = Math.max(project.getStartPosition(), center - half);
                long end = Math.min(project.getEndPosition(), begin + 2048L);
                begin = Math.max(project.getStartPosition(), end - 2048L);
                if (end - begin < 2048L) {
                    Toast.makeText(this, R.string.nr_audio_too_short_for_profile,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                range = new RMRange(begin, end);
                // The widened range is also written to the project, and the result extras come
                // from it.
                project.setSelRange(begin, end);
            }
            Intent data = new Intent();
            data.putExtra(EXTRA_BEGIN, range.selBegin);
            data.putExtra(EXTRA_END, range.selEnd);
            setResult(RESULT_OK, data);
        }
        else
            setResult(RESULT_CANCELED);
        // The view snapshot is restored after the result extras are built, so those extras keep
        // the selection that was chosen.
        applySnapshot();
        finish();
    }

    /**
     * Does nothing when a snapshot already exists or there is no project.
     */
    public final void captureSnapshot(RMPrj project) {
        if (snapshotCaptured || project == null)
            return;
        pageBegin = project.getPageBegin();
        pageRange = project.getPageRange();
        headCursor = project.getHeadCursor();
        RMRange range = project.getSelRange();
        // With no selection the begin and end fields are left as they are, and applySnapshot
        // leaves the selection untouched.
        hasSelection = range != null;
        if (range != null) {
            selectionBegin = range.selBegin;
            selectionEnd = range.selEnd;
        }
        snapshotCaptured = true;
    }

    // Puts the project view back to the state captured when this screen opened.
    public final void applySnapshot() {
        // Runs only once, and only after a snapshot was taken.
        if (!snapshotCaptured || snapshotSaved)
            return;
        RMPrj project = PlaybackEngine.currentProject();
        if (project == null)
            return;
        // A page range of zero or less is not written back.
        if (pageRange > 0)
            project.setPageRange(pageRange);
        project.setPageBegin(pageBegin);
        project.setHeadCursor(headCursor);
        if (hasSelection)
            project.setSelRange(selectionBegin, selectionEnd);
        snapshotSaved = true;
    }

    /**
     * Example: head 500, offset -1000, start 0 gives cursor 0; the page is then centered there.
     */
    public final void seekBy(long offset) {
        stopPlayback();
        RMPrj project = PlaybackEngine.currentProject();
        if (project == null)
            return;
        long cursor = Math.max(project.getStartPosition(),
                Math.min(project.getHeadCursor() + offset, project.getEndPosition()));
        ((STTrackControl) trackControl).centerPageAt(cursor);
    }

    public final void setPlayingState(boolean playing) {
        if (playButton == null)
            return;
        // The selected state shows play or pause, and the content description matches it.
        playButton.setSelected(playing);
        playButton.setContentDescription(getString(playing ? R.string.pause : R.string.play));
    }

    /**
     * Example with selection 100..500: Set Start at playhead 700 gives 700..700, since the end
     * cannot sit before the start. Set End at 50, before the start, collapses both edges to 50.
     * With no selection, both edges start at the playhead.
     */
    public final void adjustSelectionToPlayhead(boolean setStart) {
        stopPlayback();
        RMPrj project = PlaybackEngine.currentProject();
        if (project == null)
            return;
        long playhead = Math.max(project.getStartPosition(),
                Math.min(project.getHeadCursor(), project.getEndPosition()));
        RMRange range = project.getSelRange();
        long begin = range == null ? playhead : range.selBegin;
        long end = range == null ? playhead : range.selEnd;
        if (setStart) {
            if (playhead > end)
                end = playhead;
            begin = playhead;
        }
        else if (playhead < begin) {
            begin = playhead;
            end = playhead;
        }
        else
            end = playhead;
        project.setSelRange(begin, end);
        selectionCleared = false;
        trackControl.refresh();
    }

    /**
     * Polled by playback work; it turns false after destroy, after any stop request, after a newer
     * generation or after an interrupt.
     */
    public final boolean isPlaybackCurrent(int generation) {
        return !destroyed && !playbackStopRequested && generation == playbackGeneration
                && !Thread.currentThread().isInterrupted();
    }

    /**
     * The flag and the generation change before the interrupt, so the woken thread already sees
     * itself as stale. When called from the playback thread it skips interrupting itself. The
     * track is paused, not released, and errors from pause are ignored.
     */
    public final void stopPlayback() {
        playbackStopRequested = true;
        playbackGeneration++;
        playbackActive = false;
        if (!destroyed)
            setPlayingState(false);
        Thread thread = playbackThread;
        if (thread != null && thread != Thread.currentThread())
            thread.interrupt();
        AudioTrack track = audioTrack;
        if (track != null) {
            try {
                track.pause();
            } catch (Throwable ignored) {}
        }
    }
}
