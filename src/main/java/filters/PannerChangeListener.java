package filters;

/**
 * Listener slot of RMPannerSliderView. The slider never calls it: it reads the listener's target
 * (a TaggedHolder of kind 24 holding the parent RMPitchSliderView) and updates that directly.
 */
public interface PannerChangeListener {
}
