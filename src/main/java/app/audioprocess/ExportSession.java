/*
 * Carries the state of one export: a fixed name, start time, scale, offset and gain, plus the
 * output path, engine, encoder, worker and listener that are set later. release tears these down
 * and deletes the output file along with its .wfm companion.
 */
package app.audioprocess;

import app.recorder.AacEncoder;
import com.midatia.core.RMEny;

import java.io.File;

/**
 * 封装当前导出的数据。
 *
 */
public final class ExportSession {
    public final String name;
    public String tempName;
    public long startTime = 0;
    public final double scale;
    public final double offset;
    public final double gain;
    public String filePath;
    public boolean cancelled = false;
    public ProgressListener listener;
    public Thread worker;
    /**
     * Volatile, so a write from one thread is visible to reads on another.
     */
    public volatile boolean finished = false;
    public RMEny engine = null;
    public AacEncoder writer;

    public ExportSession(String name, long startTime, double scale, double offset, double vol) {
        this.name = name;
        this.startTime = startTime;
        this.scale = scale;
        this.offset = offset;
        this.gain = vol;
    }

    public static void release(ExportSession session) {
        if (session.engine != null) {
            session.engine.close();
            session.engine = null;
        }
        // filePath must be set here, because a null path makes new File throw.
        File wfFile = new File(session.filePath + ".wfm");
        if (wfFile.exists()) wfFile.delete();
        if (session.writer != null) {
            session.writer.release();
            session.writer = null;
        }
        File outFile = new File(session.filePath);
        if (outFile.exists()) outFile.delete();
    }
}
