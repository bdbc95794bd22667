package holders;

/**
 * Delegate slot of MTTrackFilterSettingView. MTTrackControl sets an AnimatorState of kind 19 whose
 * target is the track control; the filter list and its spacing read that target.
 */
public interface TrackFilterHolder {
}
