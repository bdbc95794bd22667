package nativestubs;

import com.midatia.core.ffmpeg.RMFFLoundNorm;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for FFmpeg's loudnorm filter behind RMFFLoundNorm: a one-pass gain toward the target
 * loudness, measured as the gated mean power of 16-bit stereo so far (400 ms blocks, blocks below
 * -70 dB ignored), capped so peaks stay under the true-peak limit. Output follows each push.
 */
@Implements(RMFFLoundNorm.class)
public class ShadowRMFFLoundNorm {
    static final class Norm {
        double target, peakLimit, sum, blockSum; long blockN, blocks;
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        double gain = 1;
    }

    @Implementation
    protected long OpenLoundNorm(double targetLoudness, double truePeak, double loudnessRange) {
        Norm n = new Norm();
        n.target = targetLoudness;
        n.peakLimit = Math.pow(10, Math.min(0, truePeak) / 20);
        return AudioIO.put(n);
    }

    @Implementation
    protected int PushPCM16Buffer(long handle, byte[] data, int offset, int size) {
        Norm n = AudioIO.get(handle);
        if (n == null) return -1;
        short[] s = AudioIO.toShorts(data, offset, size);
        int peak = 1;
        for (short v : s) {
            double x = v / 32768.0;
            n.blockSum += x * x;
            peak = Math.max(peak, Math.abs((int) v));
            if (++n.blockN == 2 * 17640) {
                double ms = n.blockSum / n.blockN;
                if (10 * Math.log10(ms + 1e-12) > -70) { n.sum += ms; n.blocks++; }
                n.blockSum = 0; n.blockN = 0;
            }
        }
        double ms = n.blocks > 0 ? n.sum / n.blocks : (n.blockN > 0 ? n.blockSum / n.blockN : 0);
        if (ms > 1e-12) {
            // -0.691 dB is the BS.1770 offset for a full-scale sine measured without K-weighting.
            double loud = -0.691 + 10 * Math.log10(ms);
            n.gain = Math.pow(10, (n.target - loud) / 20);
        }
        double g = Math.min(n.gain, n.peakLimit * 32767.0 / peak);
        byte[] o = new byte[s.length * 2];
        for (int i = 0; i < s.length; i++) s[i] = (short) Math.max(-32768, Math.min(32767, Math.round(s[i] * g)));
        AudioIO.toBytes(s, s.length, o, 0);
        n.out.write(o, 0, o.length);
        return size;
    }

    @Implementation
    protected int PullData(long handle, byte[] data, int offset, int size) {
        Norm n = AudioIO.get(handle);
        if (n == null) return -1;
        byte[] all = n.out.toByteArray();
        int k = Math.min(size, all.length);
        System.arraycopy(all, 0, data, offset, k);
        n.out.reset();
        n.out.write(all, k, all.length - k);
        return k;
    }

    @Implementation
    protected void Close(long handle) {
        AudioIO.remove(handle);
    }
}
