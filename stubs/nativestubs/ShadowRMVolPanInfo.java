/*
 * Keeps mixer settings in the static MIX map, keyed by project handle. mix() and Mix.t() create
 * entries on first touch, so a getter on an unseen handle or track adds the entry and returns
 * defaults: 0 dB, unmuted, not solo, effects off, flat EQ and the "0"/"Custom" reverb. Every
 * method that reads or writes this map locks on the class, as do output() and track(). Reverb,
 * delay and EQ settings are stored and returned as new objects, so a caller never holds the stored
 * one. The all-mute and all-solo methods walk the track count that RMPrj reports. With no project,
 * that count is 0, so the setters change nothing while the checks still test track 0. IsGlobalFxOn
 * is true only when rate or pitch is not 1. Both modulus methods return 10^(dB/20), so -6 dB gives
 * about 0.501.
 */
package nativestubs;

import com.midatia.core.RMFilter.RMDelayFilterInfo;
import com.midatia.core.RMFilter.RMEQFilterInfo;
import com.midatia.core.RMFilter.RMReverbFilterInfo;
import com.midatia.core.RMPrj;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the per-project mixer settings of the native engine behind RMVolPanInfo: track
 * volume (dB), mute, solo, record track, effect switches and parameters, rate and pitch, kept per
 * project handle. ShadowRMStreamManager renders from them. The EQ presets are the app's types 1-9
 * (pop, rock, jazz, classical, vocal, bass boost, treble boost, dance, acoustic; the user default,
 * "custom", is type 0), the reverb presets the nine the reverb panel names, IDs "1"-"9" (custom
 * "0"); a reverb setting is handed back with the ID and name it was given.
 */
@Implements(className = "com.midatia.core.RMVolPanInfo")
public class ShadowRMVolPanInfo {
    static final class Trk {
        float volumeDb; boolean mute, solo, reverbOn, delayOn, eqOn;
        RMReverbFilterInfo reverb = defaultReverb(); RMDelayFilterInfo delay = new RMDelayFilterInfo(); RMEQFilterInfo eq = flatEq();
    }

    static final class Mix {
        final Map<Integer, Trk> tracks = new HashMap<>();
        int recTrack; float rate = 1, pitch = 1; boolean naturePitch;
        Trk t(int i) { return tracks.computeIfAbsent(i, k -> new Trk()); }
    }

    static final Map<Long, Mix> MIX = new HashMap<>();

    static synchronized Mix mix(long h) {
        return MIX.computeIfAbsent(h, k -> new Mix());
    }

    /** Whether a track is heard: not muted and, while any track is solo, solo itself. */
    static synchronized boolean output(long h, int trk) {
        Mix m = mix(h);
        boolean anySolo = false;
        for (Trk t : m.tracks.values()) anySolo |= t.solo;
        Trk t = m.t(trk);
        return !t.mute && (!anySolo || t.solo);
    }

    static synchronized Trk track(long h, int trk) {
        return mix(h).t(trk);
    }

    static int trackCount(long h) {
        RMPrj p = RMPrj.fromHandle(h);
        return p == null ? 0 : p.getTrackCount();
    }

    static RMEQFilterInfo flatEq() { return new RMEQFilterInfo(0, new float[10]); }

    static RMReverbFilterInfo defaultReverb() { return new RMReverbFilterInfo("0", "Custom", 75, 10, 50, 50, 100, 100, -1, -1, 100, false); }

    /** A copy with the ID and name (the copy constructor copies the parameters only). */
    static RMReverbFilterInfo copy(RMReverbFilterInfo r) {
        RMReverbFilterInfo k = new RMReverbFilterInfo(r);
        k.ID = r.ID;
        k.name = r.name;
        return k;
    }

    @Implementation protected static synchronized void SetOutputVolume(long h, int iTrk, float db) { mix(h).t(iTrk).volumeDb = db; }
    @Implementation protected static synchronized float GetOutputVolume(long h, int iTrk) { return mix(h).t(iTrk).volumeDb; }
    @Implementation protected static synchronized void SetReverbEnable(long h, int iTrk, boolean b) { mix(h).t(iTrk).reverbOn = b; }
    @Implementation protected static synchronized boolean GetReverbEnable(long h, int iTrk) { return mix(h).t(iTrk).reverbOn; }
    @Implementation protected static synchronized void SetReverbParm(long h, int iTrk, RMReverbFilterInfo r) { mix(h).t(iTrk).reverb = copy(r); }
    @Implementation protected static synchronized RMReverbFilterInfo GetReverbParm(long h, Class c, int iTrk) { return copy(mix(h).t(iTrk).reverb); }
    @Implementation protected static synchronized void SetDelayParm(long h, int iTrk, RMDelayFilterInfo d) { RMDelayFilterInfo k = new RMDelayFilterInfo(); k.copyValueFrom(d); mix(h).t(iTrk).delay = k; }
    @Implementation protected static synchronized RMDelayFilterInfo GetDelayParm(long h, Class c, int iTrk) { RMDelayFilterInfo k = new RMDelayFilterInfo(); k.copyValueFrom(mix(h).t(iTrk).delay); return k; }
    @Implementation protected static synchronized void SetDelyEnable(long h, int iTrk, boolean b) { mix(h).t(iTrk).delayOn = b; }
    @Implementation protected static synchronized boolean GetDelayEnable(long h, int iTrk) { return mix(h).t(iTrk).delayOn; }
    @Implementation protected static synchronized void SetEQParm(long h, int iTrk, RMEQFilterInfo e) { RMEQFilterInfo k = flatEq(); k.copyValueFrom(e); mix(h).t(iTrk).eq = k; }
    @Implementation protected static synchronized RMEQFilterInfo GetEQParm(long h, Class c, int iTrk) { RMEQFilterInfo k = flatEq(); k.copyValueFrom(mix(h).t(iTrk).eq); return k; }
    @Implementation protected static RMEQFilterInfo GetUserDefaultEQPreset(Class c) { return flatEq(); }

    @Implementation
    protected static RMEQFilterInfo[] GetEQPresets(Class c) {
        // Band gains in dB / 20, 31 Hz to 16 kHz.
        float[][] db = {{-2, -1, 0, 2, 4, 4, 2, 0, -1, -2}, {5, 4, 2, -1, -3, -2, 1, 3, 4, 5},
                {3, 2, 1, 2, -1, -1, 0, 1, 2, 3}, {4, 3, 2, 1, 0, 0, 0, 1, 2, 3}, {-3, -2, -1, 1, 3, 4, 3, 1, -1, -2},
                {6, 5, 4, 2, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 2, 4, 5, 6}, {6, 5, 2, 0, 0, -2, -1, 0, 3, 4},
                {3, 3, 2, 1, 2, 2, 3, 3, 2, 1}};
        RMEQFilterInfo[] presets = new RMEQFilterInfo[db.length];
        for (int i = 0; i < db.length; i++) {
            float[] bands = new float[10];
            for (int b = 0; b < 10; b++) bands[b] = db[i][b] / 20;
            presets[i] = new RMEQFilterInfo(i + 1, bands);
        }
        return presets;
    }

    @Implementation protected static synchronized void SetEQEnable(long h, int iTrk, boolean b) { mix(h).t(iTrk).eqOn = b; }
    @Implementation protected static synchronized boolean GetEQEnable(long h, int iTrk) { return mix(h).t(iTrk).eqOn; }
    @Implementation protected static synchronized boolean IsTrackHaveFx(long h, int iTrk) { Trk t = mix(h).t(iTrk); return t.reverbOn || t.delayOn || t.eqOn; }

    @Implementation
    protected static synchronized boolean IsGlobalFxOn(long h) {
        Mix m = mix(h);
        return m.rate != 1 || m.pitch != 1;
    }

    @Implementation protected static RMDelayFilterInfo GetDefaultDelayParm(Class c) { return new RMDelayFilterInfo(); }
    @Implementation protected static synchronized void SetRecTrack(long h, int i) { mix(h).recTrack = i; }
    @Implementation protected static synchronized int GetRecTrack(long h) { return mix(h).recTrack; }

    @Implementation
    protected static synchronized boolean IsAllMute(long h) {
        Mix m = mix(h);
        int n = Math.max(1, trackCount(h));
        for (int i = 0; i < n; i++) if (!m.t(i).mute) return false;
        return true;
    }

    @Implementation
    protected static synchronized void SetAllMute(long h, boolean b) {
        int n = trackCount(h);
        for (int i = 0; i < n; i++) mix(h).t(i).mute = b;
    }

    @Implementation protected static synchronized boolean GetTrackMute(long h, int iTrk) { return mix(h).t(iTrk).mute; }
    @Implementation protected static synchronized void SetTrackMute(long h, int iTrk, boolean b) { mix(h).t(iTrk).mute = b; }
    @Implementation protected static synchronized boolean GetTrackSolo(long h, int iTrk) { return mix(h).t(iTrk).solo; }
    @Implementation protected static synchronized void SetTrackSolo(long h, int iTrk, boolean b) { mix(h).t(iTrk).solo = b; }

    @Implementation
    protected static synchronized boolean IsAllSolo(long h) {
        int n = Math.max(1, trackCount(h));
        for (int i = 0; i < n; i++) if (!mix(h).t(i).solo) return false;
        return true;
    }

    @Implementation
    protected static synchronized void SetAllSolo(long h, boolean b) {
        int n = trackCount(h);
        for (int i = 0; i < n; i++) mix(h).t(i).solo = b;
    }

    @Implementation protected static synchronized void SetRate(long h, float rate) { mix(h).rate = rate; }
    @Implementation protected static synchronized float GetRate(long h) { return mix(h).rate; }
    @Implementation protected static synchronized void SetNaturePitch(long h, boolean b) { mix(h).naturePitch = b; }
    @Implementation protected static synchronized boolean GetNaturePitch(long h) { return mix(h).naturePitch; }
    @Implementation protected static synchronized void SetPitch(long h, float p) { mix(h).pitch = p; }
    @Implementation protected static synchronized float GetPitch(long h) { return mix(h).pitch; }
    @Implementation protected static synchronized double LeftModulusFromOutPut(long h, int iTrk) { return Math.pow(10, mix(h).t(iTrk).volumeDb / 20.0); }
    @Implementation protected static synchronized double RightModulusFromOutPut(long h, int iTrk) { return Math.pow(10, mix(h).t(iTrk).volumeDb / 20.0); }

    @Implementation
    protected static RMReverbFilterInfo[] GetReverbPresets(Class c) {
        return new RMReverbFilterInfo[]{
                new RMReverbFilterInfo("1", "Vocal I", 60, 20, 40, 80, 100, 60, -10, 0, 70, false),
                new RMReverbFilterInfo("2", "Vocal II", 50, 5, 50, 90, 60, 100, -2, -1, 70, false),
                new RMReverbFilterInfo("3", "Bathroom", 20, 5, 75, 10, 20, 100, -5, 0, 100, false),
                new RMReverbFilterInfo("4", "Small Room Bright", 30, 10, 50, 40, 60, 100, -2, -1, 100, false),
                new RMReverbFilterInfo("5", "Small Room Dark", 30, 10, 50, 70, 100, 10, -2, -1, 100, false),
                new RMReverbFilterInfo("6", "Medium Room", 65, 12, 45, 50, 100, 70, -2, -1, 75, false),
                new RMReverbFilterInfo("7", "Large Room", 80, 15, 45, 50, 100, 80, 0, -5, 90, false),
                new RMReverbFilterInfo("8", "Church Hall", 90, 30, 65, 50, 100, 50, 0, -10, 100, false),
                new RMReverbFilterInfo("9", "Cathedral", 100, 20, 85, 55, 100, 20, 0, -15, 100, false)};
    }

    @Implementation protected static RMReverbFilterInfo GetUserDefaultReverb(Class c) { return defaultReverb(); }
    @Implementation protected static synchronized boolean GetTrackOutput(long h, int iTrk) { return output(h, iTrk); }
}
