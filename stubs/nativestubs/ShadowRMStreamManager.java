package nativestubs;

import com.midatia.core.RMAudioModel;
import com.midatia.core.RMAudioModelStream;
import com.midatia.core.RMFilter.RMDelayFilterInfo;
import com.midatia.core.RMFilter.RMReverbFilterInfo;
import com.midatia.core.RMPrj;
import com.midatia.core.RMVPModelInfo;
import com.midatia.core.TrackStream.RMStreamManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the native multitrack render engine behind RMStreamManager (its handle is the
 * project's handle, RMPrj.fromHandle). From the stream position it mixes every clip of every
 * heard track into 44100 Hz 16-bit stereo: clip gain (RMPrj.UNITY_VOLUME = 1), fades, channel
 * types and reversed segments, track mute/solo and volume (ShadowRMVolPanInfo and
 * SetTrackStreamMute), the per-track output modulus, the record track muted, and a metronome
 * click. Each clip's volume points shape it (RMPrj.getVolPoints, joined by lines). Audio files
 * are decoded once (AudioIO) and kept per path. Each track's effects, as
 * ShadowRMVolPanInfo holds them, run plainly on that track: EQ bands as peaking filters, reverb as
 * pre-delay, damped feedback combs and all-passes, delay as a feedback delay line. The project's
 * speed reads the source faster or slower (linear interpolation), its pitch shifts the mix
 * keeping its length.
 */
@Implements(RMStreamManager.class)
public class ShadowRMStreamManager {
    static String assetFolder;
    static final Map<String, short[]> DECODED = new HashMap<>();

    static final class Eng {
        double pos, phase; boolean started, genPeak = true, metronome;
        Line[] shift = {new Line(), new Line()};
        final Map<Integer, TrackFx> fx = new HashMap<>();
        int recordMute = -1, bpm = 120, beats = 4, metroType; float metroGain = 1;
        final Set<Integer> muted = new HashSet<>();
        final Map<Integer, double[]> modulus = new HashMap<>();
        final Map<Integer, int[]> peaks = new HashMap<>();
    }

    static final Map<Long, Eng> ENG = new HashMap<>();

    static synchronized Eng eng(long h) {
        return ENG.computeIfAbsent(h, k -> new Eng());
    }

    static synchronized short[] decoded(String path) {
        short[] d = DECODED.get(path);
        if (d != null) return d;
        try {
            AudioIO.Source s = AudioIO.open(path);
            short[] raw = AudioIO.readAll(s);
            s.close();
            AudioIO.Resampler r = new AudioIO.Resampler(s.rate, 44100, s.channels, 2);
            short[] body = r.process(raw, raw.length / s.channels), tail = r.flush();
            d = java.util.Arrays.copyOf(body, body.length + tail.length);
            System.arraycopy(tail, 0, d, body.length, tail.length);
        } catch (IOException | RuntimeException e) {
            d = new short[0];
        }
        DECODED.put(path, d);
        return d;
    }

    @Implementation
    protected static void SetAudioAssetFolder(String path) {
        assetFolder = path;
    }

    @Implementation
    protected static boolean StartEngine(long handle) {
        if (RMPrj.fromHandle(handle) == null) return false;
        eng(handle).started = true;
        return true;
    }

    /**
     * Frames rendered and ready to read: the engine renders on demand and ReadStream pads its last
     * block past the end with silence, so before the end any read is ready in full.
     */
    @Implementation
    protected static int RenderedSample(long handle) {
        RMPrj prj = RMPrj.fromHandle(handle);
        if (prj == null) return 0;
        Eng e = eng(handle);
        return e.pos < prj.getEndPosition() ? Integer.MAX_VALUE : 0;
    }

    @Implementation
    protected static int ReadStream(long handle, byte[] dest, int destOffset, int samples) {
        RMPrj prj = RMPrj.fromHandle(handle);
        if (prj == null) return -1;
        Eng e = eng(handle);
        long end = prj.getEndPosition();
        if (e.pos >= end && !e.metronome) return 0;
        ShadowRMVolPanInfo.Mix set = ShadowRMVolPanInfo.mix(handle);
        // Speed: output frame i plays the project at pos + i * rate.
        double rate = set.rate > 0 ? set.rate : 1;
        float[] mix = new float[samples * 2];
        int tracks = prj.getTrackCount();
        for (int t = 0; t < tracks; t++) {
            int[] peak = new int[2];
            e.peaks.put(t, peak);
            if (e.muted.contains(t) || t == e.recordMute || !ShadowRMVolPanInfo.output(handle, t)) continue;
            ShadowRMVolPanInfo.Trk fx = ShadowRMVolPanInfo.track(handle, t);
            // The output modulus the app sets is the track volume; until it is set, the volume.
            double vol = Math.pow(10, fx.volumeDb / 20.0);
            double[] mod = e.modulus.getOrDefault(t, new double[]{vol, vol});
            float[] trk = new float[samples * 2];
            RMAudioModel[] models = prj.getTrackModels(t);
            for (int c = 0; c < models.length; c++) {
                RMAudioModel m = models[c];
                double g = prj.getClipGain(t, c) / (double) RMPrj.UNITY_VOLUME;
                int from = (int) Math.max(0, Math.ceil((m.beginPos - e.pos) / rate));
                int to = (int) Math.min(samples, Math.ceil((m.endPos - e.pos) / rate));
                RMVPModelInfo[] vps = prj.getVolPoints(t, c, 0, Long.MAX_VALUE);
                for (int i = from; i < to; i++) {
                    double p = e.pos + i * rate, fg = g;
                    if (m.fadeInLen > 0 && p - m.beginPos < m.fadeInLen) fg *= (p - m.beginPos) / m.fadeInLen;
                    if (m.fadeOutLen > 0 && m.endPos - p < m.fadeOutLen) fg *= (m.endPos - p) / m.fadeOutLen;
                    long k = (long) p;
                    fg *= envelope(vps, m.lTrimLen + (k - m.beginPos));
                    double fr = p - k;
                    int[] a = frame(m, m.lTrimLen + (k - m.beginPos)), b = fr > 0 ? frame(m, m.lTrimLen + (k + 1 - m.beginPos)) : a;
                    trk[i * 2] += (float) ((a[0] + (b[0] - a[0]) * fr) * fg);
                    trk[i * 2 + 1] += (float) ((a[1] + (b[1] - a[1]) * fr) * fg);
                }
            }
            RMAudioModel.pushListToRecycle(models);
            TrackFx f = e.fx.computeIfAbsent(t, k -> new TrackFx());
            if (fx.eqOn) eq(f, fx.eq.bands, trk, samples);
            if (fx.reverbOn) reverb(f, fx.reverb, trk, samples);
            if (fx.delayOn) delay(f, fx.delay, trk, samples);
            for (int i = 0; i < samples * 2; i++) {
                float v = (float) (trk[i] * mod[i & 1]);
                mix[i] += v;
                peak[i & 1] = Math.max(peak[i & 1], (int) Math.min(32767, Math.abs(v)));
            }
        }
        // The pitch slider is off while the pitch follows the speed (natural pitch).
        if (set.pitch != 1 && set.pitch > 0 && !set.naturePitch) shift(e, mix, samples, set.pitch);
        if (e.metronome) click(e, mix, samples);
        for (int i = 0; i < samples * 2; i++) {
            int v = Math.max(-32768, Math.min(32767, Math.round(mix[i])));
            dest[destOffset + i * 2] = (byte) v;
            dest[destOffset + i * 2 + 1] = (byte) (v >> 8);
        }
        e.pos += samples * rate;
        return samples;
    }

    /** A clip's volume-point envelope at a content position (points joined by lines), 1 without points. */
    static double envelope(RMVPModelInfo[] vps, long content) {
        if (vps == null || vps.length == 0) return 1;
        int i = 0;
        while (i < vps.length && vps[i].lPos < content) i++;
        if (i == 0 || i == vps.length) return vps[i == 0 ? 0 : i - 1].sVolume / (double) RMPrj.UNITY_VOLUME;
        RMVPModelInfo a = vps[i - 1], b = vps[i];
        return (a.sVolume + (b.sVolume - a.sVolume) * (double) (content - a.lPos) / (b.lPos - a.lPos)) / RMPrj.UNITY_VOLUME;
    }

    /** Past samples of one channel: get(d) is the sample put d puts ago (d >= 1). */
    static final class Line {
        float[] b = new float[1];
        int w;

        float get(int d) {
            return b[Math.floorMod(w - Math.min(d, b.length), b.length)];
        }

        void put(float x, int len) {
            if (b.length < len) {
                b = new float[len];
                w = 0;
            }
            b[w] = x;
            w = (w + 1) % b.length;
        }
    }

    /** One track's effect memories: EQ filters (x1, x2, y1, y2 per band and channel), reverb and delay lines. */
    static final class TrackFx {
        final double[][][] eq = new double[10][2][4];
        final Line[][] verb = new Line[2][7]; // pre-delay, four combs, two all-passes
        final double[][] damp = new double[2][4];
        final Line[] delay = {new Line(), new Line()};

        TrackFx() {
            for (Line[] v : verb) for (int i = 0; i < v.length; i++) v[i] = new Line();
        }
    }

    /**
     * Ten peaking filters (one octave wide) at the EQ panel's bands, 31 Hz to 16 kHz (1 kHz x
     * 2^(band - 5)); the panel stores each gain as dB / 20.
     */
    static void eq(TrackFx f, float[] bands, float[] buf, int n) {
        for (int b = 0; b < 10; b++) {
            double db = bands[b] * 20;
            if (Math.abs(db) < 0.01) continue;
            double a = Math.pow(10, db / 40), w = 2 * Math.PI * 1000 * Math.pow(2, b - 5) / 44100;
            double al = Math.sin(w) / (2 * Math.sqrt(2)), cs = Math.cos(w), a0 = 1 + al / a;
            double b0 = (1 + al * a) / a0, b1 = -2 * cs / a0, b2 = (1 - al * a) / a0, a2 = (1 - al / a) / a0;
            for (int c = 0; c < 2; c++) {
                double[] s = f.eq[b][c];
                for (int i = c; i < n * 2; i += 2) {
                    // A peaking filter's a1 equals its b1.
                    double x = buf[i], y = b0 * x + b1 * s[0] + b2 * s[1] - b1 * s[2] - a2 * s[3];
                    s[1] = s[0];
                    s[0] = x;
                    s[3] = s[2];
                    s[2] = y;
                    buf[i] = (float) y;
                }
            }
        }
    }

    /** Comb and all-pass lengths of the reverb in frames, before the room size scales the combs. */
    static final int[] COMB = {1116, 1188, 1277, 1356}, ALLPASS = {556, 441};

    /**
     * Reverb: pre-delay (ms), four feedback combs whose length grows with the room size, whose
     * feedback grows with the reverberance and whose loop is damped by the HF damping, two
     * all-passes; then wet and dry gain (dB), no dry signal when wet only. The right channel's
     * lines are 23 frames longer. Tone and stereo width are not rendered.
     */
    static void reverb(TrackFx f, RMReverbFilterInfo r, float[] buf, int n) {
        double scale = 0.5 + r.mRoomSize / 100, g = 0.7 + 0.28 * r.mReverberance / 100, d = 0.4 * r.mHfDamping / 100;
        double wet = Math.pow(10, r.mWetGain / 20) * 0.03, dry = r.mWetOnly ? 0 : Math.pow(10, r.mDryGain / 20);
        int pre = 1 + (int) (Math.max(0, r.mPreDelay) * 44.1);
        for (int c = 0; c < 2; c++) {
            Line[] v = f.verb[c];
            double[] damp = f.damp[c];
            for (int i = c; i < n * 2; i += 2) {
                float x = buf[i];
                v[0].put(x, pre);
                double in = v[0].get(pre), out = 0;
                for (int k = 0; k < 4; k++) {
                    int len = (int) (COMB[k] * scale) + 23 * c;
                    float y = v[1 + k].get(len);
                    damp[k] = y * (1 - d) + damp[k] * d;
                    v[1 + k].put((float) (in + damp[k] * g), len);
                    out += y;
                }
                for (int k = 0; k < 2; k++) {
                    int len = ALLPASS[k] + 23 * c;
                    float y = v[5 + k].get(len);
                    v[5 + k].put((float) (out + y * 0.5), len);
                    out = y - out;
                }
                buf[i] = (float) (x * dry + out * wet);
            }
        }
    }

    /** Delay: a line of delayLength x 2 s (the panel shows delayLength x 2000 ms) fed back by the feedback, mixed dry and wet. */
    static void delay(TrackFx f, RMDelayFilterInfo d, float[] buf, int n) {
        int len = Math.max(1, Math.round(d.delayLength * 2 * 44100));
        for (int c = 0; c < 2; c++) {
            for (int i = c; i < n * 2; i += 2) {
                float x = buf[i], y = f.delay[c].get(len);
                f.delay[c].put(x + y * d.feedback, len);
                buf[i] = x * d.dryMix + y * d.wetMix;
            }
        }
    }

    /**
     * Pitch shift keeping the length: two taps sweep a 2048-frame delay at (1 - ratio) frames per
     * frame, half a sweep apart, crossfaded so each is silent where its delay jumps.
     */
    static void shift(Eng e, float[] mix, int n, double ratio) {
        final int span = 2048;
        for (int i = 0; i < n; i++) {
            e.phase = (e.phase + (1 - ratio) / span) % 1;
            if (e.phase < 0) e.phase += 1;
            for (int c = 0; c < 2; c++) {
                Line l = e.shift[c];
                l.put(mix[i * 2 + c], span + 2);
                double out = 0;
                for (int k = 0; k < 2; k++) {
                    double ph = (e.phase + k * 0.5) % 1, d = 1 + ph * span, fr = d - (int) d, w = Math.sin(Math.PI * ph);
                    out += (l.get((int) d) * (1 - fr) + l.get((int) d + 1) * fr) * w * w;
                }
                mix[i * 2 + c] = (float) out;
            }
        }
    }

    /** The stereo frame at a content position of a clip: its segments laid end to end. */
    static int[] frame(RMAudioModel m, long content) {
        long p = 0;
        for (RMAudioModelStream s : m.streams) {
            long len = s.endPos - s.startPos;
            if (content < p + len) {
                if (s.filePath == null) return new int[2];
                short[] d = decoded(s.filePath);
                long k = s.bAudioReverse != 0 ? s.endPos - 1 - (content - p) : s.startPos + (content - p);
                if (k < 0 || k * 2 + 1 >= d.length) return new int[2];
                int l = d[(int) k * 2], r = d[(int) k * 2 + 1];
                return new int[]{channel(s.nLeftChannelType, l, r), channel(s.nRightChannelType, r, l)};
            }
            p += len;
        }
        return new int[2];
    }

    static int channel(int type, int own, int other) {
        return type == RMPrj.CHANNEL_MUTE ? 0 : type == RMPrj.CHANNEL_OTHER ? other : own;
    }

    /** 30 ms decaying sine per beat: 1500 Hz on the bar's first beat, 1000 Hz (type 1: 800 Hz) else. */
    static void click(Eng e, float[] mix, int samples) {
        long period = Math.max(1, 44100L * 60 / Math.max(1, e.bpm));
        for (int i = 0; i < samples; i++) {
            long p = (long) e.pos + i, inBeat = p % period;
            if (inBeat >= 1323) continue;
            long beat = p / period;
            double f = beat % Math.max(1, e.beats) == 0 ? 1500 : e.metroType == 1 ? 800 : 1000;
            double v = Math.sin(2 * Math.PI * f * inBeat / 44100) * Math.exp(-inBeat / 300.0) * 12000 * e.metroGain;
            mix[i * 2] += v;
            mix[i * 2 + 1] += v;
        }
    }

    @Implementation
    protected static void ResetStream(long handle, long integralKinc, long streamFrame) {
        Eng e = eng(handle);
        e.pos = Math.max(0, integralKinc);
        // A new stream position starts the effects without the tails of the old one.
        e.fx.clear();
        e.shift = new Line[]{new Line(), new Line()};
        e.phase = 0;
    }

    @Implementation
    protected static void ResetVP(long handle, int tickBaseMul) {
        // Volume points are read from the project on every render; only decoded audio is cached,
        // and it is dropped here so edited files are read again.
        synchronized (ShadowRMStreamManager.class) {
            DECODED.clear();
        }
    }

    @Implementation protected static void SetMetronGenEnable(long handle, boolean flag) { eng(handle).metronome = flag; }

    @Implementation
    protected static void ReadTrackPeak(long handle, int hash, int[] integralKinc, int index) {
        int[] p = eng(handle).genPeak ? eng(handle).peaks.get(hash) : null;
        integralKinc[index] = p == null ? 0 : p[0];
        integralKinc[index + 1] = p == null ? 0 : p[1];
    }

    @Implementation protected static void StopEngine(long handle, long streamFrame) { eng(handle).started = false; }
    @Implementation protected static void SetMetronoGainScale(long handle, float gainScale) { eng(handle).metroGain = gainScale; }
    @Implementation protected static void SetMetronoType(long handle, int type) { eng(handle).metroType = type; }
    @Implementation protected static void SetMetronoBPM(long handle, int bpmNumber) { eng(handle).bpm = bpmNumber; }
    @Implementation protected static void SetMetronoBeat(long handle, int beatParameter, int count) { eng(handle).beats = beatParameter; }
    @Implementation protected static void SetGenTrackPeak(long handle, boolean flag) { eng(handle).genPeak = flag; }

    @Implementation
    protected static void SetTrackStreamMute(long handle, int hash, boolean status) {
        if (status) eng(handle).muted.add(hash); else eng(handle).muted.remove(hash);
    }

    @Implementation
    protected static void RefreshAllTrackEffect(long handle) {
        synchronized (ShadowRMStreamManager.class) {
            DECODED.clear();
        }
    }

    @Implementation
    protected static void RefreshGlobalEffect(long handle) {
        synchronized (ShadowRMStreamManager.class) {
            DECODED.clear();
        }
    }

    @Implementation protected static void SetRecordMuteTrack(long handle, int hash) { eng(handle).recordMute = hash; }

    @Implementation
    protected static void SetTrackStreamOutputModulus(long handle, int hash, double percLeft, double percRight) {
        eng(handle).modulus.put(hash, new double[]{percLeft, percRight});
    }
}
