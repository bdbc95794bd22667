/*
 * Holds the paths, thread, stop flag, writers and lock for one recording's temporary output, plus
 * two static helpers that tear them down. Both helpers run the same steps in the same order.
 */
package app.melmeno;

import app.recorder.AacEncoder;
import app.serial.types.PathUtils;
import com.midatia.core.RMEny;

import java.io.File;

/** Holds a recording's temporary artifacts. */
public final class TempAudioFiles {
    public String projectPath;
    public String basePath;
    public boolean recording;
    public long startTime;
    public Thread thread;
    public volatile boolean stopped;
    public RMEny encoder;
    public AacEncoder writer;
    public Object lock;

    /**
     * Closes the RMEny before deleting the ".wfm" file and releases the AacEncoder before deleting
     * basePath, so no open writer remains on a deleted file. It then removes the ".pcm" file.
     * Nulling both fields lets a repeat call skip the close steps. new File(state.basePath)
     * requires basePath to be non-null.
     */
    public static void deleteTempFiles(TempAudioFiles state) {
        if (state.encoder != null) {
            state.encoder.close();
            state.encoder = null;
        }
        File wfmFile = new File(PathUtils.join(new StringBuilder(), state.basePath, ".wfm"));
        if (wfmFile.exists())
            wfmFile.delete();
        if (state.writer != null) {
            state.writer.release();
            state.writer = null;
        }
        File recordFile = new File(state.basePath);
        if (recordFile.exists())
            recordFile.delete();
        File pcmFile = new File(PathUtils.join(new StringBuilder(), state.basePath, ".pcm"));
        if (pcmFile.exists())
            pcmFile.delete();
    }

    /**
     * Runs the same close and delete sequence as deleteTempFiles, with the same need for a
     * non-null basePath.
     */
    public static void clearTempFiles(TempAudioFiles state) {
        if (state.encoder != null) {
            state.encoder.close();
            state.encoder = null;
        }
        File wfmFile = new File(PathUtils.join(new StringBuilder(), state.basePath, ".wfm"));
        if (wfmFile.exists())
            wfmFile.delete();
        if (state.writer != null) {
            state.writer.release();
            state.writer = null;
        }
        File recordFile = new File(state.basePath);
        if (recordFile.exists())
            recordFile.delete();
        File pcmFile = new File(PathUtils.join(new StringBuilder(), state.basePath, ".pcm"));
        if (pcmFile.exists())
            pcmFile.delete();
    }
}
