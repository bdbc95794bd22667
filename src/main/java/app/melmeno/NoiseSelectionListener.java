/*
 * Selection listener for NoiseRangeSelectionActivity, reached through the owner's target. Start
 * and cancel do nothing. Confirm stops playback, marks the selection as not cleared and refreshes
 * the track control, with the same steps for every mode and either flag value.
 */
package app.melmeno;

import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseRangeSelectionActivity;

import app.importaudio.RoutedCallback;

// SelectionListener implementation for NoiseRangeSelectionActivity


public final class NoiseSelectionListener implements SelectionListener {
    public final int mode;
    public final RoutedCallback owner;

    public NoiseSelectionListener(RoutedCallback owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm(boolean selectionConfirmed) {
        if (mode != 0) {
            // The cast needs the owner's target to be a NoiseRangeSelectionActivity, or it throws
            // ClassCastException.
            NoiseRangeSelectionActivity activity = (NoiseRangeSelectionActivity)owner.target;
            activity.stopPlayback();
            activity.selectionCleared = false;
            activity.trackControl.refresh();
        } else {
            NoiseRangeSelectionActivity activity = (NoiseRangeSelectionActivity)owner.target;
            activity.stopPlayback();
            activity.selectionCleared = false;
            activity.trackControl.refresh();
        }
    }
}
