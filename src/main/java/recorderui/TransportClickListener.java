package recorderui;

import android.view.View;

import com.midatia.ezaudiocut_mt_android.ui.recorder.ServerRecorderActivity;

/**
 * The recorder's transport buttons. Kind 0: record/pause/resume (before the service is bound the
 * start waits for it); 1: complete, which stores the take; 2: lock/unlock the controls.
 */
public final class TransportClickListener implements View.OnClickListener {
    public final ServerRecorderActivity activity;
    public final int kind;

    public TransportClickListener(ServerRecorderActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                if (activity.recordingSession == null) {
                    activity.startPending = true;
                } else {
                    activity.toggleRecording();
                }
                return;
            case 1:
                ServerRecorderActivity.stopRecording(activity);
                return;
            default:
                activity.isLocked = !activity.isLocked;
                activity.updateControls();
        }
    }
}
