/*
 * Refreshes the noise range track view: the default action also calls captureSnapshot with the
 * current project and resets its page to 0, then queues action 0 on the track view itself, which
 * only clears the cache and refreshes. The cast requires trackControl to be a View.
 */
package app.melmeno;

import android.view.View;

import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseRangeSelectionActivity;

import playback.PlaybackEngine;

public final class TrackRefreshRunnable implements Runnable {
  private final int action;

  private final NoiseRangeSelectionActivity activity;

  public TrackRefreshRunnable(NoiseRangeSelectionActivity activity,
                     int action) {
    this.action = action;
    this.activity = activity;
  }

@Override
    public void run() {
      NoiseRangeSelectionActivity activity = this.activity;
      switch (action) {
      default:
        RMPrj project = PlaybackEngine.currentProject();
        // The snapshot call happens even when no project is loaded; only the page reset is
        // skipped.
        activity.captureSnapshot(project);
        if (project != null) {
          project.setPageBegin(0);
        }
        activity.trackControl.clearCache();
        activity.trackControl.refresh();
        // Refresh once more after the view has laid out
        ((View) activity.trackControl).post(new TrackRefreshRunnable(activity,0));
        break;
      case 0:
        activity.trackControl.clearCache();
        activity.trackControl.refresh();
        break;
      }
    }
}
