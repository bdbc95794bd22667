/*
 * Turns one action callback into a call on the activity, using an id fixed at construction; the
 * index argument is ignored. Id 0 prepares recording, id 1 toggles playback, and any other id
 * starts recording.
 */
package app.bravinix;

import request.ActionListener;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;

public final class BraviNixActionListener extends ActionListener {

    public final int actionId;
    public final BraviNixActivity activity;

    public BraviNixActionListener(BraviNixActivity activity, int id) {
        this.actionId = id;
        this.activity = activity;
    }

    @Override
    public final void onAction(int index) {
        int actionId = this.actionId;
        BraviNixActivity activity = this.activity;
        // Every id outside 0 and 1 falls to the default branch, so a mistyped id records instead
        // of failing.
        switch (actionId) {
            case 0: {
                int state = BraviNixActivity.DEFAULT_MODE;
                activity.prepareRecording();
                break;
            }
            case 1: {
                activity.togglePlayback();
                break;
            }
            default: {
                activity.record();
                break;
            }
        }
    }
}
