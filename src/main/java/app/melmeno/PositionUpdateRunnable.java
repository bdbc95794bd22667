/*
 * Posted by the preview thread through the main handler to move the track control to a playback
 * position, skipping the update once the activity is finishing or destroyed or a newer preview has
 * changed playbackGeneration.
 */
package app.melmeno;

import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseRangeSelectionActivity;

public final class PositionUpdateRunnable implements Runnable {
  private final NoiseRangeSelectionActivity activity;

  private final int generation;

  private final long position;

  public PositionUpdateRunnable(NoiseRangeSelectionActivity activity,
                     int generation, long position) {
    this.activity = activity;
    this.generation = generation;
    this.position = position;
  }

@Override
    public void run() {
      NoiseRangeSelectionActivity activity = this.activity;
      int generation = this.generation;
      long position = this.position;
      if (!activity.destroyed && !activity.isFinishing() &&
          !activity.isDestroyed() && generation == activity.playbackGeneration) {
        activity.trackControl.onSeek(position);
      }
    }
}
