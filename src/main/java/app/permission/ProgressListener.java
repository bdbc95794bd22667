/*
 * Reads and writes one integer progress value; implementations set its range.
 */
package app.permission;

public interface ProgressListener {
    void setProgress(int progress);

    int getProgress();
}
