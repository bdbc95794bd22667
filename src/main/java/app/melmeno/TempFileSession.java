/*
 * Holds the state of one source/temp file pair: open handles, encoder caches, a worker thread and
 * flags. cleanup closes both handles, deletes the .wfm side files, releases the caches and then
 * deletes both files.
 */
package app.melmeno;

import com.midatia.core.RMEny;

import app.audioprocess.ProcessState;
import app.recorder.AacEncoder;

import java.io.File;

public final class TempFileSession {
    public String tempPath;
    public String sourcePath;
    public String outputPath;
    public String label;
    public long lengthBytes;
    public ProcessState waveformInfo;
    public RMEny sourceEny;
    public RMEny tempEny;
    public boolean ready;
    /**
     * Volatile, so a stop request written on one thread is seen by another thread, such as the
     * worker.
     */
    public volatile boolean stopped;
    public Thread worker;
    public AacEncoder sourceCache;
    public AacEncoder tempCache;

    public void cleanup() {
        // Both handles must be set before cleanup runs; a null handle throws here before any file
        // is deleted.
        if (sourceEny.isOpen()) sourceEny.close();
        if (tempEny.isOpen()) tempEny.close();

        String[] wavExts = new String[]{".wfm"};
        for (String ext : wavExts) {
            File f = new File(sourcePath + ext);
            if (f.exists()) f.delete();
            File f2 = new File(tempPath + ext);
            if (f2.exists()) f2.delete();
        }
        if (sourceCache != null) {
            sourceCache.release();
            // Nulling the caches lets a repeated cleanup skip the release.
            sourceCache = null;
        }
        if (tempCache != null) {
            tempCache.release();
            tempCache = null;
        }

        File sourceFile;
        sourceFile = new File(sourcePath);
        if (sourceFile.exists()) sourceFile.delete();
        sourceFile = new File(tempPath);
        if (sourceFile.exists()) sourceFile.delete();
    }
}
