/*
 * Runs follow-up work for a PermissionResultCallback whose target is the noise-reduction workflow
 * activity. Action 1 starts recording; action 0 and any other value re-enable the record button.
 * Every case does nothing once the activity's destroyed flag is set.
 */
package app.melmeno;

import app.callbacks.PermissionResultCallback;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseReductionWorkflowActivity;

/** Updates the workflow's record state unless the activity is destroyed. */
public final class NoiseWorkflowRunnable implements Runnable {

    public final int action;
    public final PermissionResultCallback owner;

    public NoiseWorkflowRunnable(PermissionResultCallback owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0 -> {
                PermissionResultCallback callback = owner;
                NoiseReductionWorkflowActivity workflow =
                        (NoiseReductionWorkflowActivity) callback.target;
                // Checking destroyed keeps the views of a torn-down activity from being touched
                // after the permission result arrives late.
                if (!workflow.destroyed)
                    workflow.recordButton.setEnabled(true);
            }
            case 1 -> {
                PermissionResultCallback callback = owner;
                NoiseReductionWorkflowActivity workflow =
                        (NoiseReductionWorkflowActivity) callback.target;
                // Recording starts only if the activity is still alive when this runs.
                if (!workflow.destroyed)
                    workflow.startRecording();
            }
            default -> {
                PermissionResultCallback callback = owner;
                NoiseReductionWorkflowActivity workflow =
                        (NoiseReductionWorkflowActivity) callback.target;
                if (!workflow.destroyed)
                    workflow.recordButton.setEnabled(true);
            }
        }
    }
}
