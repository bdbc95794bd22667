package filters;

/**
 * Told the new pitch of an RMPitchSliderView, in semitones (-12..12).
 */
public interface PitchChangeListener {
    void onPitchChanged(float pitchKey);
}
