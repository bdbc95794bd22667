/*
 * Prepares and runs the extraction of a source file's audio into a new encoded file in outputDir.
 * prepare opens the source reader, checks its formats, creates the encoder and an RMEny object,
 * and returns false at the first failure. release closes whatever was created, in reverse of that
 * order. start3 starts a BackgroundTask thread for this instance at most once. The cancelled and
 * started flags are volatile, so writes are visible across threads.
 */
package com.midatia.core;

import android.util.Log;

import app.importaudio.ExtractProgressListener;
import app.recorder.AacEncoder;
import app.recorder.EncoderConfig;
import app.serial.types.PathUtils;
import com.midatia.core.rmaudio.AudioSourceReader;
import com.midatia.core.rmaudio.AudioStreamBasicDesc;

import java.io.File;
import java.util.UUID;

public final class VideoToAudioExtractor {

    public final String sourcePath;
    public final String outputDir;

    public AudioSourceReader sourceReader;
    public RMEny waveformFile;
    public AacEncoder audioEncoder;

    public String outputPath;
    public String waveformPath;
    public final boolean useHighFormat;

    /**
     * Set to false by the constructor. No method shown here sets it to true.
     */
    public volatile boolean cancelled;
    public volatile boolean started;

    public float progress = 0;

    public final boolean prepare() {
        // Uses format code 4 when useHighFormat is set, otherwise 3. The same code picks the file
        // extension and is passed to the encoder.
        int outputFormat=useHighFormat? 4 : 3;
        String ext = EncoderConfig.formatName(outputFormat);
        UUID randomUUID = UUID.randomUUID();
        // A random UUID name keeps repeated extractions into the same directory from overwriting
        // each other.
        this.outputPath = this.outputDir + "/" + randomUUID.toString() + "." + ext;
        AudioSourceReader audioSourceReader = AudioSourceReader.open(sourcePath);
        sourceReader = audioSourceReader;
        // sourceReader is already assigned on this path, so the caller should still call release
        // after a false result.
        if (!audioSourceReader.isOpen()) {
            return false;
        }
        AudioStreamBasicDesc srcASBD = sourceReader.getSrcASBD();
        AudioStreamBasicDesc clientASBD = sourceReader.getClientASBD();
        // Both stream descriptions must exist, and the client format needs a positive channel
        // count and sample rate.
        if (srcASBD == null || clientASBD == null || clientASBD.channelCount <= 0 || clientASBD.sampleRate <= 0) {
            return false;
        }
        this.waveformPath = PathUtils.join(new StringBuilder(), this.outputPath, ".wfm");

        // The encoder settings are fixed at 44100 Hz, two channels and 256000 bit/s, whatever the
        // source format is.
        EncoderConfig config=new EncoderConfig();
        config.sampleRate=44100;
        config.channels=2;
        config.bitRate=256000;

        AacEncoder dStream = new AacEncoder(this.outputPath, config, outputFormat);
        this.audioEncoder = dStream;
        // On failure the encoder is already stored in audioEncoder, so release will still close
        // it.
        if (!dStream.prepare()) {
            return false;
        }
        RMEny createFromIndexFile = new RMEny(this.outputPath,2);
        this.waveformFile = createFromIndexFile;
        if (!createFromIndexFile.isOpen()) {
            return false;
        }
        // Runs only after the open check has passed.
        this.waveformFile.initSampleRate();
        return true;
    }

    /**
     * Either path may be null if prepare stopped early or was never called. The results of delete
     * are ignored, so a missing file is not an error.
     */
    public final void deleteOutputFiles() {
        if (this.waveformPath != null) {
            new File(this.waveformPath).delete();
        }
        if (this.outputPath != null) {
            new File(this.outputPath).delete();
        }
    }

    /**
     * Catches RuntimeException from each close, so one failure does not stop the others. Each
     * field is nulled, so a second call does nothing.
     */
    public final void release() {
        RMEny RMEny = this.waveformFile;
        if (RMEny != null) {
            try {
                RMEny.close();
            } catch (RuntimeException e) {
                Log.w("RMVideoToAudio", "Unable to close waveform file", e);
            }
            this.waveformFile = null;
        }
        AacEncoder dStream = this.audioEncoder;
        if (dStream != null) {
            try {
                dStream.release();
            } catch (RuntimeException e) {
                Log.w("RMVideoToAudio", "Unable to close extracted audio", e);
            }
            this.audioEncoder = null;
        }
        AudioSourceReader audioSourceReader = this.sourceReader;
        if (audioSourceReader != null) {
            try {
                audioSourceReader.closeFile();
            } catch (RuntimeException e) {
                Log.w("RMVideoToAudio", "Unable to close source video", e);
            }
            this.sourceReader = null;
        }
    }

    public VideoToAudioExtractor(String sourcePath, String outputDir, Boolean useHighFormat) {
        this.sourcePath = sourcePath;
        this.outputDir = outputDir;
        // A null Boolean counts as false.
        this.useHighFormat = Boolean.TRUE.equals(useHighFormat);
        this.cancelled = false;
        this.started = false;
    }

    /**
     * The synchronized method and the started flag let only the first call start the thread. Later
     * calls return FALSE without starting anything.
     */
    public final synchronized Boolean start3(ExtractProgressListener extractProgressListener) {
        if (this.started) {
            return Boolean.FALSE;
        }
        this.started = true;
        // The background task gets this extractor and the listener. The thread name matches the
        // log tag used in release.
        new Thread(new BackgroundTask(this, 1, extractProgressListener), "RMVideoToAudio").start();
        return Boolean.TRUE;
    }
}
