package nativestubs;

import com.midatia.core.RMFLAC;

import net.sourceforge.javaflacencoder.FLACEncoder;
import net.sourceforge.javaflacencoder.FLACFileOutputStream;
import net.sourceforge.javaflacencoder.StreamConfiguration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

/**
 * Stands in for the native libFLAC encoder behind RMFLAC, through java-flac-encoder. Input is
 * 16-bit interleaved PCM; write's count is the byte length, as TypedWrapper passes it (the
 * callers' 4th open argument is a compression level, so the output is always 16-bit).
 * repairIncompleteFile decodes the readable frames of a cut-off FLAC file (org.jflac) into a new
 * complete file.
 */
@Implements(RMFLAC.class)
public class ShadowRMFLAC {
    static final class Enc { FLACEncoder enc; FLACFileOutputStream out; int channels; long added, encoded; }

    static long openEncoder(String filePath, int sampleRate, int channels) {
        try {
            Enc e = new Enc();
            e.channels = channels;
            e.enc = new FLACEncoder();
            e.enc.setStreamConfiguration(new StreamConfiguration(channels, StreamConfiguration.MIN_BLOCK_SIZE,
                    StreamConfiguration.DEFAULT_MAX_BLOCK_SIZE, sampleRate, 16));
            e.out = new FLACFileOutputStream(filePath);
            e.enc.setOutputStream(e.out);
            e.enc.openFLACStream();
            return AudioIO.put(e);
        } catch (IOException | RuntimeException ex) {
            return 0;
        }
    }

    static void writeSamples(long handle, short[] s, int n) {
        Enc e = AudioIO.get(handle);
        if (e == null || n <= 0) return;
        int[] v = new int[n];
        for (int i = 0; i < n; i++) v[i] = s[i];
        try {
            e.enc.addSamples(v, n / e.channels);
            e.added += n / e.channels;
            e.encoded += e.enc.encodeSamples(e.enc.fullBlockSamplesAvailableToEncode(), false);
        } catch (IOException ignored) {
        }
    }

    static void closeEncoder(long handle) {
        Enc e = AudioIO.remove(handle);
        if (e == null) return;
        try {
            e.enc.encodeSamples((int) (e.added - e.encoded), true);
            e.out.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * bitsPerSample and approximateTotalSamples are not passed on, unlike libFLAC, whose encoder
     * takes a compression level and a total-samples estimate as settings.
     */
    @Implementation
    protected long open(String filePath, int sampleRate, int channels, int bitsPerSample, long approximateTotalSamples) {
        return openEncoder(filePath, sampleRate, channels);
    }

    @Implementation
    protected void close(long nativeHandle) {
        closeEncoder(nativeHandle);
    }

    @Implementation
    protected int write(long nativeHandle, byte[] data, int offset, int numSamples) {
        if (AudioIO.get(nativeHandle) == null || data == null) return 0;
        short[] s = AudioIO.toShorts(data, offset, numSamples);
        writeSamples(nativeHandle, s, s.length);
        return numSamples;
    }

    @Implementation
    protected static boolean repairIncompleteFile(String inputPath, String outputPath) {
        try {
            AudioIO.Source src = AudioIO.open(inputPath);
            long h = openEncoder(outputPath, src.rate, src.channels);
            if (h == 0) { src.close(); return false; }
            short[] buf = new short[4096 * src.channels];
            long total = 0;
            int r;
            while ((r = src.read(buf, 4096)) > 0) { writeSamples(h, buf, r * src.channels); total += r; }
            src.close();
            closeEncoder(h);
            return total > 0;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
