/*
 * Refreshes the multitrack screen according to an action code chosen at construction. Action 0
 * does no drawing itself: it posts a new task with action 1 to the track control, so the redraw
 * runs later from the view's message queue instead of inside the current call. Actions 1 and the
 * default case each check the activity's state before touching views. Action 2 routes through the
 * activity's window-focus handler.
 */
package app.bravinix;

import android.view.View;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;

/**
 * Runs one of four refreshes on a BraviNixActivity. Action 0 reposts action 1 through the track
 * control, 1 redraws tracks and tool state, 2 calls updateViews(true), and any other value clears
 * firstFocus and refreshes every view.
 */
public final class BraviNixRefreshTask implements Runnable {
    public final int action;
    public final BraviNixActivity activity;

    public BraviNixRefreshTask(BraviNixActivity braviNixActivity, int action) {
        this.action = action;
        this.activity = braviNixActivity;
    }

    @Override
    public final void run() {
        int action = this.action;
        BraviNixActivity braviNixActivity = this.activity;
        switch (action) {
            case 0: {
                int state = BraviNixActivity.DEFAULT_MODE;
                View trackControl = braviNixActivity.trackControl;
                // Without a track control nothing is posted, so the deferred redraw never happens
                // for this request.
                if (trackControl != null) {
                    trackControl.post(new BraviNixRefreshTask(braviNixActivity, 1));
                }
                return;
            }
            case 1:
                // The redraw is skipped when the activity is finishing or destroyed, or when no
                // project is open; the calls below all read project and view state.
                if (!braviNixActivity.isFinishing() && !braviNixActivity.isDestroyed() && BraviNixActivity.currentProject() != null) {
                    braviNixActivity.trackControl.refreshLayout();
                    braviNixActivity.trackControl.invalidateViews();
                    braviNixActivity.updateToolBar();
                    braviNixActivity.updateMenuView();
                    braviNixActivity.updateTimeText();
                }
                return;
            case 2: {
                int state = BraviNixActivity.DEFAULT_MODE;
                // Re-enters the focus handler as if the window had just gained focus, so whatever
                // it does on focus runs again.
                braviNixActivity.onWindowFocusChanged(true);
                return;
            }
            default:
                // firstFocus is cleared before the guard, so it is reset even when the activity is
                // finishing or has no project.
                braviNixActivity.firstFocus = false;
                if (!braviNixActivity.isFinishing() && !braviNixActivity.isDestroyed() && BraviNixActivity.currentProject() != null) {
                    braviNixActivity.trackControl.refreshLayout();
                    // The layout is refreshed first, and then refreshAll updates the rest of the
                    // screen.
                    braviNixActivity.refreshAll();
                }
                return;
        }
    }
}
