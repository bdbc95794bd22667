package nativestubs;


import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

/**
 * Stands in for the native noise reducer behind RMNoiseReduction (16-bit stereo): the learned
 * profile is the noise power per channel; each hop of the stream is scaled by a Wiener-style gain
 * 1 - (noise / power) * (sensitivity / 100), floored at 1 - suppression / 100 (outputNoise keeps
 * the removed part instead). Output follows each call, frame for frame.
 */
@Implements(className = "com.midatia.core.RMNoiseReduction")
public class ShadowRMNoiseReduction {
    static final class Nr { int rate, channels, hop; double[] noise; }
    static final class Stream { Nr nr; double[] gain; }

    @Implementation
    protected static long nativeCreate(int sampleRate, int channelCount, int hopSize) {
        if (sampleRate <= 0 || channelCount < 1 || hopSize < 1) return 0;
        Nr n = new Nr();
        n.rate = sampleRate; n.channels = channelCount; n.hop = hopSize;
        return AudioIO.put(n);
    }

    @Implementation
    protected static void nativeDestroy(long handle) {
        AudioIO.remove(handle);
    }

    @Implementation
    protected static boolean nativeHasNoiseProfile(long handle) {
        Nr n = AudioIO.get(handle);
        return n != null && n.noise != null;
    }

    @Implementation
    protected static boolean nativeLearnNoiseProfilePCM16(long handle, ByteBuffer pcmBuffer, int frameCount) {
        Nr n = AudioIO.get(handle);
        if (n == null || frameCount <= 0) return false;
        double[] p = new double[n.channels];
        for (int i = 0; i < frameCount; i++)
            for (int c = 0; c < n.channels; c++) { double s = pcmBuffer.getShort((i * n.channels + c) * 2); p[c] += s * s; }
        for (int c = 0; c < n.channels; c++) p[c] /= frameCount;
        n.noise = p;
        return true;
    }

    @Implementation
    protected static long nativeBeginPCM16Stream(long handle) {
        Nr n = AudioIO.get(handle);
        if (n == null || n.noise == null) return 0;
        Stream s = new Stream();
        s.nr = n;
        s.gain = new double[n.channels];
        java.util.Arrays.fill(s.gain, 1);
        return AudioIO.put(s);
    }

    @Implementation
    protected static int nativeProcessPCM16Stream(long streamHandle, ByteBuffer inputPcmBuffer, int inputFrameCount,
            ByteBuffer outputPcmBuffer, int outputFrameCount, boolean isEndOfStream, float startSeconds, float endSeconds,
            int index, float suppressionPercent, float sensitivity, boolean outputNoise) {
        Stream s = AudioIO.get(streamHandle);
        if (s == null) return -1;
        Nr n = s.nr;
        int frames = Math.min(inputFrameCount, outputFrameCount);
        double floor = Math.max(0, 1 - suppressionPercent / 100.0);
        for (int start = 0; start < frames; start += n.hop) {
            int end = Math.min(frames, start + n.hop);
            for (int c = 0; c < n.channels; c++) {
                double p = 0;
                for (int i = start; i < end; i++) { double v = inputPcmBuffer.getShort((i * n.channels + c) * 2); p += v * v; }
                p /= (end - start);
                double g = p <= 0 ? floor : Math.max(floor, 1 - n.noise[c] / p * (sensitivity / 100.0));
                for (int i = start; i < end; i++) {
                    // The gain glides from the last hop's value, so hop edges do not click.
                    double gi = s.gain[c] + (g - s.gain[c]) * (i - start + 1) / (end - start);
                    int at = (i * n.channels + c) * 2;
                    double v = inputPcmBuffer.getShort(at);
                    double o = outputNoise ? v * (1 - gi) : v * gi;
                    outputPcmBuffer.putShort(at, (short) Math.max(-32768, Math.min(32767, Math.round(o))));
                }
                s.gain[c] = g;
            }
        }
        return frames;
    }

    @Implementation
    protected static void nativeEndPCM16Stream(long streamHandle) {
        AudioIO.remove(streamHandle);
    }
}
