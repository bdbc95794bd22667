package nativestubs;

import com.midatia.core.RMBPMDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native tempo detector behind RMBPMDetector: an onset envelope (rise of the
 * energy per window of mono 16-bit samples) whose autocorrelation peak between 60 and 200 BPM
 * gives the tempo.
 */
@Implements(RMBPMDetector.class)
public class ShadowRMBPMDetector {
    static final class Bpm { int rate, wnd, inWnd; double energy, last; float[] onset = new float[1024]; int n; }

    @Implementation
    protected long Open(int wav_sample_rate, int wnd_length) {
        Bpm b = new Bpm();
        b.rate = wav_sample_rate; b.wnd = wnd_length;
        return AudioIO.put(b);
    }

    @Implementation
    protected int Close(long h) {
        return AudioIO.remove(h) != null ? 0 : -1;
    }

    @Implementation
    protected int AppendShortPCM(long h, byte[] buffer, int index, int read_len) {
        Bpm b = AudioIO.get(h);
        if (b == null) return -1;
        for (int i = 0; i < read_len; i++) {
            int o = index + i * 2;
            double s = (short) ((buffer[o + 1] << 8) | (buffer[o] & 255));
            b.energy += s * s;
            if (++b.inWnd == b.wnd) {
                if (b.n == b.onset.length) b.onset = java.util.Arrays.copyOf(b.onset, b.n * 2);
                b.onset[b.n++] = (float) Math.max(0, b.energy - b.last);
                b.last = b.energy;
                b.energy = 0;
                b.inWnd = 0;
            }
        }
        return read_len;
    }

    @Implementation
    protected int GetBPM(long h) {
        Bpm b = AudioIO.get(h);
        if (b == null || b.n < 8) return 0;
        double env = (double) b.rate / b.wnd;
        int minLag = (int) Math.floor(env * 60 / 200), maxLag = (int) Math.ceil(env * 60 / 60);
        double best = 0;
        int bestLag = 0;
        for (int lag = Math.max(1, minLag); lag <= maxLag && lag < b.n; lag++) {
            double sum = 0;
            for (int i = lag; i < b.n; i++) sum += b.onset[i] * b.onset[i - lag];
            sum /= (b.n - lag);
            if (sum > best) { best = sum; bestLag = lag; }
        }
        return bestLag == 0 ? 0 : (int) Math.round(60 * env / bestLag);
    }
}
