package listeners;

/**
 * Listener slot of TempoBPMSettingView; the view hands the chosen BPM to the page's
 * RateChangeListener as a speed.
 */
public interface TempoChangeListener {
    void applySpeed(float speed);
}
