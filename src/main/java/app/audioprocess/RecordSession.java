/*
 * Holds the state of one recording run, including its engine, worker thread and listener, while
 * release stops the engine and deletes the output file and its .wfm companion.
 */
package app.audioprocess;

import app.importaudio.StorageScanTask;

import java.io.File;

/**
 * 录音会话，封装录音过程中需要的所有状态。
 */
public final class RecordSession {
    public long startTime;
    public long position;
    public long duration;
    public String filePath;
    public String tempName;
    public boolean cancelled;
    /** Set once the worker is about to start (a silence-removal run). */
    public boolean running;
    public StorageScanTask engine;
    public ProgressListener listener;
    public Thread worker;
    public volatile boolean finished = false;

    /**
     * 停止录音引擎并删除录音文件及其 .wfm 文件。
     *
     * @param session 当前录音会话
     */
    public static void release(RecordSession session) {
        // The engine is nulled after stopping, so a second release does not stop it again; a null
        // filePath skips the file deletion.
        if (session.engine != null) {
            session.engine.stop();
            session.engine = null;
        }
        if (session.filePath != null) {
            File outputFile = new File(session.filePath);
            if (outputFile.exists()) {
                outputFile.delete();
            }
            File watermarkFile = new File(session.filePath + ".wfm");
            if (watermarkFile.exists()) {
                watermarkFile.delete();
            }
        }
    }
}
