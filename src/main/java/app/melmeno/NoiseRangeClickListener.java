/*
 * Maps each button's action code to a step on the noise range selection screen: moving the
 * selection edge to the playhead, clearing the selection, seeking, finishing with or without a
 * result, and starting or stopping a threaded preview of the selected range. Starting a preview
 * sets playbackActive, playbackThread and a new playbackGeneration on the activity before the
 * thread runs, so a second click stops it instead of starting another.
 */
package app.melmeno;

import android.view.View;

import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseRangeSelectionActivity;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STTrackControl;

import playback.PlaybackEngine;

public final class NoiseRangeClickListener implements View.OnClickListener {
  private final int action;

  private final NoiseRangeSelectionActivity activity;

public NoiseRangeClickListener(NoiseRangeSelectionActivity activity,
                     int action) {
    this.action = action;
    this.activity = activity;
}

  @Override
  public void onClick(android.view.View v) {
    NoiseRangeSelectionActivity activity = this.activity;
    switch (action) {
      // Any code outside 0 to 7 lands here and moves the selection edge with true, while action 0
      // passes false.
      default:
        activity.adjustSelectionToPlayhead(true);
        break;
      case 0:
        activity.adjustSelectionToPlayhead(false);
        break;
      case 5:
        activity.stopPlayback();
        break;
      case 4:
        // A running preview makes this button a stop toggle; a new preview only starts when no
        // thread or AudioTrack from an earlier one is still set.
        if (activity.playbackActive) {
          activity.stopPlayback();
        } else if (!activity.destroyed &&
                   !activity.playbackActive &&
                   activity.playbackThread == null &&
                   activity.audioTrack == null) {
          RMPrj project = PlaybackEngine.currentProject();
          if (project != null) {
            RMRange selection = project.getSelRange();
            boolean hasSelection =
                !activity.selectionCleared &&
                selection != null &&
                selection.selEnd > selection.selBegin;
            // The playhead is clamped into the project bounds, so with bounds 0 to 1000 a head
            // cursor at 1500 starts at 1000.
            long start = Math.max(project.getStartPosition(), Math
                .min(project.getHeadCursor(), project.getEndPosition()));
            // A playhead outside the selection restarts from the selection start
            if (hasSelection && (start < selection.selBegin ||
                start >= selection.selEnd)) {
              start = selection.selBegin;
            }
            long end = hasSelection ? selection.selEnd : project.getEndPosition();
            if (end > start) {
              // Time scale is floored at 0.01 to avoid dividing by zero; a span of 88200 with
              // scale 2.0 gives 44100 samples, and any span yields at least one.
              float timeScale = Math.max(0.01f, project.getTimeScale());
              long sampleCount = Math.max(1L,
                                          (long) ((end - start) / timeScale));
              ((STTrackControl) activity.trackControl).centerPageAt(start);
              activity.playbackStopRequested = false;
              activity.playbackActive = true;
              // Incrementing the generation before the thread starts marks any earlier preview run
              // as stale.
              int generation = ++activity.playbackGeneration;
              activity.setPlayingState(true);
              activity.playbackThread = new Thread(
                  new RangePreviewRunnable(activity, start, sampleCount,
                                            timeScale, generation),
                  "RangeSelectionPreview");
              activity.playbackThread.start();
            }
          }
        }
        break;

      case 3:
        activity.finishWithResult(true);
        break;

      case 2:
        activity.finishWithResult(false);
        break;

      case 1:
        activity.stopPlayback();
        RMPrj project = PlaybackEngine.currentProject();
        if (project != null) {
          long position = Math.max(project.getStartPosition(), Math.min(
              project.getHeadCursor(), project.getEndPosition()));
          project.setSelRange(position, position);
          // Marking the selection cleared makes the next preview ignore the collapsed range and
          // play from the playhead to the project end.
          activity.selectionCleared = true;
          activity.trackControl.refresh();
        }
        break;

      case 7:
        activity.seekBy(220500L);
        break;

      case 6:
        activity.seekBy(-220500L);
        break;
    }
  }
}
