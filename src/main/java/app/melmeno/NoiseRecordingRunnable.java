/*
 * Runs a background job for the noise reduction workflow: action 0 captures microphone audio as
 * 16-bit mono at 44100 Hz, duplicates it into interleaved stereo and collects it in memory, while
 * other actions reset the preview if the given generation is still current. Capture runs while the
 * activity's recording flag stays set, its recordGeneration matches this job and the frame cap is
 * not reached. Progress and the final result are posted to the activity's main handler instead of
 * touching the activity's views from this thread.
 */
package app.melmeno;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;

import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseReductionWorkflowActivity;

import java.io.ByteArrayOutputStream;

public final class NoiseRecordingRunnable implements Runnable {
  private static final int PROFILE_SAMPLE_RATE = 44100;

  private static final int EXPECTED_STEREO_BYTES = 882000;

  private static final int MAX_CAPTURE_FRAMES = 1323000;

  private static final int IDEAL_NOISE_FRAMES = 2048;

  private final NoiseReductionWorkflowActivity activity;

  private final int generation;

  private final int action;

  public NoiseRecordingRunnable(NoiseReductionWorkflowActivity activity,
                     int generation, int action) {
    this.action = action;
    this.activity = activity;
    this.generation = generation;
  }

@Override
    public void run() {
      int action = this.action;
      NoiseReductionWorkflowActivity activity = this.activity;
      int generation = this.generation;
      switch (action) {
      case 0: {
        ByteArrayOutputStream raw = new ByteArrayOutputStream(
            EXPECTED_STEREO_BYTES);
        AudioRecord record = null;
        boolean started = false;
        boolean failed = false;
        int capturedFrames = 0;
        try {
          int minBufferSize = AudioRecord.getMinBufferSize(
              PROFILE_SAMPLE_RATE,
              AudioFormat.CHANNEL_IN_MONO,
              AudioFormat.ENCODING_PCM_16BIT);
          if (minBufferSize <= 0) {
            throw new IllegalStateException(
                "Unsupported microphone format");
          }
          // The buffer is at least 4096 bytes even when the platform minimum is smaller; the
          // stereo buffer is twice this because each 2-byte sample becomes 4 bytes.
          int bufferSize = Math.max(4096, minBufferSize);
          record = new AudioRecord(
              MediaRecorder.AudioSource.MIC,
              PROFILE_SAMPLE_RATE,
              AudioFormat.CHANNEL_IN_MONO,
              AudioFormat.ENCODING_PCM_16BIT,
              bufferSize);
          if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            throw new IllegalStateException(
                "AudioRecord initialization failed");
          }
          // The recorder is published on the activity before capture; the finally block clears it
          // only if it still holds this instance, so a newer session's recorder is kept.
          activity.recorder = record;
          // Capture only while this recording session is still the active one
          if (activity.recording &&
              generation == activity.recordGeneration) {
            record.startRecording();
            started = true;
            byte[] monoBuffer = new byte[bufferSize];
            byte[] stereoBuffer = new byte[bufferSize * 2];
            long lastProgressAt = 0;
            while (activity.recording &&
                   generation == activity.recordGeneration &&
                   capturedFrames < MAX_CAPTURE_FRAMES) {
              int read = record.read(monoBuffer, 0, monoBuffer.length);
              if (read < 0) {
                // A negative read after the recording flag was cleared counts as a normal stop;
                // while still recording it is a failure.
                if (activity.recording) {
                  throw new IllegalStateException(
                      "AudioRecord read failed: " + read);
                }
                break;
              }
              // Masking the low bit drops a trailing odd byte so the copy never reads half a
              // sample, e.g. 4095 bytes read becomes 4094; the cap then limits bytes to two per
              // remaining frame, so 10 frames left allows 20 bytes.
              int bytes = read & ~1;
              int limitBytes = (MAX_CAPTURE_FRAMES - capturedFrames) * 2;
              bytes = Math.min(bytes, limitBytes);
              if (bytes == 0) {
                continue;
              }
              // Duplicate each mono 16-bit sample into both stereo channels
              int stereoBytes = 0;
              for (int index = 0; index < bytes; index += 2) {
                byte low = monoBuffer[index];
                byte high = monoBuffer[index + 1];
                stereoBuffer[stereoBytes++] = low;
                stereoBuffer[stereoBytes++] = high;
                stereoBuffer[stereoBytes++] = low;
                stereoBuffer[stereoBytes++] = high;
              }
              raw.write(stereoBuffer, 0, stereoBytes);
              // Each frame is two mono bytes, so 4094 bytes adds 2047 frames.
              capturedFrames += bytes / 2;
              long now = SystemClock.elapsedRealtime();
              // Progress goes out at most every 100 ms; 88200 captured frames reports 2.0 seconds.
              if (now - lastProgressAt >= 100) {
                final double seconds = capturedFrames /
                                       (double) PROFILE_SAMPLE_RATE;
                activity.mainHandler.post(new RecordingProgressRunnable(activity, generation, seconds));
                lastProgressAt = now;
              }
            }
          }
          // Reaching the frame cap sets the same recordingCancelled flag that the result check
          // below reads.
          if (capturedFrames >= MAX_CAPTURE_FRAMES) {
            activity.recordingCancelled = true;
          }
        } catch (Throwable ex) {
          failed = true;
          Log.e("ProfileNoiseReduction", "Ambient noise recording failed", ex);
        } finally {
          activity.recording = false;
          if (record != null) {
            if (started) {
              try {
                record.stop();
              } catch (Throwable ignored) {
              }
            }
            record.release();
          }
          if (activity.recorder == record) {
            activity.recorder = null;
          }
        }
        // Samples are handed over only when recordingCancelled is set, nothing failed and at least
        // IDEAL_NOISE_FRAMES were captured; with the flag set and fewer frames the result is
        // reported as cancelled, and without the flag both are false and samples stay null.
        boolean completed = activity.recordingCancelled &&
                            !failed &&
                            capturedFrames >= IDEAL_NOISE_FRAMES;
        boolean cancelled = activity.recordingCancelled &&
                            !failed &&
                            capturedFrames < IDEAL_NOISE_FRAMES;
        byte[] samples = completed ? raw.toByteArray() : null;
        activity.mainHandler.post(new NoiseRecordingResultRunnable(activity, generation, samples, cancelled, failed));
        break;
      }
      default:
        NoiseReductionWorkflowActivity.resetPreviewIfCurrent(activity, generation);
        break;
      }
    }
}
