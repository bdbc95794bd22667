package app.audioprocess;

/** Values written back to the volume/pan info after BPM detection. */
public final class VolPanState {
    /**
     * Written back through setPitch, setRate and setNaturePitch in restoreVolPan.
     */
    public float volume;
    public float pan;
    public boolean muted;
}
