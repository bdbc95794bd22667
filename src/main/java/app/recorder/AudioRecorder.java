/*
 * Captures 44.1 kHz 16-bit stereo microphone input through AudioRecord and ties it to an encoder
 * session, an optional info writer and a worker thread built from UiTaskRunner. startRecording
 * moves state from 1 to 2, or resumes 3 to 2, and stopRecording moves 2 or 3 to 4; any other state
 * is refused, so a stopped recorder cannot start again. Every setup failure goes through a release
 * method so nothing stays half-open. The worker receives this recorder, and stopRecording signals
 * it through stopRequested and waits on threadFinished.
 */
package app.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import app.task.UiTaskRunner;

import com.midatia.core.RMEny;

import java.util.concurrent.locks.ReentrantLock;

public final class AudioRecorder
{
    public final String outputPath;
    public final int format;
    public final boolean hasInfo;
    public DataListener listener;
    public long baseTime = 0L;
    public int sampleMode = 1;
    public AudioRecord audioRecord = null;
    public volatile boolean stopRequested = false;
    public volatile boolean threadFinished = true;
    public volatile boolean paused = false;
    public volatile int state = 1;
    public int minBufferSize = 0;
    public final ReentrantLock lock = new ReentrantLock();
    public AacEncoder encoderSession;
    public RMEny infoWriter;
    public float gain = 1.0f;
    public long totalBytes = 0L;
    public Thread recordThread;
    public final byte[] readBuffer = new byte[0x20000];

    public AudioRecorder(int format, String outputPath, boolean hasInfo) {
        this.outputPath = outputPath;
        this.format = format;
        this.hasInfo = hasInfo;
    }

    /**
     * The field is cleared even when release throws, so a second call does nothing.
     */
    public void releaseAudioRecord() {
        if (audioRecord == null) return;
        try { audioRecord.release(); } catch (RuntimeException e) { Log.w("RMRecorder", "Unable to release AudioRecord", e); }
        audioRecord = null;
    }

    /**
     * Frees the encoder session, then the info writer, then the AudioRecord, nulling each field so
     * repeated calls are harmless.
     */
    public void releaseResources() {
        if (encoderSession != null) { encoderSession.release(); encoderSession = null; }
        if (infoWriter != null) { infoWriter.close(); infoWriter = null; }
        releaseAudioRecord();
    }

    public boolean startRecording() {
        // Resume from pause
        if (state == 3) { paused = false; state = 2; return true; }
        // Only state 1 runs full setup; states 2 and 4 return false.
        if (state != 1) return false;

        int sampleRate = 44100;
        minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        // A non-positive size means this rate, channel and encoding combination was rejected; the
        // same value is reused as the AudioRecord buffer size.
        if (minBufferSize <= 0) { Log.e("RMRecorder", "Unsupported AudioRecord format, minBufferSize=" + minBufferSize);
            return false; }

        try { audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize); }
        catch (RuntimeException e) { Log.e("RMRecorder", "Unable to create AudioRecord", e); releaseAudioRecord(); return false; }
        // Construction can return without throwing yet leave the record uninitialized, so the
        // state is checked before use.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) { Log.e("RMRecorder", "AudioRecord is not initialized"); releaseAudioRecord(); return false; }

        baseTime = 0L;

        EncoderConfig cfg = new EncoderConfig();
        cfg.sampleRate = sampleRate; cfg.channels = 2; cfg.bitRate = 256000;
        if (format == 4)
            encoderSession = new AacEncoder(outputPath, cfg, format, 1, 0L);
        else
            encoderSession = new AacEncoder(outputPath, cfg, format);
        // From here on failures call releaseResources, which also frees the AudioRecord created
        // above.
        if (!encoderSession.prepare()) { releaseResources(); return false; }

        if (hasInfo) {
            infoWriter = new RMEny(outputPath, 2);
            if (!infoWriter.isOpen()) { releaseResources(); return false; }
        }

        // The worker is created only once, and the flags are reset before it starts so it never
        // sees values left from an earlier run.
        if (recordThread == null) {
            stopRequested = false; threadFinished = false; paused = false;
            recordThread = new Thread(new UiTaskRunner(2, this));
            recordThread.start();
            recordThread.setName("RMRecInfo_Thread");
        }
        state = 2;
        return true;
    }

    public void stopRecording() {
        if (state != 3 && state != 2) return;
        stopRequested = true;
        // Polls in 10 ms sleeps until threadFinished is true; interrupts are swallowed, so the
        // wait continues even if the caller is interrupted.
        while (!threadFinished) { try { Thread.sleep(10L); } catch (InterruptedException ignored) {} }
        state = 4;
    }
}
