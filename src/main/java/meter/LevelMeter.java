package meter;

/**
 * Peak meter of the standalone recorder: the recorder's data callback tracks the peak and, every
 * interval frames, hands it to the listener and starts over.
 */
public final class LevelMeter {
    public interface Listener {
        void onLevel(int peak);
    }

    public Listener listener;
    public int interval;
    public int remaining;
    public int peak;

    public void reset() {
        peak = 0;
        remaining = interval;
    }
}
