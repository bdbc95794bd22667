package app.probe;

/**
 * What a project folder holds: whether its project file loads, and its length in milliseconds.
 */
public final class AudioProbeResult {
    public final boolean valid;
    public final long duration;

    public AudioProbeResult(boolean valid, long duration) {
        this.valid = valid;
        this.duration = duration;
    }
}
