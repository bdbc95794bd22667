package app.callbacks;

import app.melmeno.NoiseWorkflowRunnable;

import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseReductionWorkflowActivity;

import request.ActionListener;

/**
 * Outcome of the microphone request made by the noise-reduction workflow's record button
 * (target the NoiseReductionWorkflowActivity): a grant starts the recording, a denial enables
 * the record button again; both run on the activity's main handler.
 */
public final class PermissionResultCallback extends ActionListener {
    public final Object target;
    public final int kind;

    public PermissionResultCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onAction(int requestCode) {
        ((NoiseReductionWorkflowActivity) target).mainHandler.post(new NoiseWorkflowRunnable(this, 1));
    }

    @Override
    public void onDenied(int requestCode) {
        ((NoiseReductionWorkflowActivity) target).mainHandler.post(new NoiseWorkflowRunnable(this, 0));
    }
}
