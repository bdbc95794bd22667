package app.audioprocess;

/** Receives the tempo that BpmController detected for the left and right channel. */
public interface BpmListener {
    void onBpmComplete(int left, int right);
}
