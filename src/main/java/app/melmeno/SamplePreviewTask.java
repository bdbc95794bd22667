/*
 * Streams a byte array of 16-bit stereo PCM through an AudioTrack on the running thread. Before
 * each step it checks that its generation is still the activity's current preview, so a newer
 * preview or a stop ends this one. The track is stored in the activity's audioTrack, and the
 * finally block takes it back and releases it. Cleanup clears previewThread and previewSelected
 * only while they still belong to this run. A NoiseRecordingRunnable is then always posted, even
 * after an early return or an exception.
 */
package app.melmeno;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.util.Log;

import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseReductionWorkflowActivity;

/**
 * Plays the cached noise sample (16-bit stereo, 44100 Hz) once on its own thread while the
 * preview generation it was given stays current, posting the playback position as it goes.
 */
public final class SamplePreviewTask implements Runnable {
    private final NoiseReductionWorkflowActivity activity;
    private final int generation;
    private final byte[] data;

    public SamplePreviewTask(NoiseReductionWorkflowActivity activity, int generation, byte[] data) {
        this.activity = activity;
        this.generation = generation;
        this.data = data;
    }

    @Override
    public void run() {
        NoiseReductionWorkflowActivity workflow = activity;
        AudioTrack track = null;
        int queuedFrames = 0;
        try {
            if (!workflow.isPlaybackCurrent(generation))
                return;
            // The buffer is the platform minimum, or 16 KB if that is larger, which matches the
            // chunk size written below.
            int minBufferSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO,
                    AudioFormat.ENCODING_PCM_16BIT);
            track = new AudioTrack.Builder()
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build())
                    .setAudioFormat(new AudioFormat.Builder()
                            .setSampleRate(44100)
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                            .setChannelMask(AudioFormat.CHANNEL_OUT_STEREO)
                            .build())
                    .setBufferSizeInBytes(Math.max(16 * 1024, minBufferSize))
                    .setTransferMode(AudioTrack.MODE_STREAM)
                    .build();
            // Published before play, so stopPlayback can pause it.
            workflow.audioTrack = track;
            // This is checked again because the preview may have been superseded while the track
            // was being built.
            if (!workflow.isPlaybackCurrent(generation))
                return;
            track.play();
            // Each stereo 16-bit frame is 4 bytes, so masking drops a trailing partial frame; for
            // example, 10 bytes become 8, which is two frames.
            int totalBytes = data.length & ~3;
            int offset = 0;
            while (workflow.isPlaybackCurrent(generation) && offset < totalBytes) {
                // In stream mode this write blocks until the chunk is queued, which paces the loop
                // to playback; a zero or negative result ends the loop.
                int written = track.write(data, offset, Math.min(16 * 1024, totalBytes - offset));
                if (written <= 0)
                    break;
                offset += written;
                // These are the frames handed to the track so far, used in cleanup to estimate how
                // much audio is still unplayed.
                queuedFrames = offset / 4;
                workflow.postPlaybackPosition(track, totalBytes / 4, generation);
            }
        } catch (Throwable ex) {
            if (workflow.isPlaybackCurrent(generation))
                Log.e("ProfileNoiseReduction", "Noise sample preview failed", ex);
        } finally {
            // The field is cleared only if no newer preview has replaced it.
            if (workflow.audioTrack == track)
                workflow.audioTrack = null;
            if (track != null) {
                // In stream mode stop lets the written tail play out; release waits for it.
                int pendingFrames = 0;
                try { pendingFrames = queuedFrames - track.getPlaybackHeadPosition(); } catch (Throwable ignored) {}
                try { track.stop(); } catch (Throwable ignored) {}
                // It waits about as long as the unplayed frames last: 22050 pending frames at
                // 44100 Hz give 0.5 s. The wait ends early once this preview stops being current.
                long drainEnd = System.nanoTime() + Math.max(0, pendingFrames) * 1000000000L / 44100;
                while (workflow.isPlaybackCurrent(generation) && System.nanoTime() < drainEnd) {
                    try { Thread.sleep(10); } catch (InterruptedException e) { Thread.currentThread().interrupt(); break; }
                }
                try { track.release(); } catch (Throwable ignored) {}
            }
            if (workflow.previewThread == Thread.currentThread())
                workflow.previewThread = null;
            if (workflow.previewGeneration == generation)
                workflow.previewSelected = false;
            // Kind 1 resets the preview button and progress if this preview is still the latest.
            workflow.mainHandler.post(new NoiseRecordingRunnable(workflow, generation, 1));
        }
    }
}
