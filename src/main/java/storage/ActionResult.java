package storage;

/**
 * One storage reading. Status 1: enough space, 2: low, 3: too low to edit, 4: unknown (bytes -1).
 * The timestamp is SystemClock.elapsedRealtime() at the reading; 0 means never read.
 */
public final class ActionResult {
    public final int status;
    public final long availableBytes;
    public final long totalBytes;
    public final long timestamp;

    public ActionResult(int status, long availableBytes, long totalBytes, long timestamp) {
        this.status = status;
        this.availableBytes = availableBytes;
        this.totalBytes = totalBytes;
        this.timestamp = timestamp;
    }
}
