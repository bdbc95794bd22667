package nativestubs;

import com.midatia.core.ffmpeg.RMFFAudioDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Stands in for the FFmpeg decoder behind RMFFAudioDecoder: decodes WAV/FLAC/MP3 (AudioIO) and
 * hands out 44100 Hz interleaved 16-bit stereo, as the app's readers expect. Frames and seeks
 * count output frames.
 */
@Implements(RMFFAudioDecoder.class)
public class ShadowRMFFAudioDecoder {
    static final int RATE = 44100;

    static final class Dec {
        String path; AudioIO.Source src; AudioIO.Resampler rs;
        long srcFrames; long bytes;
        short[] out = new short[0]; int outPos; boolean flushed;
    }

    static void reopen(Dec d) throws IOException {
        if (d.src != null) d.src.close();
        d.src = AudioIO.open(d.path);
        d.rs = new AudioIO.Resampler(d.src.rate, RATE, d.src.channels, 2);
        d.out = new short[0];
        d.outPos = 0;
        d.flushed = false;
    }

    /**
     * s16ForAudioTrack is not used, so the output is 16-bit stereo at 44100 Hz whatever the flag,
     * while FFmpeg's decoders give the source's own rate, channel layout and sample format unless
     * a resampler is added.
     */
    @Implementation
    protected static long nativeOpen(String url, boolean s16ForAudioTrack) {
        Dec d = new Dec();
        d.path = url.startsWith("file://") ? url.substring(7) : url;
        try {
            reopen(d);
            d.srcFrames = d.src.frames;
            if (d.srcFrames < 0) {
                // Stream formats (MP3) are counted by decoding once.
                AudioIO.Source s = AudioIO.open(d.path);
                short[] buf = new short[4096 * s.channels];
                long n = 0;
                int r;
                while ((r = s.read(buf, 4096)) > 0) n += r;
                s.close();
                d.srcFrames = n;
            }
            d.bytes = new File(d.path).length();
            return AudioIO.put(d);
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    @Implementation
    protected static void nativeClose(long handle) {
        Dec d = AudioIO.remove(handle);
        if (d != null && d.src != null) d.src.close();
    }

    @Implementation
    protected static long nativeSeekToFrame(long handle, long frame) {
        Dec d = AudioIO.get(handle);
        if (d == null) return -1;
        try {
            reopen(d);
            long skip = frame * d.src.rate / RATE;
            short[] buf = new short[4096 * d.src.channels];
            while (skip > 0) {
                int r = d.src.read(buf, (int) Math.min(4096, skip));
                if (r <= 0) break;
                skip -= r;
            }
            return frame;
        } catch (IOException e) {
            return -1;
        }
    }

    @Implementation
    protected static int nativeRead(long handle, ByteBuffer direct, int byteOffset, int byteLength) {
        Dec d = AudioIO.get(handle);
        if (d == null) return -2;
        // A frame is two 16-bit samples, 4 bytes.
        int frames = byteLength / 4;
        try {
            while (d.out.length - d.outPos < frames * 2) {
                short[] buf = new short[4096 * d.src.channels];
                int r = d.src.read(buf, 4096);
                if (r <= 0 && d.flushed) break;
                short[] add = r > 0 ? d.rs.process(buf, r) : d.rs.flush();
                d.flushed = r <= 0;
                short[] joined = new short[d.out.length - d.outPos + add.length];
                System.arraycopy(d.out, d.outPos, joined, 0, d.out.length - d.outPos);
                System.arraycopy(add, 0, joined, d.out.length - d.outPos, add.length);
                d.out = joined;
                d.outPos = 0;
            }
        } catch (IOException e) {
            return -2;
        }
        int n = Math.min(frames, (d.out.length - d.outPos) / 2);
        if (n <= 0) return -1;
        for (int i = 0; i < n * 2; i++) {
            short s = d.out[d.outPos + i];
            direct.put(byteOffset + i * 2, (byte) s);
            direct.put(byteOffset + i * 2 + 1, (byte) (s >> 8));
        }
        d.outPos += n * 2;
        return n;
    }

    /** Rounded up, so that callers converting back to frames get the whole count. */
    @Implementation
    protected static long nativeGetDurationUs(long handle) {
        Dec d = AudioIO.get(handle);
        return d == null ? 0 : (d.srcFrames * 1_000_000L + d.src.rate - 1) / d.src.rate;
    }

    @Implementation
    protected static int nativeGetSourceSampleRate(long handle) {
        Dec d = AudioIO.get(handle);
        return d == null ? 0 : d.src.rate;
    }

    @Implementation
    protected static int nativeGetSourceChannelCount(long handle) {
        Dec d = AudioIO.get(handle);
        return d == null ? 0 : d.src.channels;
    }

    @Implementation
    protected static int nativeGetSourceBitRate(long handle) {
        Dec d = AudioIO.get(handle);
        return d == null || d.srcFrames == 0 ? 0 : (int) (d.bytes * 8L * d.src.rate / d.srcFrames);
    }

    @Implementation
    protected static int nativeGetMaxCacheBytes(long handle) {
        return AudioIO.get(handle) == null ? 0 : 32768;
    }
}
