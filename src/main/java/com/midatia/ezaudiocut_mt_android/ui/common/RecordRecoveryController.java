/*
 * Drives recovery of a recording cache backup. startRecovery registers this controller as the
 * RecordSession listener and replays any progress or result the session already holds. It returns
 * early while a recording or a recovery is running, or when no record exists for the studio mode.
 * Otherwise it claims the session, shows a progress dialog the user cannot cancel, and validates
 * the backup's project, mode, file, size and header bytes. It then either publishes a failure
 * result or passes the check to a background thread. onRecoveryResult closes the dialog, release
 * detaches the controller, and the Context constructor instead feeds createPreviewDialog.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.task.JobRunnable;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRecordInfo.ProgressRunnable;
import com.midatia.core.RMRecordInfo.RMRecordCacheInfo;
import com.midatia.core.RMRecordInfo.RecordResult;
import com.midatia.core.RMRecordInfo.RecordSession;
import com.midatia.core.RMRecordInfo.SampleRingBuffer;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android_cn.R;
import app.date.DateFormat2;
import app.audio.detail.AudioDetailDialog;
import app.audio.detail.DialogCallback;
import app.project.OpenedProjectManager;
import storage.PreferenceStore;
import app.task.DispatchTask;
import util.ActivityUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 录音恢复流程调度：处理活动录音互斥、缓存恢复校验与恢复进度框。
 * 同一个类也承担音频详情弹窗的创建，各构造方法对应不同用途。
 */
public final class RecordRecoveryController {
    /**
     * The field types depend on the constructor: a WeakReference to the activity, a Context, or a
     * clip model.
     */
    public final Object ui;

    /**
     * Selects the studio variant in the hasRecordForStudio and isForStudioMode checks, and the
     * portrait layout in createPreviewDialog.
     */
    public boolean studioMode;

    /**
     * During recovery this holds the shown ProgressDialog2, or null when none is up;
     * createPreviewDialog reads it as a DialogCallback instead.
     */
    public Object progressDialog;

    /**
     * Set once by release and never cleared, after which startRecovery does nothing;
     * createPreviewDialog uses it to decide whether the tool group shows.
     */
    public boolean released;

    /**
     * Cast to OpenedProjectManager on the recovery path and to RMAudioListModel in
     * createPreviewDialog, so each path needs the matching constructor.
     */
    public Object source;

    public RecordRecoveryController(BaseProjectOptAcivity activity, boolean studioMode) {
        // Held weakly so that a pending recovery does not keep a closed activity alive;
        // getActivity resolves it.
        ui = new WeakReference<BaseProjectOptAcivity>(activity);
        this.studioMode = studioMode;
        source = EZAudioCutMTAPP.instance.mainEngine;
    }

    /* ============================================================
     * 启动入口与状态机调度
     * ============================================================ */

    /**
     * 启动自动恢复，优先复用 RecordSession 中已有的恢复进度或恢复结果。
     */
    public void startRecovery() {
        // release is one-way: a released controller never re-registers as listener or shows a
        // dialog.
        if (released) {
            return;
        }

        OpenedProjectManager manager = (OpenedProjectManager) source;
        // As the log line says, playState 3 means a recording is still going; recovery then leaves
        // the session and its listener alone.
        if (manager.playState == 3) {
            Log.i("RMRecordRecoveryUI", "活动录音仍在继续，跳过录音缓存恢复");
            return;
        }

        // 先挂上监听，并补发已有的进度或结果
        RecordSession session = manager.getRecordSession();
        // Busy, stage, progress and result are read together under the session lock, and replays
        // are posted to the session handler. A busy session still at stage 0 has nothing to
        // replay.
        synchronized (session.lock) {
            session.listener = this;
            Handler handler = session.handler;
            boolean running = session.busy;
            int stage;
            if (running && (stage = session.stage) != 0) {
                float progress = session.progress;
                handler.post(new ProgressRunnable(session, this, stage, progress));
            } else if (!running) {
                RecordResult result = session.result;
                if (result != null) {
                    handler.post(new JobRunnable(session, this, result, 1));
                }
            }
        }

        // A busy session means a recovery is already running: this call only shows the dialog, if
        // a record exists for the mode, and leaves the work to that recovery.
        RecordSession current = manager.recordSession;
        if (current != null) {
            boolean running;
            synchronized (current.lock) {
                running = current.busy;
            }
            if (running) {
                if (manager.hasRecordForStudio(studioMode)) {
                    showProgressDialog();
                }
                return;
            }
        }
        if (!manager.hasRecordForStudio(studioMode)) {
            return;
        }
        showProgressDialog();

        boolean forStudio = studioMode;
        RecordSession recovery = manager.getRecordSession();
        // busy is checked again under the lock because it may have changed since the check above;
        // setting it here claims the session, so a second call only replays progress.
        synchronized (recovery.lock) {
            recovery.listener = this;
            if (recovery.busy) {
                int stage = recovery.stage;
                if (stage != 0) {
                    float progress = recovery.progress;
                    recovery.handler.post(new ProgressRunnable(recovery, this, stage, progress));
                }
                return;
            }
            // Stage, progress and result are reset so that values left from an earlier run are not
            // replayed to new listeners.
            recovery.busy = true;
            recovery.stage = 0;
            recovery.progress = 0.0F;
            recovery.result = null;
        }
        recovery.cancelled = false;
        // Stage 1 covers this synchronous validation; stage 2 is published just before the
        // background thread starts.
        recovery.publishProgress(1, 0.0F);

        OpenedProjectManager owner = recovery.projectSource;
        SampleRingBuffer check;
        // Every early break yields a check with its own failure code. Only statuses 1 and
        // 2 go on to preparation.
        prepare: {
            // A missing project gets code 3, the same code as a missing usable backup.
            if (owner.project == null) {
                check = SampleRingBuffer.create(3, null, null);
                break prepare;
            }
            RMPrj project = owner.project;
            // The project lock guards only the reads of the cache fields and the file resolution;
            // the checks below run unlocked on the captured references.
            ReentrantLock lock = project.lock;
            lock.lock();
            RMRecordCacheInfo cacheInfo;
            File file;
            try {
                RMRecordCacheInfo active = project.recordCacheInfo;
                cacheInfo = project.recordCacheBackup;
                // 与正在使用的缓存相同时不作为恢复对象
                if (active == cacheInfo) {
                    cacheInfo = null;
                }
                if (cacheInfo == null) {
                    file = null;
                } else {
                    file = cacheInfo.resolveAudioFile(RMPrj.getRecordCacheDir(project.getPrjId()));
                }
            } finally {
                lock.unlock();
            }
            String projectId = project.getPrjId();
            if (cacheInfo == null) {
                check = SampleRingBuffer.create(3, null, null);
                break prepare;
            }

            // 扩展名优先取缓存记录的格式，其次取文件名后缀
            String extension = "";
            String audioFormat = cacheInfo.audioFormat;
            String filePath = cacheInfo.filePath;
            String format;
            // Examples: format " .WAV " gives wav; a null format with path take.M4A gives m4a;
            // path take. ends in the dot and leaves the extension empty, which later yields code
            // 11.
            if (audioFormat == null) {
                format = "";
            } else {
                format = audioFormat.trim().toLowerCase(Locale.US);
            }
            if (format.startsWith(".")) {
                format = format.substring(1);
            }
            if (format.length() > 0) {
                extension = format;
            } else if (filePath != null) {
                int dot = filePath.lastIndexOf('.');
                if (dot >= 0 && dot != filePath.length() - 1) {
                    extension = filePath.substring(dot + 1).toLowerCase(Locale.US);
                }
            }

            // Failure codes follow the check order: 4 other project, 5 other studio mode, 6 no
            // file, 7 missing or not a regular file, 8 under 16 bytes, 9 unreadable head, 11
            // unknown extension, 10 header mismatch.
            if (!cacheInfo.isForProject(projectId)) {
                check = SampleRingBuffer.create(4, cacheInfo, file);
                break prepare;
            }
            if (!cacheInfo.isForStudioMode(forStudio)) {
                check = SampleRingBuffer.create(5, cacheInfo, file);
                break prepare;
            }
            if (file == null) {
                check = SampleRingBuffer.create(6, cacheInfo, null);
                break prepare;
            }
            if (!file.exists() || !file.isFile()) {
                check = SampleRingBuffer.create(7, cacheInfo, file);
                break prepare;
            }
            if (file.length() < 16L) {
                check = SampleRingBuffer.create(8, cacheInfo, file);
                break prepare;
            }

            byte[] header;
            try {
                // Read and security errors become code 9 instead of propagating out of
                // startRecovery.
                header = PreferenceStore.readFileHead(file);
            } catch (IOException | SecurityException e) {
                check = SampleRingBuffer.create(9, cacheInfo, file);
                break prepare;
            }

            // kind groups extensions by family and later sets the status: 1 for aac, mp3, wav and
            // wave, 2 for flac, 3 for the aiff family, 4 for m4a and mp4, 5 for anything else.
            int kind;
            switch (extension) {
                case "aac":
                case "mp3":
                case "wav":
                case "wave":
                    kind = 1;
                    break;
                case "aif":
                case "aifc":
                case "aiff":
                    kind = 3;
                    break;
                case "m4a":
                case "mp4":
                    kind = 4;
                    break;
                case "flac":
                    kind = 2;
                    break;
                default:
                    kind = 5;
                    break;
            }
            if (kind == 5) {
                check = SampleRingBuffer.create(11, cacheInfo, file);
                break prepare;
            }

            // formatIndex picks the header test below; variants of one container share a case.
            int formatIndex;
            switch (extension) {
                case "aac":
                    formatIndex = 0;
                    break;
                case "aif":
                    formatIndex = 1;
                    break;
                case "m4a":
                    formatIndex = 2;
                    break;
                case "mp3":
                    formatIndex = 3;
                    break;
                case "mp4":
                    formatIndex = 4;
                    break;
                case "wav":
                    formatIndex = 5;
                    break;
                case "aifc":
                    formatIndex = 6;
                    break;
                case "aiff":
                    formatIndex = 7;
                    break;
                case "flac":
                    formatIndex = 8;
                    break;
                case "wave":
                    formatIndex = 9;
                    break;
                default:
                    formatIndex = -1;
                    break;
            }

            // 按格式校验文件头
            boolean valid;
            switch (formatIndex) {
                // ADTS sync is a 0xFF byte followed by one that equals 0xF0 under mask 0xF6, so FF
                // F1 and FF F9 both pass. The scan covers the whole head, so leading bytes are
                // tolerated.
                case 0: {
                    valid = false;
                    for (int pos = 0; pos + 1 < header.length; pos++) {
                        if ((header[pos] & 0xff) == 255 && (header[pos + 1] & 0xf6) == 240) {
                            valid = true;
                            break;
                        }
                    }
                    break;
                }
                case 1:
                case 6:
                case 7:
                    // IFF layout: FORM at offset 0, a size at 4, then the AIFF or AIFC form type
                    // at 8.
                    valid = header.length >= 12 && PreferenceStore.matchesAscii(header, 0, "FORM")
                            && (PreferenceStore.matchesAscii(header, 8, "AIFF")
                            || PreferenceStore.matchesAscii(header, 8, "AIFC"));
                    break;
                case 2:
                case 4:
                    // ISO base media files carry the ftyp box type right after the 4-byte box
                    // size.
                    valid = header.length >= 12 && PreferenceStore.matchesAscii(header, 4, "ftyp");
                    break;
                case 3: {
                    // A leading ID3v2 tag is accepted without looking for a frame.
                    if (PreferenceStore.matchesAscii(header, 0, "ID3")) {
                        valid = true;
                        break;
                    }
                    valid = false;
                    for (int pos = 0; pos + 2 < header.length; pos++) {
                        int first = header[pos] & 0xff;
                        byte second = header[pos + 1];
                        int secondBits = second & 0xff;
                        int third = header[pos + 2] & 0xff;
                        // Checks MPEG audio frame sync and rejects reserved version 01, reserved
                        // layer 00, bitrate index 0 or 15 and sample-rate index 3. Example: FF FB
                        // 90 gives version 3, layer 1, bitrate 9 and rate 0, so it passes.
                        if (first == 255 && (second & 0xe0) == 224) {
                            int bitrateIndex = third >> 4 & 0xf;
                            if ((secondBits >> 3 & 3) != 1 && (secondBits >> 1 & 3) != 0
                                    && bitrateIndex != 0 && bitrateIndex != 15
                                    && (third >> 2 & 3) != 3) {
                                valid = true;
                                break;
                            }
                        }
                    }
                    break;
                }
                case 5:
                case 9:
                    // Needs RIFF or RF64 at offset 0 and the WAVE form type at 8.
                    valid = header.length >= 12 && (PreferenceStore.matchesAscii(header, 0, "RIFF")
                            || PreferenceStore.matchesAscii(header, 0, "RF64"))
                            && PreferenceStore.matchesAscii(header, 8, "WAVE");
                    break;
                case 8:
                    valid = PreferenceStore.matchesAscii(header, 0, "fLaC");
                    break;
                default:
                    valid = false;
                    break;
            }
            if (!valid) {
                check = SampleRingBuffer.create(10, cacheInfo, file);
                break prepare;
            }
            // Both statuses go on to preparation: kind 1 gives status 1, and kinds 2 to 4 give 2.
            int resultStatus = kind == 1 ? 1 : 2;
            file.length();
            check = new SampleRingBuffer(resultStatus, kind, cacheInfo, file);
        }

        // check.writeIndex is read as the status; any failure code is published at once inside a
        // RecordResult with code 2, and no thread starts.
        int status = check.writeIndex;
        if (status != 1 && status != 2) {
            recovery.publishResult(new RecordResult(2, check, 0));
            return;
        }
        recovery.publishProgress(2, 0.0F);
        DispatchTask task = new DispatchTask(recovery, 2, check);
        // Preparation runs on its own named thread with the session and the successful check.
        new Thread(task, "RMRecordRecoveryPrepare").start();
    }

    /**
     * 显示录音恢复进度框。
     */
    public void showProgressDialog() {
        // A missing, finishing or destroyed activity gets no dialog.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Dialog current = (ProgressDialog2) progressDialog;
        // A dialog already on screen is kept, so repeated replays do not stack dialogs.
        if (current != null && current.isShowing()) {
            return;
        }
        try {
            String tip = activity.getString(R.string.processing);

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ProgressDialog2 dlg = new ProgressDialog2(activity);
            View view = inflater.inflate(R.layout.dialog_progress_rm, null);
            dlg.addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            WindowManager.LayoutParams atr = dlg.getWindow().getAttributes();
            // 90% of screen width, e.g. 972 px on a 1080 px display.
            atr.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.9f);
            dlg.getWindow().setAttributes(atr);

            if (tip != null) {
                dlg.setDetailText(tip);
            }
            // The dialog cannot be cancelled and its cancel button is hidden, so only
            // dismissProgressDialog closes it.
            dlg.setCanceledOnTouchOutside(false);
            dlg.setCancelable(false);
            progressDialog = dlg;

            View cancelButton = dlg.cancelButton;
            if (cancelButton != null) {
                cancelButton.setVisibility(View.GONE);
            }
            ((ProgressDialog2) progressDialog).setProgress(0);
            ((ProgressDialog2) progressDialog).show();
        } catch (RuntimeException e) {
            // The reference is dropped so a later call can try again and dismissProgressDialog has
            // nothing half-built to close.
            Log.e("RMRecordRecoveryUI", "显示录音恢复进度框失败", e);
            progressDialog = null;
        }
    }


    /**
     * The session has ended: the progress dialog closes, and after a recovery (code 1) the screen
     * refreshes to show the recovered recording. Other codes leave the project as it was.
     */
    public void onRecoveryResult(RecordResult result) {
        dismissProgressDialog();
        Activity activity = getActivity();
        // Only a live activity that implements Resettable is reset; getActivity returns null for
        // finishing or destroyed ones.
        if (result.code == 1 && activity instanceof Resettable) {
            ((Resettable) activity).reset();
        }
    }

    /**
     * 关闭录音恢复进度框。
     */
    public void dismissProgressDialog() {
        ProgressDialog2 dlg = (ProgressDialog2) progressDialog;
        // The field is cleared before dismissing, so even if dismiss throws, no stale dialog stays
        // referenced and the next showProgressDialog builds a new one.
        progressDialog = null;
        if (dlg != null) {
            try {
                if (dlg.isShowing()) {
                    dlg.dismiss();
                }
            } catch (RuntimeException e) {
                Log.w("RMRecordRecoveryUI", "关闭录音恢复进度框失败", e);
            }
        }
    }

    /**
     * 释放 Activity 引用与监听器引用。
     */
    public void release() {
        if (released) {
            return;
        }
        released = true;
        // recordSession may be null; the listener is cleared only if it is still this controller,
        // so a newer controller's registration survives.
        RecordSession session = ((OpenedProjectManager) source).recordSession;
        if (session != null) {
            Object lock = session.lock;
            synchronized (lock) {
                if (session.listener == this) {
                    session.listener = null;
                }
            }
        }
        dismissProgressDialog();
        ((WeakReference) ui).clear();
    }


    /**
     * 获取仍然可用的 Activity。
     */
    public Activity getActivity() {
        Activity activity = (Activity) ((WeakReference) ui).get();
        // Finishing and destroyed activities count as gone, so no dialog is attached to a window
        // that is being torn down.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        if (activity.isDestroyed()) {
            return null;
        }
        return activity;
    }

    /**
     * Builds an audio detail dialog. ui must hold a Context, source may hold an RMAudioListModel
     * to fill the fields, and progressDialog may hold a DialogCallback.
     */
    public AudioDetailDialog createPreviewDialog() {
        final Context context = (Context) ui;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AudioDetailDialog detailDlg = new AudioDetailDialog(context);

        View view = mInflater.inflate(studioMode ? R.layout.dialog_audio_preview_port
                : R.layout.dialog_audio_preview
                , null);
        detailDlg.addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // The tool group shows only when released is true, as the Context constructor sets it.
        int flag = released ? View.VISIBLE : View.GONE;
        detailDlg.toolGroup.setVisibility(flag);

        Window window = detailDlg.getWindow();
        WindowManager.LayoutParams atr = window.getAttributes();
        // 70% of screen width, e.g. 756 px on a 1080 px display.
        int newWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.7f);
        atr.width = newWidth;
        if (studioMode && newWidth < 500) {
            atr.width = newWidth;
        }

        window.setAttributes(atr);

        RMAudioListModel model = (RMAudioListModel) source;
        if (model != null) {
            detailDlg.audioModel = model;
            detailDlg.textField.setText(model.getFileName());
            detailDlg.textField.setHint(model.getFileName());

            String formatedDate = DateFormat2.format(model.getCreateDate(), 1);
            detailDlg.createDateView.setText(formatedDate);

            String playTime = ActivityUtils.formatTime(0L);
            detailDlg.playTimeView.setText(playTime);

            String leftTime = ActivityUtils.formatTime(model.getDuration());
            detailDlg.playLeftTimeView.setText(leftTime);

            String fileType = model.getFileType().toUpperCase();
            detailDlg.audioTypeView.setText(fileType);

            detailDlg.audioSourceView.setText(model.getSouceType());
            String audioDetailInfo = model.getLocationString();

            if (audioDetailInfo != null) {
                detailDlg.audioDetailInfoView.setText(audioDetailInfo);
            }
            // Converts bytes to mebibytes with one decimal, so 5,242,880 bytes shows as 5.0M; the
            // decimal separator follows the default locale.
            String fileSize = String.format("%.01fM", model.getFileSize() / 1024.0f / 1024.0f);
            detailDlg.fileSizeView.setText(fileSize);
        }

        DialogCallback cb = (DialogCallback) progressDialog;
        if (cb != null) {
            detailDlg.controller = cb;
        }
        detailDlg.setCanceledOnTouchOutside(true);

        return detailDlg;
    }

    /**
     * Stores a clip model in ui and the two strings in source and progressDialog; no activity is
     * referenced.
     */
    public RecordRecoveryController(boolean studioMode, boolean released, RMClipListModel clipModel,
            String sourceText, String extraText) {
        this.studioMode = studioMode;
        this.released = released;
        this.ui = clipModel;
        source = sourceText;
        progressDialog = extraText;
    }

    /**
     * source and progressDialog stay null, so createPreviewDialog fills no model fields and sets
     * no callback; released set to true shows the tool group.
     */
    public RecordRecoveryController(Context context) {
        studioMode = false;
        released = true;
        this.ui = context;
    }
}
