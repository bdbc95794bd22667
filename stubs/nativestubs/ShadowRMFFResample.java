package nativestubs;

import com.midatia.core.ffmpeg.RMFFResample;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for FFmpeg's swresample behind ffmpeg.RMFFResample: linear interpolation to the output
 * rate, 16-bit or float input, 16-bit output, channels mapped to the output count.
 */
@Implements(RMFFResample.class)
public class ShadowRMFFResample {
    static final class Ctx { AudioIO.Resampler r; int inByte; }

    static long open(int inRate, int inCh, int inByte, int outRate, int outCh) {
        if (inRate <= 0 || outRate <= 0 || inCh <= 0 || outCh <= 0) return 0;
        Ctx c = new Ctx();
        c.r = new AudioIO.Resampler(inRate, outRate, inCh, outCh);
        c.inByte = inByte;
        return AudioIO.put(c);
    }

    static int resample(long context, byte[] in, int inOffset, int inSize, byte[] out, int outOffset) {
        Ctx c = AudioIO.get(context);
        if (c == null) return -1;
        short[] s;
        if (c.inByte == 4) {
            s = new short[inSize / 4];
            for (int i = 0; i < s.length; i++) {
                int o = inOffset + i * 4;
                float f = Float.intBitsToFloat((in[o] & 255) | (in[o + 1] & 255) << 8 | (in[o + 2] & 255) << 16 | in[o + 3] << 24);
                s[i] = (short) Math.round(Math.max(-1f, Math.min(1f, f)) * 32767f);
            }
        } else {
            s = AudioIO.toShorts(in, inOffset, inSize);
        }
        short[] r = c.r.process(s, s.length / c.r.inCh);
        if (outOffset + r.length * 2 > out.length) return -1;
        AudioIO.toBytes(r, r.length, out, outOffset);
        return r.length * 2;
    }

    /**
     * outInterleaved and outByte are not used, so the output is always interleaved 16-bit, while
     * FFmpeg's swresample can also deliver planar and float sample formats.
     */
    @Implementation
    protected long OpenResample(int inSampleRate, int inChannelCount, int inputByte,
                                int outSampleRate, int outInterleaved, int outChannelCount, int outByte) {
        return open(inSampleRate, inChannelCount, inputByte, outSampleRate, outChannelCount);
    }

    @Implementation
    protected int GetOutBufferSize(long context) {
        Ctx c = AudioIO.get(context);
        // Room for 8192 input frames at the largest rate ratio.
        return c == null ? 0 : (int) (8192L * c.r.outRate / c.r.inRate + 2) * c.r.outCh * 2;
    }

    @Implementation
    protected int Resample(long context, byte[] tmp, int inOffset, int inSize, byte[] data, int outOffset) {
        return resample(context, tmp, inOffset, inSize, data, outOffset);
    }

    @Implementation
    protected int Drain(long context, byte[] data, int output) {
        Ctx c = AudioIO.get(context);
        if (c == null) return -1;
        short[] r = c.r.flush();
        AudioIO.toBytes(r, r.length, data, output);
        return r.length * 2;
    }

    @Implementation
    protected void Close(long context) {
        AudioIO.remove(context);
    }
}
