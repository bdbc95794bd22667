/*
 * Exports PCM from inputPath into a new randomly named audio file, converting from 44100 Hz when
 * the configured sample rate differs. startExport checks the inputs and sets up the resampler, its
 * byte buffers, an optional RMEny writer and an AacEncoder chosen by format. It then starts a
 * named worker thread running a BackgroundTask that gets this task and the AudioSampleWriter.
 * drainInput and flushResampler push buffered PCM through the resampler into writeOutput, which
 * may mix to mono and sends the bytes to both sinks. cancel, releaseResampler and cleanup stop the
 * worker, free native resources and delete partial output.
 */
package app.melmeno;

import app.recorder.AacEncoder;
import app.recorder.EncoderConfig;
import app.serial.types.PathUtils;
import com.midatia.core.BackgroundTask;
import com.midatia.core.RMEny;
import com.midatia.core.ffmpeg.RMFFResample;
import util.StringUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.UUID;

/** Exports PCM to an audio file, resampling from 44100 Hz when the target rate differs. */
public final class AudioExportTask {
    /**
     * The sampleRate decides whether resampling is set up, and channels == 1 turns on the mono mix
     * in writeOutput.
     */
    public final EncoderConfig source;
    public final int format;
    public final String inputPath;
    /**
     * Length in 44100 Hz samples. startExport fails when it is zero or negative, and format 4 uses
     * it to size the encoder.
     */
    public final long durationSamples;
    /**
     * When set, startExport opens an RMEny writer on outputPath, and writeOutput sends it the same
     * bytes as the encoder.
     */
    public final boolean writeToFile;
    /**
     * The resampler and both buffers are created only when needsResample is true; otherwise they
     * stay null.
     */
    public RMFFResample resampler;
    public ByteBuffer inBuffer;
    public ByteBuffer outBuffer;
    public boolean needsResample;
    public AacEncoder encoder;
    /**
     * Both flags are volatile because cancel and startExport run on a different thread from the
     * worker.
     */
    public volatile boolean cancelled = false;
    public volatile boolean running = false;
    public RMEny rmEncoder = null;
    public Thread worker;
    /**
     * Made by appending outputName directly to inputPath, with no separator added here.
     */
    public String outputPath;
    public String outputName;

    public AudioExportTask(EncoderConfig source, int format,
            String inputPath, boolean writeToFile, long durationSamples) {
        this.source = source;
        this.format = format;
        this.inputPath = inputPath;
        this.durationSamples = durationSamples;
        this.writeToFile = writeToFile;
        ByteBuffer buffer = ByteBuffer.allocateDirect(44100);
        buffer.clear();
    }

    /**
     * Resamples the first 4096 bytes of inBuffer on each pass and then shifts the rest down: flip
     * sets the limit to the fill level, position(4096) skips the consumed chunk, and compact moves
     * what is left to index 0. For example, 10000 buffered bytes become 5904, then 1808, and the
     * loop stops. Returns false on a negative resampler result and true once fewer than 4096 bytes
     * remain. Uses array(), so both buffers must be heap buffers.
     */
    public static boolean drainInput(AudioExportTask task) {
        byte[] input = task.inBuffer.array();
        byte[] output = task.outBuffer.array();
        int inputOffset = task.inBuffer.arrayOffset();
        int outputOffset = task.outBuffer.arrayOffset();
        while (task.inBuffer.position() >= 4096) {
            int outLen = task.resampler.resample(
                    inputOffset, 4096, outputOffset, input, output);
            if (outLen < 0)
                return false;
            if (outLen > 0)
                task.writeOutput(outputOffset, output, outLen);
            task.inBuffer.flip();
            task.inBuffer.position(4096);
            task.inBuffer.compact();
        }
        return true;
    }

    /**
     * Resamples whatever is still in inBuffer, then calls drain repeatedly until it returns 0
     * (success) or a negative value (failure, returns false).
     */
    public static boolean flushResampler(AudioExportTask task) {
        byte[] output = task.outBuffer.array();
        int outputOffset = task.outBuffer.arrayOffset();
        int buffered = task.inBuffer.position();
        if (buffered > 0) {
            int outLen = task.resampler.resample(
                    task.inBuffer.arrayOffset(), buffered, outputOffset,
                    task.inBuffer.array(), output);
            if (outLen < 0)
                return false;
            if (outLen > 0)
                task.writeOutput(outputOffset, output, outLen);
            task.inBuffer.clear();
        }
        while (true) {
            int outLen = task.resampler.drain(output, outputOffset);
            if (outLen < 0)
                break;
            if (outLen == 0)
                return true;
            task.writeOutput(outputOffset, output, outLen);
        }
        return false;
    }

    public final void cancel() {
        cancelled = true;
        // Copies worker to a local first, so the null check and the interrupt act on the same
        // reference even if the field changes.
        Thread thread = worker;
        if (thread != null)
            thread.interrupt();
    }

    /**
     * Can be called more than once, because the field is nulled after close.
     */
    public final void releaseResampler() {
        if (resampler != null) {
            resampler.close();
            resampler = null;
        }
    }

    /**
     * Closes both sinks before deleting outputPath and its ".wfm" sibling, so a failed export
     * leaves no partial file. When outputPath is still null, nothing is deleted.
     */
    public final void cleanup() {
        if (rmEncoder != null && rmEncoder.isOpen())
            rmEncoder.close();
        rmEncoder = null;
        if (encoder != null) {
            encoder.release();
            encoder = null;
        }
        if (outputPath != null) {
            File wfmFile = new File(PathUtils.join(new StringBuilder(), outputPath, ".wfm"));
            if (wfmFile.exists())
                wfmFile.delete();
            File outFile = new File(outputPath);
            if (outFile.exists())
                outFile.delete();
        }
    }

    /**
     * Returns true only after the worker thread has started. Each failure path returns false and
     * releases what was acquired up to that point.
     */
    public final boolean startExport(AudioSampleWriter writer) {
        EncoderConfig ec = source;
        if (ec == null || durationSamples <= 0)
            return false;
        needsResample = ec.sampleRate != 44100;
        if (ec.sampleRate != 44100) {
            resampler = new RMFFResample(1024, 2, 44100, 1, ec.sampleRate);
            // Both buffers get the same size: at least 44100 bytes, or more if the resampler
            // reports a larger output size.
            int outSize = Math.max(
                    resampler.getOutBufferSize(), 44100);
            outBuffer = ByteBuffer.allocate(outSize);
            outBuffer.clear();
            inBuffer = ByteBuffer.allocate(outSize);
            inBuffer.clear();
            // A zero native handle is treated as a failed setup.
            if (resampler.handle == 0) {
                releaseResampler();
                return false;
            }
        }
        if (!new File(inputPath).exists()) {
            cleanup();
            releaseResampler();
            return false;
        }
        // The random UUID keeps repeated exports from the same input from overwriting each other.
        outputName = "Export_" + UUID.randomUUID().toString() + "."
                + EncoderConfig.formatName(format);
        outputPath = StringUtils.newBuilder(inputPath).append(outputName).toString();
        if (writeToFile) {
            rmEncoder = new RMEny(outputPath, 2);
            if (!rmEncoder.isOpen()) {
                cleanup();
                releaseResampler();
                return false;
            }
            // Called only after isOpen succeeds; a writer that fails to open aborts the export.
            rmEncoder.initSampleRate();
        }
        if (format == 4) {
            // Convert the 44100 Hz length to the target rate, rounded up to whole 1024-sample frames.
            long mp4Samples = 0;
            if (durationSamples > 0 && ec.sampleRate > 0) {
                // Example with sampleRate 48000 and durationSamples 88201: secs 2 and remain 1
                // give 96000 + ceil(48000/44100) = 96002, which rounds up to 94 frames, or 96256
                // samples.
                long secs = durationSamples / 44100L;
                long remain = durationSamples % 44100L;
                long sr = ec.sampleRate;
                // Each guard protects the next multiply or add from long overflow. If any guard
                // fails, mp4Samples stays 0 and the export is aborted.
                if (secs <= Long.MAX_VALUE / sr) {
                    long secsInSr = sr * secs;
                    long remainInSr = (remain * sr + 44099) / 44100;
                    if (secsInSr <= Long.MAX_VALUE - remainInSr) {
                        long total = secsInSr + remainInSr;
                        // This limit is Long.MAX_VALUE minus 1023, so adding 1023 for the rounding
                        // cannot overflow.
                        if (total <= 9223372036854774784L)
                            mp4Samples = 1024 * ((total + 1023) / 1024);
                    }
                }
            }
            if (mp4Samples <= 0) {
                cleanup();
                releaseResampler();
                return false;
            }
            encoder = new AacEncoder(outputPath, ec, format, 2, mp4Samples);
        } else if (format == 1) {
            encoder = new AacEncoder(outputPath, ec, format, 0, 0, true, 1);
        } else if (format == 3) {
            encoder = new AacEncoder(outputPath, ec, format, 0, 0, true, 2);
        } else if (format == 2) {
            encoder = new AacEncoder(outputPath, ec, format, 0, 0, false, 1);
        } else {
            encoder = new AacEncoder(outputPath, ec, format);
        }
        // A failed prepare releases the encoder first, and cleanup then deletes any output file
        // already created.
        if (!encoder.prepare()) {
            encoder.release();
            encoder = null;
            cleanup();
            releaseResampler();
            return false;
        }
        // running is set before start, so the new thread sees it as true from its first read.
        running = true;
        Runnable runnable = new BackgroundTask(this, 25, writer);
        worker = new Thread(runnable);
        worker.setName("RMExport Thread");
        worker.start();
        return true;
    }

    /**
     * The same bytes go to the file writer when writeToFile is set and to the encoder. The input
     * is interleaved stereo; for mono output each frame becomes (L + R) / 2, in place.
     */
    public final void writeOutput(int offset, byte[] buffer, int length) {
        // The write index i*2 never passes the read index i*4, so the in-place mix never
        // overwrites samples not yet read. Example: L=1000 and R=-2000 give -500, stored as bytes
        // 0x0C, 0xFE. A trailing partial frame is dropped by length / 4.
        if (source.channels == 1) {
            for (int i = 0; i < length / 4; i++) {
                int p = offset + i * 4;
                int mix = ((short) (buffer[p] & 255 | buffer[p + 1] << 8) + (short) (buffer[p + 2] & 255 | buffer[p + 3] << 8)) / 2;
                buffer[offset + i * 2] = (byte) mix;
                buffer[offset + i * 2 + 1] = (byte) (mix >> 8);
            }
            length /= 2;
        }
        // The writer receives the channel count, so it knows whether the bytes are mono or stereo.
        if (rmEncoder != null) {
            rmEncoder.writeData(buffer, offset, length, source.channels);
        }
        if (encoder != null) {
            encoder.write(offset, buffer, length);
        }
    }
}
