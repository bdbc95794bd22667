package meter;

import android.content.DialogInterface;

import com.midatia.ezaudiocut_mt_android.ui.recorder.ServerRecorderActivity;

/**
 * The standalone recorder screen as its recording session sees it. As the listener of the "stop
 * recording first" dialog, its Stop button ends the take.
 */
public final class RecorderCallback implements DialogInterface.OnClickListener {
    public final ServerRecorderActivity activity;

    public RecorderCallback(ServerRecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.stopDialog = null;
        if (which == DialogInterface.BUTTON_POSITIVE && !activity.destroyed) {
            ServerRecorderActivity.stopRecording(activity);
        }
    }
}
