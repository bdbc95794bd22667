/*
 * Runs one of many small actions on a captured target, chosen by kind. The actions are UI steps
 * such as invalidating the menu, dismissing dialogs or starting the launch flow; releasing a
 * MediaPlayer or recycling a Bitmap; stopping background work by setting a stop flag and
 * interrupting the worker thread; and handing work results back through a main-thread Handler.
 * Each case returns right after its action, so no case falls through into the next.
 */
package app.tasks;

import app.task.DispatchTask;

import app.melmeno.AudioExportTask;
import app.melmeno.NoiseProfileJob;
import app.melmeno.TempAudioFiles;
import app.melmeno.TempFileSession;

import app.audioprocess.ExportSession;
import app.audioprocess.ProcessController;
import app.audioprocess.RecordSession;

import app.permission.AsyncProcess;
import app.permission.ProgressListener;

import storage.ActionResult;
import storage.StorageSpaceManager;

import dialog.LoadingDialog;

import com.midatia.ezaudiocut_mt_android.LaunchSreenActvity;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseReductionWorkflowActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.setting.ActivityLauncher;

import androidx.activity.ComponentActivity;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * One Runnable type serves many actions. The kind selects the action, and target must be the
 * exact type that kind casts to, or run throws ClassCastException.
 */
public final class KindRunnable implements Runnable {
    /**
     * Kinds with no case of their own, such as 1 or 29, reach default and need a ProcessController
     * target.
     */
    public final int kind;
    public final Object target;

    public KindRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ((ComponentActivity) this.target).invalidateMenu();
                return;
            case 4:
                // A RuntimeException from release is logged and swallowed, so the caller's thread
                // keeps running.
                try {
                    ((MediaPlayer) this.target).release();
                    return;
                } catch (RuntimeException e) {
                    Log.w("RMAudioPlayer", "Release MediaPlayer failed", e);
                    return;
                }
            case 5:
                ((ProgressDialog2) this.target).dismissSafely();
                return;
            case 6:
                Bitmap bitmap = (Bitmap) this.target;
                // A null target passes the cast, so this check avoids a NullPointerException; an
                // already recycled bitmap is skipped too.
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                bitmap.recycle();
                return;
            case 8:
                LaunchSreenActvity launchSreenActvity = (LaunchSreenActvity) this.target;
                // Runs the launch at most once, and never for an activity that is finishing or
                // destroyed.
                if (launchSreenActvity.launchHandled || launchSreenActvity.isFinishing() || launchSreenActvity.isDestroyed()) {
                    return;
                }
                // The flag is set before launching, so a second posted run of this kind returns at
                // the check above.
                launchSreenActvity.launchHandled = true;
                ActivityLauncher.launch(launchSreenActvity);
                return;
            case 11:
                AsyncProcess asyncProcess = (AsyncProcess) this.target;
                ProgressListener progressListener = asyncProcess.listener;
                try {
                    // errorCode takes the listener's result only when the task is not cancelled
                    // and a listener exists; otherwise it keeps its earlier value.
                    if (!asyncProcess.cancelled.get() && progressListener != null) {
                        asyncProcess.errorCode = progressListener.getProgress();
                    }
                } catch (Throwable error) {
                    // Any Throwable, including an Error, is logged and turned into errorCode
                    // Integer.MIN_VALUE instead of leaving this runnable.
                    asyncProcess.errorCode = Integer.MIN_VALUE;
                    Log.e("RMAsyncProcess", "Async task failed", error);
                } finally {
                    // The finally block reads the cancel flag again, so a cancel during
                    // getProgress ends with finish() instead of the message to the main handler.
                    if (asyncProcess.cancelled.get()) {
                        asyncProcess.finish();
                    } else {
                        asyncProcess.mainHandler.sendEmptyMessage(0);
                    }
                }
                return;
            case 17:
                StorageSpaceManager storageSpaceManager = (StorageSpaceManager) this.target;
                // queryInfo runs on whichever thread runs this; only its result is posted to the
                // main handler, wrapped in a DispatchTask of kind 15.
                ActionResult info = storageSpaceManager.queryInfo();
                storageSpaceManager.mainHandler.post(new DispatchTask(storageSpaceManager, 15, info));
                return;
            case 18:
                ClipSingleEditActivity clipSingleEditActivity = (ClipSingleEditActivity) this.target;
                clipSingleEditActivity.resumePending();
                return;
            case 19:
                NoiseReductionWorkflowActivity noiseReductionWorkflowActivity = (NoiseReductionWorkflowActivity) this.target;
                noiseReductionWorkflowActivity.layoutSampleArea();
                return;
            case 20:
                LoadingDialog loadingDialog = (LoadingDialog) this.target;
                try {
                    loadingDialog.dismiss();
                } catch (Throwable e) {
                    Log.w("BPMDetectProcess", "Unable to dismiss BPM progress HUD", e);
                }
                return;
            case 21:
                TempFileSession tempFileSession = (TempFileSession) this.target;
                // The stop flag is set before the interrupt, so it is already true when the worker
                // is interrupted; with no worker, only the flag changes.
                tempFileSession.stopped = true;
                Thread thread = tempFileSession.worker;
                if (thread != null) {
                    thread.interrupt();
                    return;
                }
                return;
            case 22:
                NoiseProfileJob noiseProfileJob = (NoiseProfileJob) this.target;
                noiseProfileJob.cancelled = true;
                Thread thread2 = noiseProfileJob.worker;
                if (thread2 != null) {
                    thread2.interrupt();
                    return;
                }
                return;
            case 23:
                ((AudioExportTask) this.target).cancel();
                return;
            case 24:
                TempAudioFiles tempAudioFiles = (TempAudioFiles) this.target;
                tempAudioFiles.stopped = true;
                Thread thread3 = tempAudioFiles.thread;
                if (thread3 != null) {
                    thread3.interrupt();
                    return;
                }
                return;
            case 25:
                // Kinds 24, 25 and 27 do the same stop on a TempAudioFiles target.
                TempAudioFiles tempAudioFiles2 = (TempAudioFiles) this.target;
                tempAudioFiles2.stopped = true;
                Thread thread4 = tempAudioFiles2.thread;
                if (thread4 != null) {
                    thread4.interrupt();
                    return;
                }
                return;
            case 26:
                ExportSession exportSession = (ExportSession) this.target;
                // Same pattern for export: mark it finished, then interrupt the worker if one
                // exists.
                exportSession.finished = true;
                Thread thread5 = exportSession.worker;
                if (thread5 != null) {
                    thread5.interrupt();
                    return;
                }
                return;
            case 27:
                TempAudioFiles tempAudioFiles3 = (TempAudioFiles) this.target;
                tempAudioFiles3.stopped = true;
                Thread thread6 = tempAudioFiles3.thread;
                if (thread6 != null) {
                    thread6.interrupt();
                    return;
                }
                return;
            case 28:
                RecordSession recordSession = (RecordSession) this.target;
                recordSession.finished = true;
                Thread thread7 = recordSession.worker;
                if (thread7 != null) {
                    thread7.interrupt();
                    return;
                }
                return;
            default:
                ((ProcessController) this.target).cancel();
                return;
        }
    }
}
