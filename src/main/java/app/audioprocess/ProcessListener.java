package app.audioprocess;

/**
 * Told by ClipProcessDelegate's message handler once a processed file has replaced the selection
 * of the current project (RMPrj.applyOperation succeeded).
 */
public interface ProcessListener {
    void onProcessFinished();
}
