/*
 * Routes clicks from several unrelated screens by the kind given at construction, casting target
 * and owner to the types that kind expects. Kinds 0 and 2 take the URL from a network-audio dialog
 * and start a download with a progress dialog. Kind 3 previews an audio row or toggles its
 * selection, and kinds 4 to 6 take a filter settings view out of its container. Kind 7 deletes a
 * volume point from the loaded project, kind 8 starts a mute-removal job on a worker thread, and
 * any other kind sends loudness settings to a normalize task on the UI thread. Both download
 * branches number each request with a counter on the owning screen and pass that number to the
 * progress and completion callbacks.
 */
package app.importaudio;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.audio.detail.AudioItemHolder;
import app.audio.detail.MediaListAdapter;
import app.audioprocess.ClipProcessDelegate;
import app.audioprocess.NormalizeTask;
import app.audioprocess.ProgressListener;
import app.audioprocess.RecordSession;
import app.bravinix.ClipDragHandler;
import app.melmeno.LoudnessSettingsDialog;
import app.melmeno.MuteDurationDialog;
import audio.tasks.TypedWrapper;
import com.downloader.PRDownloader;
import com.downloader.request.DownloadRequest;
import playback.PlaybackEngine;
import app.recorder.EncoderConfig;
import app.state.StateHolder;
import app.tasks.TaskRunnable;

import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.core.RMVolPointDisInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioListFragment;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.common.NetworkAudioDialog;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.common.RecordRecoveryController;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMDelaySettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMEQSettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMReverbSettingView;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

import app.listeners.DialogClickListener;
import app.tasks.KindRunnable;

import java.util.UUID;

public final class MultiClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;
    public final Object owner;

    /**
     * Arguments come in the order owner, kind, target. The other constructor takes target first,
     * so callers must match the order to the overload.
     */
    public MultiClickListener(Object owner, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.owner = owner;
    }

    // The boolean only distinguishes this overload.
    public MultiClickListener(Object target, Object owner, int kind, boolean overloadMarker) {
        this.kind = kind;
        this.target = target;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {

        int multiClickKind = this.kind;

        switch (multiClickKind) {

            case 0:
                NetworkAudioDialog dialog = (NetworkAudioDialog) target;
                String url = dialog.extractUrl();
                Log.e("String", url);
                dialog.dismiss();
                ImportAudioActivity activity = (ImportAudioActivity) owner;
                // Clears the activity's reference only if it still points at this dialog, so a
                // newer dialog stays tracked.
                if (activity.downloadSettingsDialog == dialog) activity.downloadSettingsDialog = null;

                // Returns after the dialog has already been dismissed, so when the activity can't
                // show UI the click closes the dialog and starts nothing.
                if (!activity.canShowUi()) return;

                // Incrementing the counter and then copying it gives this download its own number.
                // For example, a counter at 4 makes this request 5, and that number goes to the
                // progress and completion callbacks.
                activity.dialogSeq++;
                final long request = activity.dialogSeq;

                String extension = TypedWrapper.getExtension(url);
                // Extensions longer than four characters become the fixed placeholder. The saved
                // name is a random UUID plus that extension, so two downloads of the same URL get
                // different file names.
                if (extension.length() > 4) extension = ".unk";
                String saveDir = EZAudioCutMTAPP.instance.downloadManager.getDownloadDir() + "/";
                String filename = UUID.randomUUID().toString() + extension;


                //初始化进度框
                String explain = activity.getString(R.string.downloading_audio_file);
                DialogClickListener cancelListener = new DialogClickListener(1, activity);
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                ProgressDialog2 progress = new ProgressDialog2(activity);
                progress.addContentView(inflater.inflate(R.layout.dialog_progress_rm, null),
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                WindowManager.LayoutParams layoutParams = progress.getWindow().getAttributes();
                // Sets the window width to 90% of the screen width, e.g. 1000 px becomes 900.
                layoutParams.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.9F);
                progress.getWindow().setAttributes(layoutParams);
                if (explain != null) {
                    progress.setDetailText(explain);
                }
                progress.cancelListener = cancelListener;
                // Neither touching outside nor the back key closes the dialog, so it stays open
                // until code dismisses it, for example through its cancel listener.
                progress.setCanceledOnTouchOutside(false);
                progress.setCancelable(false);

                // The dialog is stored before show() so that the catch block can compare the field
                // against it.
                activity.downloadDialog = progress;
                try {
                    progress.show();
                } catch (WindowManager.BadTokenException e) {
                    // show() throws BadTokenException when the activity's window token is no
                    // longer valid. In that case the field is cleared only if it is unchanged, and
                    // no download is started.
                    Log.w("ImportAudio", "Skip download dialog after Activity window was detached", e);
                    if (activity.downloadDialog == progress) {
                        activity.downloadDialog = null;
                    }
                    return;
                }

                activity.pendingNotifyId = -1;

                // The request gets three callbacks: cancel goes to a StorageScanTask with the save
                // location, progress goes to a ValueHolder with the request number, and completion
                // or error goes to the ImportCallback passed to start().
                DownloadRequest downloadRequest = PRDownloader.download(url, saveDir, filename).build();
                downloadRequest.setOnCancelListener(new StorageScanTask(activity, progress, saveDir, filename, 0));
                downloadRequest.setOnProgressListener(new ValueHolder(activity, request, progress, 0));
                // The id returned by start() is kept in mediaSessionId and logged below.
                activity.mediaSessionId = downloadRequest.start(new ImportCallback(activity, progress, request, saveDir, filename, 0));


                Log.e("Download ", "创建新的下载:DownLoadID:" + activity.mediaSessionId);

            return;

            case 2:

                // Follows the kind 0 flow for the audio list fragment. Differences: it uses the
                // fragment's context, the resumeCount counter, a different placeholder extension
                // and different callback kinds, and it doesn't reset a notify id before starting.
                NetworkAudioDialog dialog2 = (NetworkAudioDialog) target;
                String url2 = dialog2.extractUrl();
                Log.d("String", url2);
                dialog2.dismiss();
                AudioListFragment activity2 = (AudioListFragment) owner;
                if (activity2.settingsDialog == dialog2) activity2.settingsDialog = null;

                Context context = activity2.getContext();

                // Returns when the fragment is inactive or has no context, because the dialog and
                // inflater below both need a context.
                if (!activity2.isActive()) return;
                if (context == null) return;

                activity2.resumeCount++;
                final long request2 = activity2.resumeCount;

                String extension2 = TypedWrapper.getExtension(url2);
                if (extension2.length() > 4) extension2 = ".unknow";
                String saveDir2 = EZAudioCutMTAPP.instance.downloadManager.getDownloadDir() + "/";
                String filename2 = UUID.randomUUID().toString() + extension2;


                //初始化进度框
                String explain2 = activity2.getString(R.string.downloading_audio_file);
                DialogClickListener cancelListener2 = new DialogClickListener(6, activity2);
                LayoutInflater inflater2 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                ProgressDialog2 progress2 = new ProgressDialog2(context);
                progress2.addContentView(inflater2.inflate(R.layout.dialog_progress_rm, null),
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                WindowManager.LayoutParams layoutParams2 = progress2.getWindow().getAttributes();
                layoutParams2.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9F);
                progress2.getWindow().setAttributes(layoutParams2);
                if (explain2 != null) {
                    progress2.setDetailText(explain2);
                }
                progress2.cancelListener = cancelListener2;
                progress2.setCanceledOnTouchOutside(false);
                progress2.setCancelable(false);

                activity2.downloadDialog = progress2;
                try {
                    progress2.show();
                } catch (WindowManager.BadTokenException e) {
                    Log.w("AudioList", "Skip download progress after window was detached", e);
                    if (activity2.downloadDialog == progress2) {
                        activity2.downloadDialog = null;
                    }
                    return;
                }

                DownloadRequest downloadRequest2 = PRDownloader.download(url2, saveDir2, filename2).build();
                downloadRequest2.setOnCancelListener(new StorageScanTask(activity2, progress2, saveDir2, filename2, 15));
                downloadRequest2.setOnProgressListener(new ValueHolder(activity2, request2, progress2, 2));
                // The id returned by start() is kept in pendingNoticeId.
                activity2.pendingNoticeId = downloadRequest2.start(new ImportCallback(activity2, progress2, request2, saveDir2, filename2, 3));
                // break leaves the switch, which ends the method here just as return does.
                break;

            case 3:

                MediaListAdapter adapter3 = (MediaListAdapter) owner;
                AudioListFragment activity3 = (AudioListFragment) adapter3.host;
                AudioItemHolder holder3 = (AudioItemHolder) target;
                // The holder's adapter position is -1 when it is not bound. Checking it against
                // filteredModels makes a click on a row that has since gone do nothing.
                int position3 = holder3.getBindingAdapterPosition();

                if (position3 == -1 || activity3.filteredModels == null || position3 >= activity3.filteredModels.size()) {
                    return;
                }

                // Outside selection mode a tap opens a preview. loading blocks a second preview
                // until something clears it.
                if (!adapter3.selectionMode) {
                    if (activity3.loading) return;
                    activity3.loading = true;
                    RecordRecoveryController dialog3;
                    // The model comes from filteredModels, so the position refers to the filtered
                    // list and not the full one.
                    RMAudioListModel m3 = (RMAudioListModel) activity3.filteredModels.get(position3);
                    dialog3 = new RecordRecoveryController(activity3.getActivity());
                    dialog3.source = m3;
                    dialog3.progressDialog = new StateHolder(activity3, position3, 7);
                    activity3.bottomDialog = dialog3.createPreviewDialog();
                    activity3.bottomDialog.show();
                    return;
                } else {
                    boolean isChecked3;

                    // The current state is read from the fragment's adapter but written to the
                    // owner adapter. The new value is the inverse, so false becomes true, and an
                    // index outside the array reads as false, which turns into true.
                    boolean[] shownSelection3 = activity3.adapter.selected;
                    isChecked3 = shownSelection3 != null && position3 >= 0 && position3 < shownSelection3.length
                            ? shownSelection3[position3] : false;
                    isChecked3 = !isChecked3;

                    boolean[] selection3 = adapter3.selected;
                    if (selection3 != null && position3 >= 0 && position3 < selection3.length) {
                        selection3[position3] = isChecked3;
                    }
                    // The checkbox is set directly instead of rebinding the row, so only this row
                    // redraws.
                    holder3.checkBox.setChecked(isChecked3);

                    // The count compares selected items with the size of the filtered list. The
                    // action mode is then invalidated so its menu can reflect the new count.
                    if (activity3.selectionHelper != null) {
                        // 设置多选数量
                        activity3.selectionHelper.updateCount(activity3.adapter.getSelectedCount(), activity3.filteredModels.size());


                        if (activity3.actionMode != null) {
                            activity3.actionMode.invalidate();
                        }
                    }
                    return;
                }


            // Kinds 4, 5 and 6 work the same way: each removes the settings view held in owner
            // from the FrameLayout in target and hides that container.
            case 4:

                ((FrameLayout) target).removeView((RMEQSettingView) this.owner);
                ((FrameLayout) target).setVisibility(View.GONE);
                return;

            case 5:

                ((FrameLayout) target).removeView((RMReverbSettingView) this.owner);
                ((FrameLayout) target).setVisibility(View.GONE);
                return;

            case 6:

                ((FrameLayout) target).removeView((RMDelaySettingView) this.owner);
                ((FrameLayout) target).setVisibility(View.GONE);
                return;

            case 7:

                //删除音量点
                ClipDragHandler dragHelper = (ClipDragHandler) this.owner;

                // 判断是否有音量点需要删除
                if ((RMVolPointDisInfo) dragHelper.proxies != null) {
                    // 判断工程是否已经加载
                    RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
                    // Deleting needs a loaded project. Without one, or without a chosen point, the
                    // popup is still dismissed.
                    if (prj != null) {
                        // 删除音量点
                        boolean proxies = false;
                        ((STTrackControl) dragHelper.target).setInOperate(true);
                        // The in-operate flag is set around the call and cleared right after it,
                        // whatever the result.
                        proxies = prj.deleteVolPoint(0, 0, ((RMVolPointDisInfo) dragHelper.proxies).nVPIndex);
                        ((STTrackControl) dragHelper.target).setInOperate(false);

                        // Only a successful delete redraws the track and broadcasts
                        // TRACK_ST_VP_ADJUST_OPERATE with trackIndex 0.
                        if (proxies) {
                            ((STTrackControl) dragHelper.target).refreshView();
                            Intent intent = new Intent("TRACK_ST_VP_ADJUST_OPERATE");
                            intent.putExtra("trackIndex", 0);
                            ((STTrackControl) dragHelper.target).getContext().sendBroadcast(intent);
                        }
                    }

                }

                ((PopupWindow) target).dismiss();
                return;

            case 8:

                MuteDurationDialog dialog4 = ((MuteDurationDialog) target);
                dialog4.dismiss();

                // The dialog's fields are still read after dismiss(): removeMuteValue becomes the
                // length and miniMuteValue the duration.
                float selectionLength = (float) dialog4.removeMuteValue;

                float selectionDuration = (float) dialog4.miniMuteValue;

                boolean ripple = false;

                CompoundButton rb = dialog4.replaceCheckBox;

                // Without a replace checkbox, ripple stays false and the duration below is 0.
                if (rb != null) {
                    ripple = rb.isChecked();
                }


                final ClipProcessDelegate helper = (ClipProcessDelegate) owner;
                Context context4 = helper.getActivity();

                // Returns before any dialog or job is built when the delegate has no activity.
                if (context4 == null) return;



                String dir = EZAudioCutMTAPP.instance.mainEngine.getProjectDir() + "/";


                RMPrj prj = PlaybackEngine.currentProject();
                // Returns when no project is current. The project supplies both the selection
                // range and, through startStream, the audio to process.
                if (prj == null) return;

                RMRange sel = prj.getSelRange();

                long loc = PlaybackEngine.selectionLength();
                // Each float is multiplied by 44100 and truncated. For example, 1.5 gives 66150,
                // and with ripple off the duration is 0 whatever the dialog held.
                long length = (long) (selectionLength * 44100.0F);
                long duration = ripple ? (long) (selectionDuration * 44100.0F) : 0;

                RecordSession params = new RecordSession();
                params.running = false;
                params.startTime = 0;
                params.cancelled = false;
                // This overwrites the 0 set two lines earlier with the selection length in frames.
                params.startTime = loc;
                params.position = length;
                params.duration = duration;

                String stubFilePath = null;
                String finalPath = null;

                String title = context4.getString(R.string.remove_mute_audio_processing);
                app.audioprocess.DialogClickListener cancelListener8 = new app.audioprocess.DialogClickListener(helper, params, 4);

                LayoutInflater inflater7 = (LayoutInflater) context4.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                ProgressDialog2 progressDialog7 = new ProgressDialog2(context4);

                progressDialog7.addContentView(inflater7.inflate(R.layout.dialog_progress_rm, null),
                        // 布局设计
                        new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));

                //设置对话框大小
                WindowManager.LayoutParams params7 = progressDialog7.getWindow().getAttributes();
                params7.width = (int)(context4.getResources().getDisplayMetrics().widthPixels * 0.9F);
                progressDialog7.getWindow().setAttributes(params7);

                {
                    if (title != null) {
                        progressDialog7.setDetailText(title);
                    }
                    progressDialog7.cancelListener = cancelListener8;
                    progressDialog7.setCanceledOnTouchOutside(false);
                    progressDialog7.setCancelable(false);
                    // The dialog is stored on the delegate before startStream, and each early
                    // return below sets it back to null, so a failed start leaves no stale
                    // reference.
                    helper.progressDialog = progressDialog7;


                }

                // startStream gets the project, the selection start and a KindRunnable that shares
                // params. A false result drops the job before any worker exists.
                if (!helper.startStream(prj, sel.selBegin, new KindRunnable(28, params))) {
                    helper.progressDialog = null;
                    return;
                }

                ProgressListener progressListener = new ProgressListener(helper, 4);

                // running was false when params was created. If it is true after startStream
                // returns, the stream is stopped and no worker is started.
                if (params.running) {
                    helper.stopStream();
                    helper.progressDialog = null;
                    return;
                }

                // The output name is "NR_" plus a random UUID plus the name for format 4, placed
                // in the project directory. tempName keeps the bare name and filePath the full
                // path.
                stubFilePath = "NR_" + UUID.randomUUID().toString() + "." + EncoderConfig.formatName(4);

                finalPath = dir + stubFilePath;


                params.tempName = stubFilePath;
                params.filePath = finalPath;
                params.listener = progressListener;
                // running is set only after tempName, filePath and listener are filled, and before
                // the worker thread starts.
                params.running = true;

                // The worker, the cancel listener and the progress listener all hold the same
                // params object, so they see the same running flag and paths.
                params.worker = new Thread(new TaskRunnable(12, params));
                params.worker.start();

                // The progress dialog is shown only after the worker thread has started.
                helper.showProgress();
                return;

            default:

                LoudnessSettingsDialog dialog8 = (LoudnessSettingsDialog) target;
                dialog8.dismiss();

                // Each spinner's selected position indexes the matching value array. For example,
                // position 2 of lufsSpinner reads lufsValues[2].
                int lufIndex = dialog8.lufsSpinner.getSelectedItemPosition();
                double lufsValue = dialog8.lufsValues[lufIndex];

                int peakIndex = dialog8.peakSpinner.getSelectedItemPosition();
                double peakValue =  dialog8.peakValues[peakIndex];

                int rangeIndex = dialog8.rangeSpinner.getSelectedItemPosition();
                double rangeValue= dialog8.rangeValues[rangeIndex];



                final ClipProcessDelegate receiver = (ClipProcessDelegate)owner;
                // The three values go into a NormalizeTask, together with this listener, and the
                // task is posted to the UI thread through the delegate.
                ClipProcessDelegate.runOnUiThread(receiver, new NormalizeTask(this, lufsValue,  peakValue,rangeValue));
                return;
        }

    }
}
