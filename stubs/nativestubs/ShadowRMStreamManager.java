package nativestubs;

import com.midatia.core.RMAudioModel;
import com.midatia.core.RMAudioModelStream;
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
 * are decoded once (AudioIO) and kept per path. Track effects are not rendered.
 */
@Implements(RMStreamManager.class)
public class ShadowRMStreamManager {
    static String assetFolder;
    static final Map<String, short[]> DECODED = new HashMap<>();

    static final class Eng {
        long pos; boolean started, genPeak = true, metronome;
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
        float[] mix = new float[samples * 2];
        int tracks = prj.getTrackCount();
        for (int t = 0; t < tracks; t++) {
            int[] peak = new int[2];
            e.peaks.put(t, peak);
            if (e.muted.contains(t) || t == e.recordMute || !ShadowRMVolPanInfo.output(handle, t)) continue;
            // The output modulus the app sets is the track volume; until it is set, the volume.
            double vol = Math.pow(10, ShadowRMVolPanInfo.mix(handle).t(t).volumeDb / 20.0);
            double[] mod = e.modulus.getOrDefault(t, new double[]{vol, vol});
            RMAudioModel[] models = prj.getTrackModels(t);
            for (int c = 0; c < models.length; c++) {
                RMAudioModel m = models[c];
                double g = prj.getClipGain(t, c) / (double) RMPrj.UNITY_VOLUME;
                long from = Math.max(e.pos, m.beginPos), to = Math.min(e.pos + samples, m.endPos);
                RMVPModelInfo[] vps = prj.getVolPoints(t, c, 0, Long.MAX_VALUE);
                for (long p = from; p < to; p++) {
                    double fg = g;
                    if (m.fadeInLen > 0 && p - m.beginPos < m.fadeInLen) fg *= (double) (p - m.beginPos) / m.fadeInLen;
                    if (m.fadeOutLen > 0 && m.endPos - p < m.fadeOutLen) fg *= (double) (m.endPos - p) / m.fadeOutLen;
                    fg *= envelope(vps, m.lTrimLen + (p - m.beginPos));
                    int[] lr = frame(m, m.lTrimLen + (p - m.beginPos));
                    int o = (int) (p - e.pos) * 2;
                    float l = (float) (lr[0] * fg * mod[0]), r = (float) (lr[1] * fg * mod[1]);
                    mix[o] += l;
                    mix[o + 1] += r;
                    peak[0] = Math.max(peak[0], (int) Math.min(32767, Math.abs(l)));
                    peak[1] = Math.max(peak[1], (int) Math.min(32767, Math.abs(r)));
                }
            }
            RMAudioModel.pushListToRecycle(models);
        }
        if (e.metronome) click(e, mix, samples);
        for (int i = 0; i < samples * 2; i++) {
            int v = Math.max(-32768, Math.min(32767, Math.round(mix[i])));
            dest[destOffset + i * 2] = (byte) v;
            dest[destOffset + i * 2 + 1] = (byte) (v >> 8);
        }
        e.pos += samples;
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
            long p = e.pos + i, inBeat = p % period;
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
