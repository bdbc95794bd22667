package nativestubs;

import com.midatia.core.RMAudioLib.RMMuteRemover;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;

/**
 * Stands in for the native silence remover behind RMMuteRemover. Input is 16-bit stereo; a run of
 * frames below -50 dBFS that lasts at least minSilence frames (open's first argument) is cut down
 * to its first keep frames (the second argument, 0 removes it). Shorter runs stay.
 */
@Implements(RMMuteRemover.class)
public class ShadowRMMuteRemover {
    static final int THRESHOLD = 104; // -50 dBFS
    static final class Cut { long minSilence, keep; ByteArrayOutputStream silent = new ByteArrayOutputStream(), out = new ByteArrayOutputStream(); boolean ended; }

    @Implementation
    protected static long open(long oldAacEnc, long oldPCMEnc, int samplerate) {
        Cut c = new Cut();
        c.minSilence = Math.max(1, oldAacEnc);
        c.keep = Math.max(0, oldPCMEnc);
        return AudioIO.put(c);
    }

    private static void endRun(Cut c) {
        byte[] run = c.silent.toByteArray();
        long frames = run.length / 4;
        int keep = frames >= c.minSilence ? (int) Math.min(frames, c.keep) * 4 : run.length;
        c.out.write(run, 0, keep);
        c.silent.reset();
    }

    @Implementation
    protected static boolean appendPCM16(long handle, byte[] data, int len) {
        Cut c = AudioIO.get(handle);
        if (c == null || c.ended) return false;
        for (int o = 0; o + 4 <= len; o += 4) {
            int l = (short) ((data[o + 1] << 8) | (data[o] & 255));
            int r = (short) ((data[o + 3] << 8) | (data[o + 2] & 255));
            if (Math.abs(l) < THRESHOLD && Math.abs(r) < THRESHOLD) {
                c.silent.write(data, o, 4);
            } else {
                endRun(c);
                c.out.write(data, o, 4);
            }
        }
        return true;
    }

    @Implementation
    protected static boolean endAppendPCM(long handle) {
        Cut c = AudioIO.get(handle);
        if (c == null || c.ended) return false;
        endRun(c);
        c.ended = true;
        return true;
    }

    @Implementation
    protected static boolean hasError(long handle) {
        return AudioIO.get(handle) == null;
    }

    @Implementation
    protected static int getProcSample(long handle) {
        Cut c = AudioIO.get(handle);
        return c == null ? 0 : c.out.size() / 4;
    }

    @Implementation
    protected static int readProcData(long handle, byte[] buffer, int len) {
        Cut c = AudioIO.get(handle);
        if (c == null) return 0;
        byte[] all = c.out.toByteArray();
        int k = Math.min(len, all.length);
        System.arraycopy(all, 0, buffer, 0, k);
        c.out.reset();
        c.out.write(all, k, all.length - k);
        return k;
    }

    @Implementation
    protected static void close(long handle) {
        AudioIO.remove(handle);
    }
}
