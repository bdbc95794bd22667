/*
 * Encodes interleaved 16-bit PCM into an MP3 file through the RMLAME wrapper. start creates the
 * native encoder and output stream; write checks for frame-aligned input and either encodes it at
 * once or gathers it in pcmBuffer; close encodes what is left, writes the encoder's final frames
 * and releases everything. Any error sets failed, and later writes are then dropped. closed is
 * never reset, so each instance can be used only once.
 */
package app.recorder;

import android.util.Log;

import com.midatia.core.RMLAME;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Mp3Encoder implements FrameEncoder {
    public final String outputPath;
    public final EncoderConfig config;
    public final boolean buffered;
    public final int blockSize;
    public final byte[] pcmBuffer;
    public int bufferedBytes;
    public RMLAME encoder;
    public File outputFile;
    public OutputStream output;
    public byte[] mp3Buffer;
    public boolean started;
    public boolean closed;
    public boolean failed;

    public Mp3Encoder(String path, EncoderConfig cfg, boolean buf) {
        outputPath = path; config = cfg; buffered = buf;
        // blockSize is bytes per frame, two bytes per sample times channels, so stereo gives 4; a
        // channel count below 1 is treated as 1.
        int ch = Math.max(1, cfg.channels);
        blockSize = ch * 2;
        // 32768 × channels bytes holds 16384 frames, e.g. 65536 bytes for stereo.
        pcmBuffer = buf ? new byte[32768 * ch] : null;
        // LAME worst-case output size: 1.25 * samples + 7200
        mp3Buffer = new byte[7200 + (5 * Math.max(0, buf ? 16384 : 1024) + 3) / 4];
    }

    @Override public boolean start() {
        if (started || closed) return false;
        // Bit rate is passed in kbps, so 256000 becomes 256; a zero native handle means no encoder
        // was created.
        encoder = new RMLAME(config.channels, config.sampleRate, config.bitRate / 1000, 2);
        if (encoder.nativeHandle == 0L) { encoder = null; return false; }
        outputFile = new File(outputPath);
        try {
            OutputStream raw = new FileOutputStream(outputFile);
            output = buffered ? new BufferedOutputStream(raw, 65536) : raw;
            started = true; return true;
        } catch (IOException e) { Log.e("RMMP3Recorder", "Unable to create MP3 output", e);
            // The native encoder is released when the file cannot be opened, so a failed start
            // leaves nothing allocated.
            encoder.release(); encoder = null; return false; }
    }

    @Override public void write(int off, byte[] src, int len) {
        // Rejects calls made before start, after close or failure, with a bad range, or with a
        // length that is not whole frames; a rejected non-empty call marks the encoder failed.
        if (!started || closed || failed || src == null || off < 0 || len < 0 || off > src.length - len || (len % blockSize) != 0) {
            if (len != 0) failed = true; return; }
        if (len == 0) return;
        if (!buffered) { failed = !encodeChunk(off, src, len); return; }
        int remaining = len, srcOff = off;
        while (remaining > 0 && !failed) {
            // With at least one channel, pcmBuffer's length and every accepted len are multiples
            // of blockSize, so each full buffer passed to encodeChunk is frame-aligned.
            int copy = Math.min(remaining, pcmBuffer.length - bufferedBytes);
            System.arraycopy(src, srcOff, pcmBuffer, bufferedBytes, copy);
            bufferedBytes += copy; srcOff += copy; remaining -= copy;
            // The fill count is reset even when encoding fails, and the loop then stops on failed.
            if (bufferedBytes == pcmBuffer.length) { failed = !encodeChunk(0, pcmBuffer, bufferedBytes); bufferedBytes = 0; }
        }
    }

    @Override public void close() {
        if (closed) return; closed = true;
        // A partly filled buffer is encoded before the final flush, so queued PCM is not dropped.
        if (started && !failed && bufferedBytes > 0) { failed = !encodeChunk(0, pcmBuffer, bufferedBytes); bufferedBytes = 0; }
        if (started && !failed) {
            // With no pending samples the bound is 7200 bytes, since (0 + 3) / 4 is 0.
            int needed = 7200 + (5 * Math.max(0, 0) + 3) / 4;
            if (mp3Buffer.length < needed) mp3Buffer = new byte[needed];
            int flushed = encoder.flushEncoder(mp3Buffer);
            if (flushed < 0 || flushed > mp3Buffer.length) { Log.e("RMMP3Recorder", "LAME flush failed: " + flushed); failed = true; }
            else if (flushed != 0) {
                try { output.write(mp3Buffer, 0, flushed); } catch (IOException e) { Log.e("RMMP3Recorder", "Unable to write MP3 output", e); failed = true; }
            }
        }
        // The stream is closed and the encoder released whether or not an earlier step failed.
        if (output != null) { try { output.close(); } catch (IOException e) { Log.e("RMMP3Recorder", "Unable to close MP3 output", e); failed = true; } output = null; }
        if (encoder != null) { encoder.release(); encoder = null; }
        started = false;
    }

    public boolean encodeChunk(int off, byte[] src, int len) {
        int samplesPerChannel = len / blockSize;
        // A rounded-up worst-case output size; 16384 samples give 7200 + (81920 + 3) / 4 = 27680
        // bytes, and the buffer grows only when a chunk needs more.
        int needed = 7200 + (5 * Math.max(0, samplesPerChannel) + 3) / 4;
        if (mp3Buffer.length < needed) mp3Buffer = new byte[needed];
        int written = encoder.encode(src, off, samplesPerChannel, mp3Buffer);
        // A negative count, or one larger than the buffer, is treated as an encoder error.
        if (written < 0 || written > mp3Buffer.length) { Log.e("RMMP3Recorder", "LAME encode failed: " + written); return false; }
        // A zero count means there is nothing to write yet and still counts as success.
        if (written == 0) return true;
        try { output.write(mp3Buffer, 0, written); return true; }
        catch (IOException e) { Log.e("RMMP3Recorder", "Unable to write MP3 output", e); return false; }
    }
}
