package nativestubs;


import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stands in for the native DSP of RMTorlaren (libRMTorlarenDSP) around the two-stem model. Analyze
 * turns up to 524288 stereo 16-bit frames into the model input: STFT magnitudes (Hann window 4096,
 * hop 1024) as a 1x512x1024x2 float tensor (time, bin, channel). Synthesize builds soft masks from
 * the two output tensors (stem0^2 / (stem0^2 + stem1^2); bins above 1024 take bin 1023's mask),
 * applies them to the input's STFT and writes each stem by overlap-add: stem 0 (accompaniment) to
 * the 4th buffer, stem 1 (vocal) to the 3rd, as RMTorlaren reads them. Like a native library, it
 * reads and writes every buffer in the platform's native byte order, whatever order the buffer has.
 */
@Implements(className = "com.midatia.ezaudiocut_mt_android.torlaren.RMTorlaren")
public class ShadowRMTorlaren {
    static final int N = 4096, HOP = 1024, T = 512, F = 1024;

    static final class Dsp { short[] pcm = new short[0]; int frames; }

    @Implementation
    protected static long nativeCreateDSP() {
        return AudioIO.put(new Dsp());
    }

    @Implementation
    protected static void nativeDestroyDSP(long handle) {
        AudioIO.remove(handle);
    }

    static double[] window() {
        double[] w = new double[N];
        for (int i = 0; i < N; i++) w[i] = 0.5 - 0.5 * Math.cos(2 * Math.PI * i / N);
        return w;
    }

    /** STFT frame t of channel c: re/im of N points, starting at sample t*HOP - N/2. */
    static void frame(Dsp d, int t, int c, double[] w, double[] re, double[] im) {
        int start = t * HOP - N / 2;
        for (int i = 0; i < N; i++) {
            int k = start + i;
            re[i] = k >= 0 && k < d.frames ? d.pcm[k * 2 + c] / 32768.0 * w[i] : 0;
            im[i] = 0;
        }
        fft(re, im, false);
    }

    @Implementation
    protected static boolean nativeAnalyzePCM16(long handle, ByteBuffer pcm16, int frames, ByteBuffer magnitudeNhwc) {
        Dsp d = AudioIO.get(handle);
        if (d == null || frames < 0 || frames > T * HOP) return false;
        pcm16 = nat(pcm16);
        magnitudeNhwc = nat(magnitudeNhwc);
        d.frames = frames;
        d.pcm = new short[frames * 2];
        int base = pcm16.position();
        for (int i = 0; i < frames * 2; i++) d.pcm[i] = pcm16.getShort(base + i * 2);
        double[] w = window(), re = new double[N], im = new double[N];
        for (int t = 0; t < T; t++) {
            for (int c = 0; c < 2; c++) {
                frame(d, t, c, w, re, im);
                for (int f = 0; f < F; f++) {
                    magnitudeNhwc.putFloat(((t * F + f) * 2 + c) * 4, (float) Math.hypot(re[f], im[f]));
                }
            }
        }
        return true;
    }

    @Implementation
    protected static boolean nativeSynthesizePCM16(long handle, ByteBuffer maskedStem0Nhwc, ByteBuffer stem1Nhwc,
            ByteBuffer originalPcm16, ByteBuffer outputPcm16) {
        Dsp d = AudioIO.get(handle);
        if (d == null) return false;
        maskedStem0Nhwc = nat(maskedStem0Nhwc);
        stem1Nhwc = nat(stem1Nhwc);
        originalPcm16 = nat(originalPcm16);
        outputPcm16 = nat(outputPcm16);
        double[] w = window(), re = new double[N], im = new double[N], r1 = new double[N], i1 = new double[N];
        double[][] acc0 = new double[2][d.frames], acc1 = new double[2][d.frames], norm = new double[2][d.frames];
        for (int t = 0; t < T; t++) {
            for (int c = 0; c < 2; c++) {
                frame(d, t, c, w, re, im);
                for (int k = 0; k <= N / 2; k++) {
                    int f = Math.min(k, F - 1);
                    double a = maskedStem0Nhwc.getFloat(((t * F + f) * 2 + c) * 4);
                    double b = stem1Nhwc.getFloat(((t * F + f) * 2 + c) * 4);
                    double m0 = a * a + b * b > 1e-12 ? a * a / (a * a + b * b) : 0.5;
                    r1[k] = re[k] * (1 - m0);
                    i1[k] = im[k] * (1 - m0);
                    re[k] *= m0;
                    im[k] *= m0;
                    if (k > 0 && k < N / 2) {
                        re[N - k] = re[k]; im[N - k] = -im[k];
                        r1[N - k] = r1[k]; i1[N - k] = -i1[k];
                    }
                }
                fft(re, im, true);
                fft(r1, i1, true);
                int start = t * HOP - N / 2;
                for (int i = 0; i < N; i++) {
                    int s = start + i;
                    if (s < 0 || s >= d.frames) continue;
                    acc0[c][s] += re[i] * w[i];
                    acc1[c][s] += r1[i] * w[i];
                    norm[c][s] += w[i] * w[i];
                }
            }
        }
        for (int s = 0; s < d.frames; s++) {
            for (int c = 0; c < 2; c++) {
                double n = norm[c][s] > 1e-9 ? norm[c][s] : 1;
                outputPcm16.putShort((s * 2 + c) * 2, clip(acc0[c][s] / n));
                originalPcm16.putShort((s * 2 + c) * 2, clip(acc1[c][s] / n));
            }
        }
        return true;
    }

    static ByteBuffer nat(ByteBuffer b) {
        return b.duplicate().order(ByteOrder.nativeOrder());
    }

    static short clip(double v) {
        return (short) Math.max(-32768, Math.min(32767, Math.round(v * 32768)));
    }

    /** In-place radix-2 FFT; the inverse is scaled by 1/N. */
    static void fft(double[] re, double[] im, boolean inverse) {
        int n = re.length;
        for (int i = 1, j = 0; i < n; i++) {
            int bit = n >> 1;
            for (; (j & bit) != 0; bit >>= 1) j ^= bit;
            j ^= bit;
            if (i < j) {
                double t = re[i]; re[i] = re[j]; re[j] = t;
                t = im[i]; im[i] = im[j]; im[j] = t;
            }
        }
        for (int len = 2; len <= n; len <<= 1) {
            double ang = 2 * Math.PI / len * (inverse ? 1 : -1);
            double wr = Math.cos(ang), wi = Math.sin(ang);
            for (int i = 0; i < n; i += len) {
                double cr = 1, ci = 0;
                for (int k = 0; k < len / 2; k++) {
                    int a = i + k, b = a + len / 2;
                    double xr = re[b] * cr - im[b] * ci, xi = re[b] * ci + im[b] * cr;
                    re[b] = re[a] - xr; im[b] = im[a] - xi;
                    re[a] += xr; im[a] += xi;
                    double t = cr * wr - ci * wi;
                    ci = cr * wi + ci * wr;
                    cr = t;
                }
            }
        }
        if (inverse) for (int i = 0; i < n; i++) { re[i] /= n; im[i] /= n; }
    }
}
