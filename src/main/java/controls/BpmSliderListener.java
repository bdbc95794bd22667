package controls;

/**
 * Receives RMMetronomrBPMSlider's vertical drags in whole pixels, upward positive.
 */
public interface BpmSliderListener {
    void onDrag(int dy);
}
