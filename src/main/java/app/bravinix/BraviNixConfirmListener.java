/*
 * Dialog click handler that closes the dialog, removes the track at the stored index from the
 * current project, and then refreshes the activity.
 */
package app.bravinix;

import android.content.DialogInterface;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;

public final class BraviNixConfirmListener implements DialogInterface.OnClickListener {
    public final BraviNixActivity activity;
    public final int index;

    public BraviNixConfirmListener(BraviNixActivity braviNixActivity, int index) {
        this.index = index;
        this.activity = braviNixActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        // Removal comes before refreshAll, so the redrawn views no longer include the removed
        // track.
        BraviNixActivity.currentProject().removeTrack(this.index);
        this.activity.refreshAll();
    }
}
