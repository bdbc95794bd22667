/*
 * Runs one of seven click actions, picked by the action code passed at construction. The three
 * Object fields are cast to different types in each branch, so whoever builds the listener must
 * pair the code with matching objects or the cast throws. Codes 0 to 5 sync a track checkbox,
 * export from the multi-track editor, remove a marker, respond to an ad unlock check, export from
 * the single-clip editor, and remove a marker on the single-track control. Any other code starts
 * left/right channel separation on a worker thread behind a progress dialog.
 */
package app.torlaren.dialog;

import app.recorder.EncoderConfig;

import app.importaudio.MixedListAdapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.midatia.core.RMAudioClipMarkerInfo;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.core.RMRuomu.RMRuomu;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.common.ContentDialog;
import com.midatia.ezaudiocut_mt_android.ui.common.ExportDialog;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.spleeterui.TorlarenResultActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

import e7.CompletionHandler;

import ads.AdManager;

import app.export.AdUnlockSession;

import app.export.ExportDelegate;

import java.util.UUID;

import app.tasks.TaskRunnable;

import app.bravinix.ClipDragHandler;
import app.bravinix.SoundEditAction;

import util.ActivityUtils;

import app.melmeno.TempFileSession;

import playback.PlaybackEngine;

import app.audioprocess.ClipProcessDelegate;
import app.audioprocess.DialogClickListener;
import app.audioprocess.ProcessState;

import util.StringUtils;

import app.filterdialog.ControlPanel;
import app.tasks.KindRunnable;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick; any value outside 0 to 5 falls to the default branch.
     */
    public final int action;
    /**
     * The meaning of holder, target and host depends on action; for code 1 they are an
     * ExportDialog, a SoundEditAction and a BraviNixActivity.
     */
    public final Object holder;
    public final Object target;
    public final Object host;

    public ActionClickListener(Object host, Object holder, Object target, int action) {
        this.action = action;
        this.holder = holder;
        this.target = target;
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            // Copies the row checkbox into the item's selected flag, then reaches the owning
            // result activity through the adapter so it can recompute its save state.
            case 0:
                ((SelectableItem) holder).selected = ((TrackViewHolder) target).selectCheckBox.isChecked();
                ((TorlarenResultActivity) ((MixedListAdapter) host).owner).updateSaveState();
                return;
            case 1:
                ExportDialog dialog = (ExportDialog) holder;
                int formatIndex = dialog.formatIndex;
                EncoderConfig config;
                // The dialog's custom encoder config is used only when high quality is on and a
                // config exists; otherwise one is built from the quality, format and channel
                // indexes.
                if (!dialog.highQuality || (config = dialog.customConfig) == null) {
                    config = EncoderConfig.createForFormat(dialog.qualityIndex, dialog.formatIndex, dialog.channelIndex);
                }
                String customName = dialog.nameField.getText().toString().trim();
                // A blank or all-whitespace name falls back to the dialog's fileName.
                if (customName == null || customName.length() == 0) {
                    customName = dialog.fileName;
                }
                boolean saveMark = dialog.markerCheckBox.isChecked();
                dialog.dismiss();
                dialog.saveExportSettings();
                BraviNixActivity activity = (BraviNixActivity) host;
                // The export handle is kept on the activity, and the export is then recorded with
                // the ad gate under the action's parameter.
                activity.exportDelegate = ExportDelegate.start(activity, formatIndex, config, customName, saveMark);
                SoundEditAction soundEditAction = (SoundEditAction) target;
                AdManager.getInstance().gate.recordExport(soundEditAction.parameter, true);
                return;
            case 2:
                MTTrackControl trackControl = (MTTrackControl) host;
                RMAudioClipMarkerInfo markerInfo = (RMAudioClipMarkerInfo) holder;
                // The marker is removed only if the control grants mode 2, and that mode is
                // cleared afterward. The layout refreshes only when removal succeeds, and the
                // popup is dismissed in every case.
                if (trackControl.requestMode(2)) {
                    if (EZAudioCutMTAPP.instance.mainEngine.getProject().removeMarker(markerInfo.nTrack, markerInfo.nObjIndex, markerInfo.markerIndex)) {
                        trackControl.refreshLayout();
                    }
                    trackControl.clearMode(2);
                }
                ((PopupWindow) target).dismiss();
                return;
            // Result of the unlock check: -1 opens the VIP page; 1 hides the unlock mask, label
            // and button (8 is View.GONE) and calls RMRuomu.FxS; 2 does both. Any other value does
            // nothing.
            case 3:
                ControlPanel panel = (ControlPanel) target;
                ClipSingleEditActivity single = (ClipSingleEditActivity) host;
                AdManager adManager = AdManager.getInstance();
                AdUnlockSession unlockSession;
                if (adManager != null) {
                    unlockSession = adManager.unlockSession;
                } else {
                    unlockSession = null;
                }
                int exportAllowed = unlockSession.checkExportAllowed((Activity) holder, new CompletionHandler(18));
                if (exportAllowed == -1) {
                    ActivityUtils.openVipPage(single);
                } else {
                    if (exportAllowed == 1) {
                        panel.unlockMask.setVisibility(8);
                        panel.unlockLabel.setVisibility(8);
                        panel.unlockButton.setVisibility(8);
                        RMRuomu.FxS();
                    } else if (exportAllowed == 2) {
                        ActivityUtils.openVipPage(single);
                        panel.unlockMask.setVisibility(8);
                        panel.unlockLabel.setVisibility(8);
                        panel.unlockButton.setVisibility(8);
                        RMRuomu.FxS();
                    }
                }
                return;
            // Same steps as code 1, but for the single-clip editor: the handle goes into
            // playbackSession, and the SoundEditAction is applied instead of being recorded with
            // the ad gate.
            case 4:
                ExportDialog dialog2 = (ExportDialog) holder;
                int formatIndex2 = dialog2.formatIndex;
                EncoderConfig config2;
                if (!dialog2.highQuality || (config2 = dialog2.customConfig) == null) {
                    config2 = EncoderConfig.createForFormat(dialog2.qualityIndex, dialog2.formatIndex, dialog2.channelIndex);
                }
                String customName2 = dialog2.nameField.getText().toString().trim();
                if (customName2 == null || customName2.length() == 0) {
                    customName2 = dialog2.fileName;
                }
                boolean saveMark2 = dialog2.markerCheckBox.isChecked();
                dialog2.dismiss();
                dialog2.saveExportSettings();
                ClipSingleEditActivity singleActivity = (ClipSingleEditActivity) host;
                singleActivity.playbackSession = ExportDelegate.start(singleActivity, formatIndex2, config2, customName2, saveMark2);
                ((SoundEditAction) target).apply();
                return;
            case 5:
                ClipDragHandler dragHandler = (ClipDragHandler) host;
                RMAudioClipMarkerInfo markerInfo2 = (RMAudioClipMarkerInfo) holder;
                ((STTrackControl) dragHandler.target).setInOperate(true);
                if (EZAudioCutMTAPP.instance.mainEngine.getProject().removeMarker(markerInfo2.nTrack, markerInfo2.nObjIndex, markerInfo2.markerIndex)) {
                    ((STTrackControl) dragHandler.target).refreshView();
                }
                ((STTrackControl) dragHandler.target).setInOperate(false);
                ((PopupWindow) target).dismiss();
                return;
            // Dismisses the confirm dialog and reads its optional extra checkbox, where a missing
            // checkbox means false, then starts channel separation. Every exit path, early or not,
            // ends by applying the SoundEditAction.
            default:
                ((ContentDialog) holder).dismiss();
                ClipProcessDelegate clipProcess = (ClipProcessDelegate) host;
                CheckBox checkBox = (CheckBox) ((ContentDialog) holder).extraView;
                boolean isChecked = false;
                if (checkBox != null) {
                    isChecked = checkBox.isChecked();
                }
                Context context = clipProcess.getActivity();
                // With no activity, or no current project below, the action ends without starting
                // anything.
                if (context == null) {
                    ((SoundEditAction) target).apply();
                    return;
                }
                // Output files are written into the project directory, so the path ends with a
                // slash.
                String savePath = StringUtils.concat(EZAudioCutMTAPP.instance.mainEngine.getProjectDir(), "/");
                RMPrj prj = PlaybackEngine.currentProject();
                if (prj == null) {
                    ((SoundEditAction) target).apply();
                    return;
                }

                RMRange range = prj.getSelRange();

                // The session starts not ready and not stopped, sized to the current duration in
                // bytes.
                long durationBytes = PlaybackEngine.selectionLength();
                TempFileSession session = new TempFileSession();
                session.ready = false;
                session.stopped = false;
                session.lengthBytes = durationBytes;
                String message = context.getString(R.string.seprating_lr_channel);
                // The cancel listener shares the same session as the running job.
                DialogClickListener cancelListener = new DialogClickListener(clipProcess, session, 1);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                ProgressDialog2 progressDialog2 = new ProgressDialog2(context);
                progressDialog2.addContentView(inflater.inflate(R.layout.dialog_progress_rm, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                WindowManager.LayoutParams params = progressDialog2.getWindow().getAttributes();
                // Sets the dialog width to 90% of the screen width; for example, 1000 becomes 900.
                params.width = (int) ((float) context.getResources().getDisplayMetrics().widthPixels * 0.9f);
                progressDialog2.getWindow().setAttributes(params);
                if (message != null) {
                    progressDialog2.setDetailText(message);
                }
                progressDialog2.cancelListener = cancelListener;
                // Back and outside touches are turned off, which leaves cancelListener as the
                // dialog's cancel hook.
                progressDialog2.setCanceledOnTouchOutside(false);
                progressDialog2.setCancelable(false);
                // Stored before the stream starts and cleared again on each failure path below.
                clipProcess.progressDialog = progressDialog2;
                // If the stream does not start, the dialog reference is dropped without the dialog
                // ever being shown.
                if (!clipProcess.startStream(prj, range.selBegin, new KindRunnable(21, session))) {
                    clipProcess.progressDialog = null;
                    ((SoundEditAction) target).apply();
                    return;
                }

                ProcessState waveformHandler = new ProcessState(clipProcess, isChecked);
                // If session.ready is already true after startStream, the stream is stopped and no
                // worker starts.
                if (session.ready) {
                    clipProcess.stopStream();
                    clipProcess.progressDialog = null;
                    ((SoundEditAction) target).apply();
                    return;
                }

                // Random UUIDs keep the two output names unique; the full paths are the project
                // directory plus each name, giving <dir>/LRSep_L<uuid>.aac and
                // <dir>/LRSep_R<uuid>.aac.
                session.label = "LRSep_L" + UUID.randomUUID().toString() + ".aac";
                session.outputPath = "LRSep_R" + UUID.randomUUID().toString() + ".aac";
                session.sourcePath = StringUtils.newBuilder(savePath).append(session.label).toString();
                session.tempPath = StringUtils.newBuilder(savePath).append(session.outputPath).toString();
                session.waveformInfo = waveformHandler;
                // ready is set only after all paths and the waveform handler are filled. Because
                // every write happens before Thread.start, the worker sees a complete session.
                session.ready = true;
                TaskRunnable tasks = new TaskRunnable(9, session);
                session.worker = new Thread(tasks);
                session.worker.start();

                // The progress dialog is shown only after the worker thread has started.
                clipProcess.showProgress();
                ((SoundEditAction) target).apply();
                return;
        }
    }
}
