package app.bravinix;

/**
 * Per-track mute, solo, record-arm and monitoring flags plus pan value.
 */
public final class TrackState {
    public boolean muted;
    public boolean soloed;
    public boolean recordArmed;
    public boolean monitoring;
    public float pan;
}
