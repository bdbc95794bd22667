/*
 * Clears the editor's busy flag when a task exits, whether or not it was cancelled, and then runs
 * the follow-up action only if the activity is still alive.
 */
package app.melmeno;

import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;

import recservice.TaskExitListener;

public final class ActionCompletionListener implements TaskExitListener {
    public final Runnable onDone;
    public final ClipSingleEditActivity activity;

    public ActionCompletionListener(ClipSingleEditActivity activity, Runnable onDone) {
        this.onDone = onDone;
        this.activity = activity;
    }

    @Override
    public void onTaskExit(boolean cancelled) {
        activity.busy = false;
        if (activity.isAlive()) {
            onDone.run();
        }
    }
}
