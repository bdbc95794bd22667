/*
 * Handles debounced clicks for two jobs, picked by the mode number. Mode 0 exports the current
 * selection: it checks the recording state, the project and the selection length, converts the
 * length to a duration, passes it through the ad gate, and opens an export dialog wired to a sound
 * edit action. Every other mode saves and exits. That path shows a loading dialog and bumps the
 * activity's task ids. It then lets the bound record service stop recording with a completion
 * callback, or, when no service is bound, stops playback locally and captures the project
 * screenshot directly.
 */
package app.bravinix;

import android.util.Log;
import android.view.View;

import com.midatia.core.RMRange;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.AppContext;
import com.midatia.ezaudiocut_mt_android.ui.common.DebouncedClickListener;
import com.midatia.ezaudiocut_mt_android.ui.common.ExportDialogClickListener;
import com.midatia.ezaudiocut_mt_android.ui.common.ExportDialog;
import com.midatia.ezaudiocut_mt_android_cn.R;

import ads.AdManager;
import dialog.LoadingDialog;
import app.permission.NoticeHudManager;
import recservice.RecordServiceBinder;
import app.torlaren.dialog.ActionClickListener;
import util.ActivityUtils;

public final class BraviNixTask extends DebouncedClickListener {
    public final int mode;
    public final BraviNixActivity activity;

    public BraviNixTask(BraviNixActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onDebouncedClick() {
        BraviNixActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                // Export is refused while recording or in record mode 3.
                if (activity.trackControl.inRecord || activity.getRecordMode() == 3) {
                    NoticeHudManager.show(activity, activity.getString(R.string.please_stop_rec), "");
                    return;
                }
                if (BraviNixActivity.currentProject() == null) {
                    NoticeHudManager.show(activity, activity.getString(R.string.no_audio_in_track), null);
                    return;
                }
                RMRange selection = BraviNixActivity.currentProject().getSelRange();
                // A selection of zero or negative length counts as having no audio.
                if (selection.selEnd - selection.selBegin <= 0) {
                    NoticeHudManager.show(activity, activity.getString(R.string.no_audio_in_track), null);
                    return;
                }
                activity.stopTransport();
                RMRange range = BraviNixActivity.currentProject().getSelRange();
                // Selection length is divided by the position scale, then by 44.1. Example: 441000
                // frames at scale 1 give 441000 / 44.1 = 10000 ms. This value is what the duration
                // check and the dialog receive.
                long sec = (long) ((long) ((range.selEnd - range.selBegin) / BraviNixActivity.currentProject().getTimeScale()) / 44.1f);
                final SoundEditAction soundAction = new SoundEditAction(0, sec);
                // The limit's notice shows this duration.
                AdManager.getInstance().gate.durationLabel = ActivityUtils.formatTime(sec);
                // The gate can veto exports above its duration limit. When it does, no dialog
                // opens.
                if (!AdManager.getInstance().gate.checkLongExport(activity, sec)) {
                    return;
                }
                RMRange range2 = BraviNixActivity.currentProject().getSelRange();
                // Same formula as above, recomputed from a fresh read of the selection for the
                // dialog.
                long sec1 = (long) ((long) ((range2.selEnd - range2.selBegin) / BraviNixActivity.currentProject().getTimeScale()) / 44.1f);
                ExportDialog exportDialog = new AppContext(activity, 0).build();
                exportDialog.durationMs = sec1;
                exportDialog.updateDetailText();
                // The close button and the dialog's clickListener share one listener built with
                // kind 3.
                ExportDialogClickListener closeListener = new ExportDialogClickListener(exportDialog, 3);
                exportDialog.clickListener = closeListener;
                View closeButton = exportDialog.closeButton;
                if (closeButton != null) {
                    closeButton.setOnClickListener(closeListener);
                }
                final ExportDialog dialog = exportDialog;
                // OK passes the dialog and the sound edit action to ActionClickListener kind 1.
                ActionClickListener okListener = new ActionClickListener(activity, dialog, soundAction, 1);
                View p = dialog.okButton;
                if (p != null) {
                    p.setOnClickListener(okListener);
                }
                dialog.show();
                return;
            default:
                // actionPending blocks a second save while one is in progress.
                if (activity.actionPending) {
                    return;
                }
                activity.actionPending = true;
                activity.recordRequestId += 1L;
                String message = activity.getString(R.string.saving_clip);
                LoadingDialog hud = LoadingDialog.create(activity);
                hud.applyStyle();
                hud.setLabel(message);
                hud.applySettings();
                hud.show();
                activity.projectHud = hud;
                // The new screenshot task id goes both to the callback and to the direct capture,
                // so the finished capture can be matched to this request.
                long token2 = activity.screenshotTaskId + 1;
                activity.screenshotTaskId = token2;
                RecordServiceBinder recordServiceBinder = activity.recordService;
                if (recordServiceBinder != null) {
                    // With the service bound, the callback drives what follows and the local stop
                    // path is skipped.
                    recordServiceBinder.stopRecording(false, true, new SaveCompletionCallback(activity, token2, hud));
                    return;
                } else {
                    Log.w("BraviNixActivity", "\u4fdd\u5b58\u9000\u51fa\u65f6\u97f3\u9891\u670d\u52a1\u672a\u8fde\u63a5\uff0c\u4f9d\u9760\u672c\u5730\u505c\u6b62\u548c\u6062\u590d\u7f13\u5b58\u515c\u5e95");
                    // Without a service, playback and the stream manager are stopped here before
                    // the screenshot is captured.
                    activity.stopTransport();
                    RMStreamManager streamManager = BraviNixActivity.currentStreamManager();
                    if (streamManager != null) {
                        streamManager.stop();
                    }
                    activity.captureProjectScreenshot(token2, hud);
                    return;
                }
        }
    }
}
