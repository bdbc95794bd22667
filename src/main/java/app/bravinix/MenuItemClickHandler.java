/*
 * Routes popup menu selections by mode. Mode 0 passes the four channel items to a static helper.
 * Every other mode first checks canExport and shows a toast when it fails; otherwise it opens a
 * dialog, an activity or a background job for the chosen processing item. Each processing branch
 * builds a ClipProcessDelegate over the edit activity and its delegate, and does nothing when that
 * delegate returns no Activity. Noise reduction, center cut and left/right separation must first
 * pass an ad gate keyed by the current duration. The two reverse items show a progress dialog,
 * open a stream over the selection, and start a worker thread that writes a uniquely named file to
 * the project directory.
 */
package app.bravinix;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import ads.AdManager;
import app.audioprocess.ClipProcessDelegate;
import app.audioprocess.DialogClickHandler;
import app.audioprocess.DialogClickListener;
import app.audioprocess.ProgressListener;
import app.audioprocess.TaskId;
import app.melmeno.ListPickerDialog;
import app.melmeno.LoudnessSettingsDialog;
import app.melmeno.MuteDurationDialog;
import app.melmeno.TempAudioFiles;
import app.importaudio.MultiClickListener;
import app.listeners.ClickHandler;
import playback.PlaybackEngine;
import app.recorder.EncoderConfig;
import app.torlaren.dialog.ActionClickListener;
import app.tasks.KindRunnable;
import util.StringUtils;
import audio.torlaren.Separator;
import com.midatia.core.BackgroundTask;
import com.midatia.core.RMAudioIndexInfo;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseReductionWorkflowActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseProjectOptAcivity;
import com.midatia.ezaudiocut_mt_android.ui.common.ContentDialog;
import com.midatia.ezaudiocut_mt_android.ui.common.DismissClickListener;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android_cn.R;

import java.util.UUID;
import holders.RoleHolder;

/**
 * Popup menu listener. Mode 0 handles channel items for a BraviNixActivity. Any other mode handles
 * processing items for a ClipSingleEditActivity, and the activity must be of that type or the
 * casts throw.
 */
public final class MenuItemClickHandler implements PopupMenu.OnMenuItemClickListener {
    public final int mode;
    public final BaseProjectOptAcivity activity;

    public MenuItemClickHandler(BaseProjectOptAcivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int mode = this.mode;
        BaseProjectOptAcivity baseProjectOptAcivity = this.activity;
        switch (mode) {
            case 0:
                // For unrecognized items the helper returns false, and that value is passed back
                // as not handled.
                return handleBraviNixMute((BraviNixActivity) baseProjectOptAcivity, menuItem);
            default: {
                // The format name is read up front because both reverse branches use it as the
                // output file extension.
                String strFormatName = EncoderConfig.formatName(4);
                ((ClipSingleEditActivity) baseProjectOptAcivity).refreshAll();
                // When canExport fails, only a toast is shown and no item is processed; the method
                // still returns true.
                if (!((ClipSingleEditActivity) baseProjectOptAcivity).canExport()) {
                    ClipSingleEditActivity singleEditActivity = (ClipSingleEditActivity) baseProjectOptAcivity;
                    singleEditActivity.showToast(singleEditActivity.getString(R.string.track_have_no_audio));
                } else if (menuItem.getItemId() == R.id.menu_nr) {
                    ClipSingleEditActivity singleEditActivity = (ClipSingleEditActivity) baseProjectOptAcivity;
                    ClipProcessDelegate clipProcessDelegate = new ClipProcessDelegate(singleEditActivity, singleEditActivity.delegate);
                    Activity activity = clipProcessDelegate.getActivity();
                    if (activity != null) {
                        // The value from PlaybackEngine.currentDuration() is both wrapped in the
                        // TaskId and passed to the ad gate.
                        long clipId = PlaybackEngine.currentDuration();
                        TaskId taskId = new TaskId(clipId);
                        // The warning dialog opens only when the ad gate returns true. Nothing is
                        // processed here: the positive button's listener receives the delegate and
                        // the TaskId, and the negative button only has a DismissClickListener.
                        if (AdManager.getInstance().gate.checkExportWithAd(activity, clipId)) {
                            Context context = clipProcessDelegate.getActivity();
                            if (context != null) {
                                String string = context.getString(R.string.nr_warning);
                                String string2 = context.getString(R.string.nr_warning_message);
                                String string3 = context.getString(R.string.continue_nr);
                                String string4 = context.getString(R.string.cancel);
                                new AlertDialog.Builder(context).setTitle(string).setMessage(string2)
                                        .setPositiveButton(string3, new DialogClickListener(clipProcessDelegate, taskId, 0))
                                        .setNegativeButton(string4, new DismissClickListener(10)).create().show();
                            }
                        }
                    }
                } else if (menuItem.getItemId() == R.id.menu_profile_nr) {
                    ClipSingleEditActivity singleEditActivity = (ClipSingleEditActivity) baseProjectOptAcivity;
                    // The viewport is saved and profileWorkflowActive is set before the activity
                    // check, so both change even when no workflow activity is launched.
                    RMPrj project = ClipSingleEditActivity.currentProject();
                    if (project != null) {
                        singleEditActivity.saveViewport(project);
                        singleEditActivity.profileWorkflowActive = true;
                    }
                    Activity activity = new ClipProcessDelegate(singleEditActivity, singleEditActivity.delegate).getActivity();
                    // The delegate is built only to reach its Activity; the launch also needs a
                    // current project on PlaybackEngine.
                    if (activity != null && PlaybackEngine.currentProject() != null) {
                        Intent intent = new Intent(activity, NoiseReductionWorkflowActivity.class);
                        Intent launchIntent = activity.getIntent();
                        // range_track takes the launch intent's nEditTrack extra, or 0 when there
                        // is no intent or no extra, and it is clamped to at least 0. For example,
                        // -1 becomes 0 and 2 stays 2.
                        intent.putExtra("range_track",
                                Math.max(0, launchIntent == null ? 0 : launchIntent.getIntExtra("nEditTrack", 0)));
                        // The result is delivered back to this activity with request code 7200.
                        activity.startActivityForResult(intent, 7200);
                    }
                } else if (menuItem.getItemId() == R.id.menu_centercut) {
                    ClipSingleEditActivity singleEditActivity = (ClipSingleEditActivity) baseProjectOptAcivity;
                    ClipProcessDelegate clipProcessDelegate = new ClipProcessDelegate(singleEditActivity, singleEditActivity.delegate);
                    Activity activity = clipProcessDelegate.getActivity();
                    if (activity != null) {
                        long clipId = PlaybackEngine.currentDuration();
                        // The action is built before the gate so that it can be handed to the
                        // dialog's choice handler.
                        SoundEditAction soundEditAction = new SoundEditAction(2, clipId);
                        if (AdManager.getInstance().gate.checkExportWithAd(activity, clipId)) {
                            Context context = clipProcessDelegate.getActivity();
                            if (context != null) {
                                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                ListPickerDialog filterGainDialog = new ListPickerDialog(context, R.style.FilterGainDialog);
                                // Sets layoutMode to 0 before the content view is attached.
                                filterGainDialog.layoutMode = 0;
                                filterGainDialog.addContentView(layoutInflater.inflate(R.layout.view_center_cut_choose, null),
                                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                                WindowManager.LayoutParams attributes = filterGainDialog.getWindow().getAttributes();
                                // Narrows the dialog to 90% of the screen width with truncation, for
                                // example 1080 becomes 972.
                                attributes.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9f);
                                filterGainDialog.getWindow().setAttributes(attributes);
                                filterGainDialog.setCanceledOnTouchOutside(true);
                                // This method starts no processing itself; it only shows the
                                // dialog with this choice handler attached.
                                filterGainDialog.choiceHandler = new RoleHolder(clipProcessDelegate, filterGainDialog, soundEditAction, 23, false);
                                filterGainDialog.show();
                            }
                        }
                    }
                } else if (menuItem.getItemId() == R.id.menu_lrsep) {
                    ClipSingleEditActivity singleEditActivity = (ClipSingleEditActivity) baseProjectOptAcivity;
                    ClipProcessDelegate clipProcessDelegate = new ClipProcessDelegate(singleEditActivity, singleEditActivity.delegate);
                    Activity activity = clipProcessDelegate.getActivity();
                    if (activity != null) {
                        long clipId = PlaybackEngine.currentDuration();
                        SoundEditAction soundEditAction = new SoundEditAction(3, clipId);
                        // As in the other gated branches, no dialog appears when checkExportWithAd
                        // returns false.
                        if (AdManager.getInstance().gate.checkExportWithAd(activity, clipId)) {
                            Context context = clipProcessDelegate.getActivity();
                            if (context != null) {
                                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                ContentDialog contentDialog = new ContentDialog(context, R.style.FilterGainDialog, 1);
                                contentDialog.addContentView(layoutInflater.inflate(R.layout.dialog_left_right_seprate, null),
                                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                                contentDialog.setCanceledOnTouchOutside(true);
                                // The primary button gets an ActionClickListener that holds the
                                // delegate, the dialog and the action, and the secondary button
                                // gets a ClickHandler over the dialog. Each listener is attached
                                // only when the dialog exposes that button.
                                ActionClickListener actionClickListener = new ActionClickListener(clipProcessDelegate, contentDialog, soundEditAction, 6);
                                View primaryView = (Button) contentDialog.primaryView;
                                if (primaryView != null) {
                                    primaryView.setOnClickListener(actionClickListener);
                                }
                                ClickHandler clickHandler = new ClickHandler(16, contentDialog);
                                View secondaryView = (Button) contentDialog.secondaryView;
                                if (secondaryView != null) {
                                    secondaryView.setOnClickListener(clickHandler);
                                }
                                contentDialog.show();
                            }
                        }
                    }
                } else if (menuItem.getItemId() == R.id.menu_torlaren) {
                    ClipSingleEditActivity singleEditActivity = (ClipSingleEditActivity) baseProjectOptAcivity;
                    ClipProcessDelegate clipProcessDelegate = new ClipProcessDelegate(singleEditActivity, singleEditActivity.delegate);
                    Activity activity = clipProcessDelegate.getActivity();
                    if (activity != null) {
                        // The memory floor is checked against the device's total memory, which
                        // MemoryInfo reports in bytes.
                        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                        activityManager.getMemoryInfo(memoryInfo);
                        // Separation needs at least 3 GB of total memory.
                        if (memoryInfo.totalMem < 3221225472L) {
                            // Below the floor, only an informational alert with an OK button is
                            // shown and nothing is processed.
                            String string5 = activity.getString(R.string.can_not_process);
                            new AlertDialog.Builder(activity).setTitle(string5)
                                    .setNegativeButton(activity.getString(R.string.ok), new DismissClickListener(13)).create().show();
                        } else {
                            // Above the floor a second check runs. When Separator.isMemoryLow
                            // reports low memory, a notice lets the user continue through
                            // DialogClickHandler mode 0. Otherwise the process dialog opens at
                            // once.
                            if (!Separator.isMemoryLow(activity)) {
                                clipProcessDelegate.showProcessDialog();
                            } else {
                                String string6 = activity.getString(R.string.low_memory_ai_torlaren_Notice);
                                new AlertDialog.Builder(activity).setTitle(string6)
                                        .setPositiveButton(activity.getString(R.string.continue_process), new DialogClickHandler(clipProcessDelegate, 0))
                                        .setNegativeButton(activity.getString(R.string.ok), new DismissClickListener(11)).create().show();
                            }
                        }
                    }
                } else if (menuItem.getItemId() == R.id.menu_removemute) {
                    ClipSingleEditActivity singleEditActivity = (ClipSingleEditActivity) baseProjectOptAcivity;
                    ClipProcessDelegate clipProcessDelegate = new ClipProcessDelegate(singleEditActivity, singleEditActivity.delegate);
                    // Only the Context is null-checked here; this branch has no ad gate.
                    Context context = clipProcessDelegate.getActivity();
                    if (context != null) {
                        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        MuteDurationDialog muteDurationDialog = new MuteDurationDialog(context, R.style.FilterGainDialog);
                        muteDurationDialog.maxRatio = 30.0;
                        // These fields hold float literals widened to double, so
                        // 0.10000000149011612 is 0.1f and 0.03009999915957451 is 0.0301f.
                        muteDurationDialog.minRatio = 0.10000000149011612;
                        muteDurationDialog.removeMuteValue = 3.0;
                        muteDurationDialog.minSeconds = 0.03009999915957451;
                        muteDurationDialog.maxSeconds = 3.0;
                        muteDurationDialog.miniMuteValue = 0.10000000149011612;
                        muteDurationDialog.replaceChecked = true;
                        muteDurationDialog.addContentView(layoutInflater.inflate(R.layout.dialog_remove_mute, null),
                                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        muteDurationDialog.setCanceledOnTouchOutside(true);
                        // Once the layout is attached, the setters receive 3.0 and 0.1 and the
                        // replace checkbox starts unchecked; the fields above are assigned
                        // separately.
                        muteDurationDialog.setRemoveMuteValue(3.0f);
                        muteDurationDialog.setMiniMuteValue(0.1f);
                        muteDurationDialog.replaceCheckBox.setChecked(false);
                        MultiClickListener multiClickListener = new MultiClickListener(clipProcessDelegate, 8, muteDurationDialog);
                        View okButton = muteDurationDialog.okButton;
                        // Each button is wired only when the dialog exposes it, so a layout
                        // without that button leaves it unbound.
                        if (okButton != null) {
                            okButton.setOnClickListener(multiClickListener);
                        }
                        ClickHandler clickHandler = new ClickHandler(17, muteDurationDialog);
                        View closeButton = muteDurationDialog.closeButton;
                        if (closeButton != null) {
                            closeButton.setOnClickListener(clickHandler);
                        }
                        muteDurationDialog.show();
                    }
                } else if (menuItem.getItemId() == R.id.menu_reverse) {
                    ClipSingleEditActivity singleEditActivity = (ClipSingleEditActivity) baseProjectOptAcivity;
                    ClipProcessDelegate clipProcessDelegate = new ClipProcessDelegate(singleEditActivity, singleEditActivity.delegate);
                    Context context = clipProcessDelegate.getActivity();
                    if (context != null) {
                        // Output directory: the engine's project directory plus a trailing slash,
                        // so the file name can be appended directly.
                        String strB = StringUtils.concat(EZAudioCutMTAPP.instance.mainEngine.getProjectDir(), "/");
                        RMPrj rMPrjO = PlaybackEngine.currentProject();
                        // Without a current project the reverse item does nothing.
                        if (rMPrjO != null) {
                            RMRange range = rMPrjO.getSelRange();
                            // Selection length in stream frames (the worker counts frames).
                            long duration = (long) ((range.selEnd - range.selBegin) / rMPrjO.getTimeScale());
                            TempAudioFiles tempAudioFiles = new TempAudioFiles();
                            // recording starts false; it is tested after startStream and set true
                            // only when the worker thread is launched.
                            tempAudioFiles.recording = false;
                            tempAudioFiles.startTime = 0L;
                            tempAudioFiles.stopped = false;
                            tempAudioFiles.startTime = duration;
                            String string7 = context.getString(R.string.reverse_audio_processing);
                            // Cancel on the progress dialog goes to DialogClickListener mode 2,
                            // together with these temp files.
                            DialogClickListener dialogClickListener = new DialogClickListener(clipProcessDelegate, tempAudioFiles, 2);
                            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            ProgressDialog2 progressDialog = new ProgressDialog2(context);
                            progressDialog.addContentView(layoutInflater.inflate(R.layout.dialog_progress_rm, null),
                                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                            WindowManager.LayoutParams attributes = progressDialog.getWindow().getAttributes();
                            attributes.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9f);
                            progressDialog.getWindow().setAttributes(attributes);
                            if (string7 != null) {
                                progressDialog.setDetailText(string7);
                            }
                            progressDialog.cancelListener = dialogClickListener;
                            progressDialog.setCanceledOnTouchOutside(false);
                            // The dialog cannot be closed by touching outside it or by the back
                            // key, so it closes only from code or through its cancel listener.
                            progressDialog.setCancelable(false);
                            // The dialog is stored on the delegate before startStream, because
                            // both the failure path and the dismiss path below read or clear it
                            // there.
                            clipProcessDelegate.progressDialog = progressDialog;
                            // startStream opens a stream on the project from selBegin, with a
                            // KindRunnable over the temp files. When it returns false, the
                            // delegate's dialog reference is cleared and nothing else happens.
                            if (!clipProcessDelegate.startStream(rMPrjO, range.selBegin, new KindRunnable(24, tempAudioFiles))) {
                                clipProcessDelegate.progressDialog = null;
                            } else {
                                ProgressListener progressListener = new ProgressListener(clipProcessDelegate, 2);
                                // A true recording flag at this point causes the dialog to be
                                // dismissed and cleared instead of a worker being started.
                                if (tempAudioFiles.recording) {
                                    ClipProcessDelegate.dismissDialog(clipProcessDelegate.progressDialog);
                                    clipProcessDelegate.progressDialog = null;
                                } else {
                                    // Each run gets a fresh file name made of Reverse_, a random
                                    // UUID and the format extension, for example
                                    // Reverse_<uuid>.mp3 when the format name is mp3, so repeated
                                    // runs produce distinct files.
                                    tempAudioFiles.projectPath = "Reverse_" + UUID.randomUUID().toString() + "." + strFormatName;
                                    tempAudioFiles.basePath = StringUtils.newBuilder(strB).append(tempAudioFiles.projectPath).toString();
                                    // The progress listener is stored on the temp files and also
                                    // given to the worker task.
                                    tempAudioFiles.lock = progressListener;
                                    tempAudioFiles.recording = true;
                                    (tempAudioFiles.thread = new Thread(new BackgroundTask(tempAudioFiles, 27, progressListener))).start();
                                    clipProcessDelegate.showProgress();
                                }
                            }
                        }
                    }
                } else if (menuItem.getItemId() == R.id.menu_reverse_phase) {
                    ClipSingleEditActivity singleEditActivity = (ClipSingleEditActivity) baseProjectOptAcivity;
                    ClipProcessDelegate clipProcessDelegate = new ClipProcessDelegate(singleEditActivity, singleEditActivity.delegate);
                    Context context = clipProcessDelegate.getActivity();
                    if (context != null) {
                        String strB2 = StringUtils.concat(EZAudioCutMTAPP.instance.mainEngine.getProjectDir(), "/");
                        RMPrj rMPrjO2 = PlaybackEngine.currentProject();
                        if (rMPrjO2 != null) {
                            RMRange range = rMPrjO2.getSelRange();
                            // The worker counts frames of the selection, from selBegin.
                            long jM = PlaybackEngine.selectionLength();
                            TempAudioFiles tempAudioFiles = new TempAudioFiles();
                            tempAudioFiles.recording = false;
                            tempAudioFiles.startTime = 0L;
                            tempAudioFiles.stopped = false;
                            tempAudioFiles.startTime = jM;
                            String string10 = context.getString(R.string.reverse_audio_phase_processing);
                            // The rest of the setup matches the reverse branch, except that the
                            // cancel listener uses mode 3, the stream uses KindRunnable 27, the
                            // worker uses BackgroundTask 26 and ProgressListener uses mode 3.
                            DialogClickListener dialogClickListener = new DialogClickListener(clipProcessDelegate, tempAudioFiles, 3);
                            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            ProgressDialog2 progressDialog = new ProgressDialog2(context);
                            progressDialog.addContentView(layoutInflater.inflate(R.layout.dialog_progress_rm, null),
                                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                            WindowManager.LayoutParams attributes = progressDialog.getWindow().getAttributes();
                            attributes.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9f);
                            progressDialog.getWindow().setAttributes(attributes);
                            if (string10 != null) {
                                progressDialog.setDetailText(string10);
                            }
                            progressDialog.cancelListener = dialogClickListener;
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.setCancelable(false);
                            clipProcessDelegate.progressDialog = progressDialog;
                            if (!clipProcessDelegate.startStream(rMPrjO2, range.selBegin, new KindRunnable(27, tempAudioFiles))) {
                                clipProcessDelegate.progressDialog = null;
                            } else {
                                ProgressListener progressListener = new ProgressListener(clipProcessDelegate, 3);
                                if (tempAudioFiles.recording) {
                                    ClipProcessDelegate.dismissDialog(clipProcessDelegate.progressDialog);
                                    clipProcessDelegate.progressDialog = null;
                                } else {
                                    // The output name uses the same Reverse_ prefix as the plain
                                    // reverse item.
                                    tempAudioFiles.projectPath = "Reverse_" + UUID.randomUUID().toString() + "." + strFormatName;
                                    tempAudioFiles.basePath = StringUtils.newBuilder(strB2).append(tempAudioFiles.projectPath).toString();
                                    tempAudioFiles.lock = progressListener;
                                    tempAudioFiles.recording = true;
                                    (tempAudioFiles.thread = new Thread(new BackgroundTask(tempAudioFiles, 26, progressListener))).start();
                                    clipProcessDelegate.showProgress();
                                }
                            }
                        }
                    }
                } else if (menuItem.getItemId() == R.id.menu_loundnorm) {
                    ClipSingleEditActivity singleEditActivity = (ClipSingleEditActivity) baseProjectOptAcivity;
                    ClipProcessDelegate clipProcessDelegate = new ClipProcessDelegate(singleEditActivity, singleEditActivity.delegate);
                    Context context = clipProcessDelegate.getActivity();
                    if (context != null) {
                        // Loudness normalization is only offered on a 64-bit ABI.
                        String[] strArr = Build.SUPPORTED_ABIS;
                        // An empty ABI list falls straight through to the not-supported alert.
                        if (strArr.length != 0) {
                            // The first ABI whose name contains 64, such as arm64-v8a or x86_64,
                            // opens the dialog and returns at once, so later entries are not
                            // checked.
                            for (String abi : strArr) {
                                if (abi.contains("64")) {
                                    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    LoudnessSettingsDialog loudnessSettingsDialog = new LoudnessSettingsDialog(context, R.style.FilterGainDialog);
                                    // The indexes point into the arrays below: lufsIndex 7 selects
                                    // -13.0, peakIndex 2 selects -2.0 and rangeIndex 6 selects
                                    // 7.0.
                                    loudnessSettingsDialog.lufsIndex = 7;
                                    // LUFS targets run from -6 down to -24 in steps of 1, which
                                    // makes 19 values.
                                    loudnessSettingsDialog.lufsValues = new double[]{-6.0d, -7.0d, -8.0d, -9.0d, -10.0d, -11.0d, -12.0d, -13.0d, -14.0d,
                                            -15.0d, -16.0d, -17.0d, -18.0d, -19.0d, -20.0d, -21.0d, -22.0d, -23.0d, -24.0d};
                                    loudnessSettingsDialog.peakIndex = 2;
                                    // Peak values run from 0 down to -9, which makes 10 entries.
                                    loudnessSettingsDialog.peakValues = new double[]{0.0d, -1.0d, -2.0d, -3.0d, -4.0d, -5.0d, -6.0d, -7.0d, -8.0d, -9.0d};
                                    loudnessSettingsDialog.rangeIndex = 6;
                                    // Range values run from 1 to 20, which makes 20 entries.
                                    loudnessSettingsDialog.rangeValues = new double[]{1.0d, 2.0d, 3.0d, 4.0d, 5.0d, 6.0d, 7.0d, 8.0d, 9.0d, 10.0d, 11.0d,
                                            12.0d, 13.0d, 14.0d, 15.0d, 16.0d, 17.0d, 18.0d, 19.0d, 20.0d};
                                    loudnessSettingsDialog.addContentView(layoutInflater.inflate(R.layout.dialog_lound_normalize, null),
                                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                                    // Touching outside does not close this dialog, unlike the
                                    // remove-mute, center-cut and separation dialogs.
                                    loudnessSettingsDialog.setCanceledOnTouchOutside(false);
                                    MultiClickListener multiClickListener = new MultiClickListener(clipProcessDelegate, 9, loudnessSettingsDialog);
                                    View okButton = loudnessSettingsDialog.okButton;
                                    if (okButton != null) {
                                        okButton.setOnClickListener(multiClickListener);
                                    }
                                    ClickHandler clickHandler = new ClickHandler(18, loudnessSettingsDialog);
                                    View closeButton = loudnessSettingsDialog.closeButton;
                                    if (closeButton != null) {
                                        closeButton.setOnClickListener(clickHandler);
                                    }
                                    loudnessSettingsDialog.show();
                                    return true;
                                }
                            }
                        }
                        // Reached only when no ABI name contains 64 or the list is empty.
                        String string8 = context.getString(R.string.can_not_process_ffmpeg_loundnorm_on_not_arm64);
                        new AlertDialog.Builder(context).setTitle(string8)
                                .setNegativeButton(context.getString(R.string.ok), new DismissClickListener(12)).create().show();
                    }
                }
                // Every item in this mode reports handled, including unknown ids and the case
                // where canExport fails.
                return true;
            }
        }
    }

    /**
     * Applies one of four channel edits to the selected clip. menu_lmute and menu_rmute call
     * setChannelMute with true and false, and menu_llsimulator and menu_rrsimulator call
     * copyChannel with true and false. Each edit needs canEditClips, an open project, and a
     * selection whose object and track indexes are both not -1. When any check fails, the method
     * still returns true without editing.
     */
    private static boolean handleBraviNixMute(BraviNixActivity braviNixActivity, MenuItem menuItem) {
        RMAudioIndexInfo indexInfo;
        if (menuItem.getItemId() == R.id.menu_lmute) {
            // The selection is read inside the condition; because of short-circuiting it is
            // fetched only after clip editing is allowed and a project exists.
            if (!braviNixActivity.canEditClips() || BraviNixActivity.currentProject() == null || (indexInfo = BraviNixActivity.currentProject().getSelectedIndexInfo()).nObjIdx == -1 || indexInfo.nTrkIdx == -1) {
                return true;
            }
            // The edit runs only when requestMode(2) succeeds, and clearMode(2) releases that mode
            // right after. refreshAll runs either way.
            if (braviNixActivity.trackControl.requestMode(2)) {
                BraviNixActivity.currentProject().setChannelMute(indexInfo.nTrkIdx, indexInfo.nObjIdx, true);
                braviNixActivity.trackControl.clearMode(2);
            }
            braviNixActivity.refreshAll();
            return true;
        }
        if (menuItem.getItemId() == R.id.menu_rmute) {
            if (!braviNixActivity.canEditClips() || BraviNixActivity.currentProject() == null) {
                return true;
            }
            RMAudioIndexInfo indexInfo2 = BraviNixActivity.currentProject().getSelectedIndexInfo();
            if (indexInfo2.nObjIdx == -1 || indexInfo2.nTrkIdx == -1) {
                return true;
            }
            if (braviNixActivity.trackControl.requestMode(2)) {
                BraviNixActivity.currentProject().setChannelMute(indexInfo2.nTrkIdx, indexInfo2.nObjIdx, false);
                braviNixActivity.trackControl.clearMode(2);
            }
            braviNixActivity.refreshAll();
            return true;
        }
        if (menuItem.getItemId() == R.id.menu_llsimulator) {
            if (!braviNixActivity.canEditClips() || BraviNixActivity.currentProject() == null) {
                return true;
            }
            RMAudioIndexInfo indexInfo3 = BraviNixActivity.currentProject().getSelectedIndexInfo();
            if (indexInfo3.nObjIdx == -1 || indexInfo3.nTrkIdx == -1) {
                return true;
            }
            if (braviNixActivity.trackControl.requestMode(2)) {
                BraviNixActivity.currentProject().copyChannel(indexInfo3.nTrkIdx, indexInfo3.nObjIdx, true);
                braviNixActivity.trackControl.clearMode(2);
            }
            braviNixActivity.refreshAll();
            return true;
        }
        // Any id other than the four returns false, which is the only unhandled result in this
        // method.
        if (menuItem.getItemId() != R.id.menu_rrsimulator) {
            return false;
        }
        if (!braviNixActivity.canEditClips() || BraviNixActivity.currentProject() == null) {
            return true;
        }
        RMAudioIndexInfo indexInfo4 = BraviNixActivity.currentProject().getSelectedIndexInfo();
        if (indexInfo4.nObjIdx == -1 || indexInfo4.nTrkIdx == -1) {
            return true;
        }
        if (braviNixActivity.trackControl.requestMode(2)) {
            BraviNixActivity.currentProject().copyChannel(indexInfo4.nTrkIdx, indexInfo4.nObjIdx, false);
            braviNixActivity.trackControl.clearMode(2);
        }
        braviNixActivity.refreshAll();
        return true;
    }
}
