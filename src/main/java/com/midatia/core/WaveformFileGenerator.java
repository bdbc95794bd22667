/*
 * Prepares the audio and waveform files for one input path. open reads the source's stream
 * description. It then either builds the waveform reader on the input itself, or sets up an
 * encoder that writes a 44.1 kHz two-channel FLAC next to the input and builds the waveform reader
 * on that file. start2 launches a background thread that receives this object and the callback.
 * release closes the waveform, encoder and source in that order. deleteTempFiles removes the .wfm
 * file and any converted file.
 */
package com.midatia.core;

import android.util.Log;

import com.midatia.core.rmaudio.AudioSourceReader;
import com.midatia.core.rmaudio.AudioStreamBasicDesc;
import app.recorder.AacEncoder;
import app.recorder.EncoderConfig;
import audio.tasks.TypedWrapper;

import java.io.File;
import java.util.Locale;

public final class WaveformFileGenerator {
    /**
     * running and cancelled are volatile, so writes to them are visible across threads.
     */
    public volatile boolean cancelled = false;
    public AacEncoder converter;
    public String convertedPath;
    public boolean converted;
    public volatile boolean running = false;
    public AudioSourceReader source;
    public String waveformPath;
    public RMEny waveform;
    public float progress;

    public WaveformFileGenerator(String path, Boolean lossless, boolean keepOriginal) {
        this.inputPath = path;
        // A null lossless argument is treated as false.
        this.lossless = Boolean.TRUE.equals(lossless);
        this.keepOriginal = keepOriginal;
    }

    public final void deleteTempFiles() {
        if (this.waveformPath != null) {
            // Deleted without an existence check; File.delete simply returns false if the file is
            // missing.
            new File(this.waveformPath).delete();
        }
        if (this.convertedPath != null) {
            File file = new File(this.convertedPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public final void release() {
        // Each resource closes on its own; a RuntimeException is logged and the rest still close.
        // Fields are nulled, so a second call does nothing.
        RMEny rMEny = this.waveform;
        if (rMEny != null) {
            try {
                rMEny.close();
            } catch (RuntimeException e) {
                Log.w("RMEnyFileGen", "Unable to close waveform file", e);
            }
            this.waveform = null;
        }
        AacEncoder aacEncoder = this.converter;
        if (aacEncoder != null) {
            try {
                aacEncoder.release();
            } catch (RuntimeException e2) {
                Log.w("RMEnyFileGen", "Unable to close converted audio", e2);
            }
            this.converter = null;
        }
        AudioSourceReader audioSourceReader = this.source;
        if (audioSourceReader != null) {
            try {
                audioSourceReader.closeFile();
            } catch (RuntimeException e3) {
                Log.w("RMEnyFileGen", "Unable to close source audio", e3);
            }
            this.source = null;
        }
    }

    public final boolean open() {
        AudioSourceReader reader = AudioSourceReader.open(this.inputPath);
        this.source = reader;
        // On failure the source is closed and cleared, so a later release finds nothing to close.
        if (!reader.isOpen()) {
            this.source.closeFile();
            this.source = null;
            return false;
        }
        AudioStreamBasicDesc srcASBD = this.source.getSrcASBD();
        if (srcASBD == null) {
            this.source.closeFile();
            this.source = null;
            return false;
        }
        // The extension is compared in its dotted form, lower-cased with a fixed locale so the
        // match does not depend on the device language.
        String lowerCase = TypedWrapper.getExtension(this.inputPath).toLowerCase(Locale.US);
        boolean isLossless = lowerCase.equals(".wav") || lowerCase.equals(".flac");
        // 44.1 kHz sources are read directly, everything else is first resampled to FLAC
        if (srcASBD.sampleRate == 44100 && (!this.lossless || isLossless)) {
            StringBuilder sb = new StringBuilder();
            sb.append(this.inputPath);
            sb.append(".wfm");
            this.waveformPath = sb.toString();
            // The waveform path here is "<input>.wfm", and convertedPath stays null.
            this.waveform = new RMEny(this.inputPath, 2);
            this.converted = false;
        } else {
            this.converted = true;
            StringBuilder sb2 = new StringBuilder();
            sb2.append(this.inputPath);
            String str3 = this.lossless ? "_LLS.flac" : "_ReSample44100.flac";
            sb2.append(str3);
            this.convertedPath = sb2.toString();
            StringBuilder sb3 = new StringBuilder();
            sb3.append(this.convertedPath);
            sb3.append(".wfm");
            this.waveformPath = sb3.toString();
            EncoderConfig encoderConfig = new EncoderConfig();
            encoderConfig.sampleRate = 44100;
            encoderConfig.channels = 2;
            encoderConfig.bitRate = 256000;
            AacEncoder aacEncoder = new AacEncoder(this.convertedPath, encoderConfig, 4);
            this.converter = aacEncoder;
            // If prepare fails, converter still holds the encoder, so release can still free it.
            if (!aacEncoder.prepare()) {
                this.source.closeFile();
                this.source = null;
                return false;
            }
            this.waveform = new RMEny(this.convertedPath, 2);
            this.converted = true;
        }
        // Runs on whichever waveform reader the branch above created.
        this.waveform.initSampleRate();
        return true;
    }

    /**
     * Synchronized together with the running flag, so at most one thread is started. A repeated
     * call returns FALSE and starts nothing.
     */
    public final synchronized Boolean start2(ConvertCallback convertCallback) {
        if (this.running) {
            return Boolean.FALSE;
        }
        this.running = true;
        new Thread(new BackgroundTask(this, 0, convertCallback), "RMEnyFileGen").start();
        return Boolean.TRUE;
    }

    /**
     * Declared after the methods but final, so the constructor sets each of these exactly once.
     */
    public final String inputPath;
    public final boolean lossless;
    public final boolean keepOriginal;
}
