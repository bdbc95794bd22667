/*
 * Plays a range of the project through a streaming AudioTrack on a worker thread: it seeks the
 * playback engine's renderer to the start, pulls decoded 16-bit stereo frames at 44100 Hz in
 * blocks until sampleCount frames are written or the run goes stale, and posts playhead positions
 * to the main handler. However the loop ends, the finally block stops the engine stream, clears
 * the activity's track, thread and active flag only where they still belong to this run, and posts
 * a message for the current generation.
 */
package app.melmeno;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.util.Log;

import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseRangeSelectionActivity;

import messages.ActivityMessageRunnable;
import playback.PlaybackEngine;

public final class RangePreviewRunnable implements Runnable {
  private final NoiseRangeSelectionActivity activity;

  private final int generation;

  private final long startPosition;

  private final long sampleCount;

  private final float timeScale;

  public RangePreviewRunnable(NoiseRangeSelectionActivity activity,
                     long startPosition, long sampleCount, float timeScale, int generation) {
    this.activity = activity;
    this.startPosition = startPosition;
    this.sampleCount = sampleCount;
    this.timeScale = timeScale;
    this.generation = generation;
  }

@Override
    public void run() {
      NoiseRangeSelectionActivity activity = this.activity;
      final long startPosition = this.startPosition;
      final long sampleCount = this.sampleCount;
      final float timeScale = this.timeScale;
      final int generation = this.generation;
    AudioTrack track = null;
    try {
      if (!activity.isPlaybackCurrent(generation)) {
        return;
      }
      PlaybackEngine.seekStream(PlaybackEngine.getRenderer(), startPosition);
      int sampleRate = 44100;
      int channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
      int encoding = AudioFormat.ENCODING_PCM_16BIT;
      int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig,
                                                      encoding);
      track = new AudioTrack.Builder()
          .setAudioAttributes(new AudioAttributes.Builder()
                                  .setUsage(AudioAttributes.USAGE_MEDIA)
                                  .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                  .build())
          .setAudioFormat(new AudioFormat.Builder()
                              .setSampleRate(sampleRate)
                              .setEncoding(encoding)
                              .setChannelMask(channelConfig)
                              .build())
          .setBufferSizeInBytes(Math.max(16 * 1024, minBufferSize))
          .setTransferMode(AudioTrack.MODE_STREAM)
          .build();
      activity.audioTrack = track;
      // Checked again because playback may have been stopped while the track was built; returning
      // here still lets the finally block stop and release it.
      if (!activity.isPlaybackCurrent(generation)) {
        return;
      }
      track.play();

      // Blocks hold 4096 frames of 4 bytes each (two channels of 16-bit), hence the 16384-byte
      // buffer and the decoded * 4 byte count written below.
      final int framesPerBlock = 4 * 1024;
      byte[] buffer = new byte[framesPerBlock * 4];
      long rendered = 0;
      int idleRounds = 0;
      while (activity.isPlaybackCurrent(generation) &&
             rendered < sampleCount) {
        // Each read asks for no more than what is left, so with 1000 frames remaining only 1000
        // are requested.
        int decoded = PlaybackEngine.getRenderer()
                                    .readStream(0, buffer,
                                     (int) Math.min(framesPerBlock,
                                                    sampleCount - rendered));
        // An empty read is retried every 10 ms, giving up after 200 consecutive empty rounds.
        if (decoded <= 0) {
          idleRounds++;
          if (idleRounds >= 200) {
            break;
          }
          SystemClock.sleep(10);
          continue;
        }
        idleRounds = 0;
        track.write(buffer, 0, decoded * 4);
        rendered += decoded;
        if (activity.isPlaybackCurrent(generation)) {
          // Rendered frames map back to project positions through the time scale used to derive
          // sampleCount: 44100 frames at scale 2.0 advances 88200.
          long position = startPosition + (long) (rendered * timeScale);
          activity.mainHandler.post(
              new PositionUpdateRunnable(activity, generation, position));
        }
      }
    } catch (Throwable ex) {
      // Failures are logged only for a run that is still current.
      if (activity.isPlaybackCurrent(generation)) {
        Log.e("NoiseRangeSelection", "Noise range preview failed", ex);
      }
    } finally {
      try {
        PlaybackEngine.stopStream();
      } catch (Throwable ex) {
        Log.w("NoiseRangeSelection", "Unable to stop range preview stream", ex);
      }
      if (activity.audioTrack == track) {
        activity.audioTrack = null;
      }
      if (activity.playbackThread == Thread.currentThread()) {
        activity.playbackThread = null;
      }
      if (activity.playbackGeneration == generation) {
        activity.playbackActive = false;
      }
      if (track != null) {
        try {
          track.stop();
        } catch (Throwable ignored) {
        }
        try {
          track.release();
        } catch (Throwable ignored) {
        }
      }
      if (!activity.destroyed && activity.playbackGeneration == generation) {
        activity.mainHandler.post(
            new ActivityMessageRunnable(activity, generation, 2));
      }
    }
  }
}
