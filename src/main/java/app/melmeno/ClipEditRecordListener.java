/*
 * Relays recording-service events to the single-clip editor. Finish events go to one
 * EditEndHandler, created on first use and kept on the activity. Sample values drive the two VU
 * meters. A start event in editor mode 2 either restarts playback from the top when looping is on,
 * or rewinds and redraws. Pause and mute changes sync the view to the head cursor and refresh the
 * time text.
 */
package app.melmeno;

import android.content.SharedPreferences;
import android.os.SystemClock;


import com.midatia.core.IdCounter;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;

import recservice.RecordListener;
import recservice.RecordServiceBinder;

public final class ClipEditRecordListener implements RecordListener {
    public final ClipSingleEditActivity activity;

    public ClipEditRecordListener(ClipSingleEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished(boolean completed, boolean notify) {
        // Created lazily and then reused, so every later finish event updates the same handler.
        if (activity.recordingSession == null) {
            activity.recordingSession = new EditEndHandler(activity);
        }
        activity.recordingSession.update(completed, notify);
    }

    @Override
    public void onChannelLevel(short left, short right) {
    }

    @Override
    public void onSamplePosition(short left, short right) {
        // The left and right values go straight to the two VU meters, while onChannelLevel ignores
        // its values.
        activity.transportView.leftVuMeter.setPcm(left);
        activity.transportView.rightVuMeter.setPcm(right);
    }

    @Override
    public void onStart() {
        if (activity.getEditorMode() != 2) {
            return;
        }

        // Looping defaults to on when the preference has never been stored.
        boolean loopPlay = ((SharedPreferences) PresetSettings.instance.prefs).getBoolean("isMTLoopPlay", true);
        if (loopPlay) {
            if (activity.editSession != null) {
                // One fresh id from the shared counter is used for both the stop and the restart,
                // and the head cursor is reset to zero between them, so playback resumes from the
                // start.
                long id = IdCounter.counter.incrementAndGet();
                long start = SystemClock.elapsedRealtimeNanos();
                activity.editSession.stopStream(id);
                RecordServiceBinder.currentProject().setHeadCursor(0L);
                activity.editSession.startPlayStream(false, id, start);
            }
        } else {
            if (activity.editSession != null) {
                activity.editSession.resetStream();
            }
            ClipSingleEditActivity.currentProject().setHeadCursor(0L);
            activity.refreshTrackViews();
        }
    }

    @Override
    public void onPause() {
        boolean moved = ClipSingleEditActivity.followHeadCursor(activity);
        activity.updateToolbar();
        // Track views are invalidated here only when followHeadCursor returned false and the
        // control is not destroyed.
        if (!moved && !activity.trackControl.destroyed) {
            activity.trackControl.trackWavView.invalidate();
            activity.trackControl.timeLineView.invalidate();
        }
        activity.updateTimeText();
    }

    @Override
    public void onMuteChanged(boolean muted) {
        ClipSingleEditActivity.followHeadCursor(activity);
        // Muting refreshes the whole editor, while unmuting only redraws the track views and the
        // time text.
        if (muted) {
            activity.refreshAll();
        } else {
            if (!activity.trackControl.destroyed) {
                activity.trackControl.trackWavView.invalidate();
                activity.trackControl.timeLineView.invalidate();
            }
            activity.updateTimeText();
        }
    }
}
