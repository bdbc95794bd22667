package app.listeners;

import android.content.DialogInterface;

import app.melmeno.NoiseReductionState;

/**
 * Dialog button handler; kind picks the job. Kind 7: the cancel button of the one-tap noise
 * reduction progress dialog stops its worker (NoiseReductionTask sees cancelled and cleans up).
 */
public final class ActionDispatcher implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public ActionDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 7: {
                NoiseReductionState state = (NoiseReductionState) target;
                state.cancelled = true;
                Thread worker = state.worker;
                if (worker != null) {
                    worker.interrupt();
                }
                return;
            }
            default:
                return;
        }
    }
}
