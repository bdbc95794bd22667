package app.automation;

import com.midatia.core.RMAudioModel;
import com.midatia.core.RMAudioModelStream;
import com.midatia.core.RMEny;
import com.midatia.core.RMPrj;
import com.midatia.core.RMVPModelInfo;

import java.util.HashMap;

/**
 * Builds the waves the track views draw, from the ".wfm" peak file beside each audio file
 * (opened through RMEny) and the project's volume points and clip gains. One renderer serves the
 * open project; release closes the peak files.
 */
public final class AudioRenderer {
    public final RMPrj project;
    public final HashMap<String, RMEny> peakFiles = new HashMap<>();
    public byte[] readBuffer = new byte[ClipSource.MAX_POINTS * 8];

    public AudioRenderer(RMPrj project) {
        this.project = project;
    }

    public synchronized void release() {
        for (RMEny eny : peakFiles.values()) {
            eny.close();
        }
        peakFiles.clear();
    }

    /**
     * The clip's part inside the project's page, with one point per scale samples. With wave
     * false only the geometry is filled.
     */
    public ClipSource buildClipSource(RMAudioModel model, float scale, boolean wave) {
        if (model == null || scale <= 0.0f) {
            return null;
        }
        long pageBegin = project.getPageBegin();
        long pageEnd = pageBegin + project.getPageRange();
        long start = Math.max(model.beginPos, (long) ((long) (pageBegin / scale) * scale));
        long end = Math.min(model.endPos, pageEnd + (long) (2 * scale));
        ClipSource source = ClipWaveInfoPool.obtain();
        source.trackIndex = model.nTrackIndex;
        source.clipIndex = model.nAudioIndex;
        source.name = model.name;
        source.selected = model.active;
        source.hasCrossfade = model.bFadeinOverlapped;
        source.hideEndHandle = model.bFadeOutOverlapped;
        source.clipBegin = model.beginPos / scale;
        source.clipEnd = model.endPos / scale;
        source.fadeInPos = (model.beginPos + model.fadeInLen) / scale;
        source.fadeOutPos = (model.endPos - model.fadeOutLen) / scale;
        source.startX = start / scale;
        int count = end > start ? (int) Math.min(ClipSource.MAX_POINTS, (end - start) / scale) : 0;
        source.pointCount = count;
        if (wave && count > 0) {
            int read = fillWave(source.samples, count, scale, start - model.beginPos, model.streams);
            java.util.Arrays.fill(source.samples, read * 4, count * 4, (short) 0);
            applyVolume(source.samples, count, model, start - model.beginPos + model.lTrimLen, scale);
            applyGain(source.samples, count, model);
        }
        return source;
    }

    /**
     * Reads count points from offset (samples after the clip start) across the clip's streams,
     * which follow one another in order. Returns the points read; a missing peak file reads as
     * silence.
     */
    public synchronized int fillWave(short[] out, int count, float scale, long offset, RMAudioModelStream[] streams) {
        if (streams == null || count <= 0) {
            return 0;
        }
        count = Math.min(count, out.length / 4);
        if (readBuffer.length < count * 8) {
            readBuffer = new byte[count * 8];
        }
        int filled = 0;
        long streamBegin = 0;
        for (RMAudioModelStream stream : streams) {
            long length = stream.endPos - stream.startPos;
            while (filled < count && offset + (long) (filled * scale) < streamBegin + length) {
                long pos = offset + (long) (filled * scale);
                if (pos < streamBegin) {
                    break;
                }
                int want = (int) Math.min(count - filled, Math.max(1, (streamBegin + length - pos) / scale));
                RMEny eny = peakFile(stream.filePath);
                int got = eny == null ? 0 : eny.readData(readBuffer, want, stream.startPos + pos - streamBegin, scale);
                for (int i = 0; i < got * 4; i++) {
                    out[filled * 4 + i] = (short) (readBuffer[i * 2] & 0xff | readBuffer[i * 2 + 1] << 8);
                }
                if (got < want) {
                    java.util.Arrays.fill(out, (filled + got) * 4, (filled + want) * 4, (short) 0);
                }
                filled += want;
            }
            streamBegin += length;
        }
        return filled;
    }

    public RMEny peakFile(String path) {
        RMEny eny = peakFiles.get(path);
        if (eny == null) {
            eny = new RMEny(path, 1);
            if (!eny.isOpen()) {
                return null;
            }
            peakFiles.put(path, eny);
        }
        return eny;
    }

    /**
     * Scales each point by the clip's volume envelope (volume points, 400 is unity), linear
     * between points and flat beyond the first and last. sourceOffset is the source position of
     * point 0.
     */
    public void applyVolume(short[] samples, int count, RMAudioModel model, long sourceOffset, float scale) {
        RMVPModelInfo[] points = project.getVolPoints(model.nTrackIndex, model.nAudioIndex, Long.MIN_VALUE, Long.MAX_VALUE);
        if (points == null || points.length == 0) {
            return;
        }
        int next = 0;
        for (int i = 0; i < count; i++) {
            long pos = sourceOffset + (long) (i * scale);
            while (next < points.length && points[next].lPos <= pos) {
                next++;
            }
            float volume;
            if (next == 0) {
                volume = points[0].sVolume;
            } else if (next == points.length) {
                volume = points[points.length - 1].sVolume;
            } else {
                RMVPModelInfo a = points[next - 1];
                RMVPModelInfo b = points[next];
                volume = a.sVolume + (b.sVolume - a.sVolume) * (float) (pos - a.lPos) / (float) (b.lPos - a.lPos);
            }
            scalePoint(samples, i, volume / RMPrj.UNITY_VOLUME);
        }
    }

    /** Scales every point by the clip gain (400 is unity). */
    public void applyGain(short[] samples, int count, RMAudioModel model) {
        float gain = project.getClipGain(model.nTrackIndex, model.nAudioIndex) / (float) RMPrj.UNITY_VOLUME;
        if (gain == 1.0f) {
            return;
        }
        for (int i = 0; i < count; i++) {
            scalePoint(samples, i, gain);
        }
    }

    public static void scalePoint(short[] samples, int point, float factor) {
        for (int ch = 0; ch < 4; ch++) {
            int v = Math.round(samples[point * 4 + ch] * factor);
            samples[point * 4 + ch] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
        }
    }
}
