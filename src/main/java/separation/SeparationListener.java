package separation;

import holders.RoleHolder;

import com.midatia.core.RMPCMFileWriter;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Two roles under one name. Kind 3 is a separation session of RMTorlaren: one PCM writer, stem
 * name and file path per stem. Kind 0 is the listener of one SeparationTask run: it publishes the
 * overall progress through the result holder (kind 24 of RoleHolder), hands over the result and removes
 * the exported input file once the run has ended.
 */
public final class SeparationListener {
    public final int kind;
    public Object callback;
    public Object pathPrefix;
    public ArrayList<RMPCMFileWriter> writers;
    public Object stemNames;
    public Object segmentPaths;
    public final Object state;
    public final float[] progress;
    public final float[] lastProgress;
    public final String inputPath;

    public SeparationListener(int kind) {
        this.kind = kind;
        this.state = null;
        this.progress = null;
        this.lastProgress = null;
        this.inputPath = null;
    }

    public SeparationListener(Object callback, RoleHolder state, float[] progress, float[] lastProgress, String inputPath) {
        this.kind = 0;
        this.callback = callback;
        this.state = state;
        this.progress = progress;
        this.lastProgress = lastProgress;
        this.inputPath = inputPath;
    }

    /** Kind 3: appends frames stereo 16-bit frames of pcm (from its start) to the stem's file. */
    public final void writeChannel(int index, ByteBuffer pcm, int frames) {
        RMPCMFileWriter writer = writers.get(index);
        byte[] data = new byte[frames * 4];
        pcm.position(0);
        pcm.get(data, 0, data.length);
        if (writer.nativeHandle != 0) {
            writer.PCMWriteFileData(writer.nativeHandle, data, 0, data.length);
        }
    }

    /** Kind 3: the stem names, in the order of segmentPaths. */
    public final String[] collectOutputs() {
        ArrayList names = (ArrayList) stemNames;
        String[] out = new String[names.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = (String) names.get(i);
        }
        return out;
    }

    /** Kind 0: overall progress 0..1; changes under 0.001 are not published. */
    public final void updateProgress(float value) {
        synchronized (progress) {
            progress[0] = value;
            if (Math.abs(progress[0] - lastProgress[0]) <= 0.001f) {
                return;
            }
            lastProgress[0] = progress[0];
        }
        ((RoleHolder) state).onSeparationProgress(value);
    }

    public final void onProgress(float value) {
        updateProgress(value);
    }

    /** Kind 0: the run ended; the exported input is no longer needed. */
    public final void onComplete(boolean success, String[] paths, String[] names) {
        if (inputPath != null) {
            new File(inputPath).delete();
        }
        ((RoleHolder) state).onSeparationDone(success, paths, names);
    }
}
