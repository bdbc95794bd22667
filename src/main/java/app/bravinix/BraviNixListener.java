/*
 * Receives recording-service callbacks and turns each into a UI or stream update on the activity
 * it holds. Level callbacks drive either the mic-settings meters or the main meters, and pause,
 * mute and state changes refresh the toolbar, the track view, the time text or the auto-save
 * indicator. When a take starts in record mode 2, it either restarts playback from the top or
 * resets the stream, depending on the loop-play preference.
 */
package app.bravinix;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.View;

import recservice.RecordListener;
import recservice.RecordServiceBinder;

import com.midatia.core.IdCounter;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.momitor.MicSettingView;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMonitorNavView;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;

import java.lang.ref.Reference;

public final class BraviNixListener implements RecordListener {
    public final BraviNixActivity activity;

    public BraviNixListener(BraviNixActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished(boolean isRecordMode, boolean isAIRecord) {
        // The end handler is created on first finish and stored on the activity, so later finishes
        // reuse the same object.
        if (activity.animatorState == null) {
            activity.animatorState = new RecordEndHandler(activity);
        }
        activity.animatorState.update(isRecordMode, isAIRecord);
    }

    @Override
    public void onChannelLevel(short left, short right) {
        // Mic levels go to the meters only while the clip popup is showing and the weakly held
        // monitor nav view is still alive; otherwise they are dropped.
        boolean showing = (activity.clipPopup == null || activity.monitorNavRef == null || activity.monitorNavRef.get() == null) ? false : activity.clipPopup.isShowing();
        if (showing) {
            Reference<RMMonitorNavView> monitorNavRef = activity.monitorNavRef;
            RMMonitorNavView rMMonitorNavView = (monitorNavRef != null) ? monitorNavRef.get() : null;
            if (rMMonitorNavView == null) return;
            MicSettingView micSetting = rMMonitorNavView.getMonitorView().getMicSettingView();
            // The meters are written only when the mic settings view is visible, so hidden meters
            // are left unchanged.
            if (micSetting.getVisibility() != View.VISIBLE) return;
            micSetting.micMonitorView.leftMeter.setPcm(left);
            micSetting.micMonitorView.rightMeter.setPcm(right);
        }
    }

    @Override
    public void onSamplePosition(short left, short right) {
        activity.setMeterLevels(left, right);
    }

    @Override
    public void onStart() {
        // Only record mode 2 reacts to a start; other modes leave playback untouched.
        if (activity.getRecordMode() == 2) {
            SharedPreferences settings = (SharedPreferences) PresetSettings.instance.prefs;
            // A missing key counts as loop play on.
            boolean ret = settings.getBoolean("isMTLoopPlay", true);
            if (ret) {
                RecordServiceBinder recordService = activity.recordService;
                if (recordService != null) {
                    // One number from the shared counter is passed to both the stop and the
                    // restart, so both requests carry the same id and timestamp pair.
                    long seq = IdCounter.counter.incrementAndGet();
                    long now = SystemClock.elapsedRealtimeNanos();
                    recordService.stopStream(seq);
                    // The head cursor goes back to 0 before restarting, so the loop plays from the
                    // beginning.
                    RecordServiceBinder.currentProject().setHeadCursor(0);
                    recordService.startPlayStream(false, seq, now);
                }
            } else {
                // Without loop play the stream is reset rather than restarted, and the cursor
                // reset and full refresh still run even when no service is bound.
                RecordServiceBinder recordService2 = activity.recordService;
                if (recordService2 != null) {
                    recordService2.resetStream();
                }
                BraviNixActivity.currentProject().setHeadCursor(0);
                activity.refreshAll();
            }
        }
    }

    @Override
    public void onPause() {
        BraviNixActivity.ensureCursorVisible(activity);
        activity.updateToolBar();
        activity.trackControl.refreshTrack();
        activity.updateTimeText();
    }

    @Override
    public void onStateChanged(boolean state) {
        int def = BraviNixActivity.DEFAULT_MODE;
        View saveButton = activity.autoSaveIndicator;
        if (saveButton != null) {
            // GONE rather than INVISIBLE, so the hidden indicator takes no layout space.
            saveButton.setVisibility(state ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onMuteChanged(boolean mute) {
        BraviNixActivity.ensureCursorVisible(activity);
        // Unmuting needs only the track and time text redrawn; muting triggers the heavier full
        // refresh.
        if (!mute) {
            activity.trackControl.refreshTrack();
            activity.updateTimeText();
        } else {
            activity.refreshAll();
        }
    }
}
