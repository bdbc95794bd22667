package nativestubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native noise suppressor behind RMRNNNR (one channel of 16-bit PCM). The noise
 * floor is the quietest 10 ms block seen in the last two seconds (minimum statistics); every block
 * is scaled by 1 - floor / power, floored at 0.1 and glided from the last block's gain. Output
 * has as many bytes as the input.
 */
@Implements(className = "com.midatia.core.RMRNNNR")
public class ShadowRMRNNNR {
    static final int BLOCK = 441, HISTORY = 200;

    static final class Nr { double[] powers = new double[HISTORY]; int n; double gain = 1; }

    @Implementation
    protected long Create() {
        return AudioIO.put(new Nr());
    }

    @Implementation
    protected int Process(long handle, byte[] input, int inputOffset, int inputBytes, byte[] output, int outputOffset, int outputCapacity) {
        Nr nr = AudioIO.get(handle);
        if (nr == null || inputBytes > outputCapacity) return -1;
        int samples = inputBytes / 2;
        short[] s = AudioIO.toShorts(input, inputOffset, samples * 2);
        for (int start = 0; start < samples; start += BLOCK) {
            int end = Math.min(samples, start + BLOCK);
            double p = 0;
            for (int i = start; i < end; i++) p += (double) s[i] * s[i];
            p /= (end - start);
            nr.powers[nr.n++ % HISTORY] = p;
            double floor = Double.MAX_VALUE;
            for (int i = 0; i < Math.min(nr.n, HISTORY); i++) floor = Math.min(floor, nr.powers[i]);
            double g = p <= 0 ? 0.1 : Math.max(0.1, 1 - floor / p);
            for (int i = start; i < end; i++) {
                double gi = nr.gain + (g - nr.gain) * (i - start + 1) / (end - start);
                s[i] = (short) Math.max(-32768, Math.min(32767, Math.round(s[i] * gi)));
            }
            nr.gain = g;
        }
        AudioIO.toBytes(s, samples, output, outputOffset);
        return samples * 2;
    }

    @Implementation
    protected void Delete(long handle) {
        AudioIO.remove(handle);
    }
}
