package listeners;

/**
 * Receives RMVolumeSliderView's progress (0..1) on every touch step, with the touch stage.
 */
public interface VolumeChangeListener {
    void onVolumeChanged(int stage, float progress);
}
