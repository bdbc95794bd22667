package androidx.activity;

import app.task.DispatchTask;

import app.importaudio.RoutedCallback;
import app.importaudio.StorageScanTask;

import app.melmeno.AudioExportTask;
import app.melmeno.NoiseProfileJob;
import app.melmeno.TempAudioFiles;
import app.melmeno.TempFileSession;

import app.audioprocess.ExportSession;
import app.audioprocess.ProcessController;
import app.audioprocess.RecordSession;

import app.core.TaggedHolder;

import app.permission.AsyncProcess;
import app.permission.ProgressListener;

import app.project.ProjectObserver;

import app.task2.DragHelper;

import database.DatabaseHelper;

import fonts.FontLoader;

import typefaces.TypefaceBuilder;

import locale.compat.TraceCompat;

import fontrequest.StateRange;

import emoji.DimenUtil;
import emoji.LoadCallback;

import storage.ActionResult;
import storage.StorageSpaceManager;

import dialogs.LoadingDialog;

import store.PreferenceStore;

import helpers.DropdownHelper;
import helpers.TrackHelper;

import androidx.lifecycle.i0_2;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.midatia.ezaudiocut_mt_android.LaunchSreenActvity;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseReductionWorkflowActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.setting.ActivityLauncher;

import java.nio.MappedByteBuffer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Trace;
import android.util.Log;

/**
 * One Runnable type serves many actions. The kind a selects the action, and b must be the exact
 * type that kind casts to, or run throws ClassCastException.
 */
public final class d_2 implements Runnable {
    public final int a;
    public final Object b;

    public d_2(int kind, Object target) {
        this.a = kind;
        this.b = target;
    }

    // Reads the listener and its flag under the lock, notifies outside of it.
    private final void a() {
        TaggedHolder taggedHolder;
        boolean loading;
        ProjectObserver projectObserver = (ProjectObserver) this.b;
        synchronized (projectObserver.lock) {
            taggedHolder = projectObserver.listener;
            loading = projectObserver.loading;
        }
        // Running listener code outside the lock means a slow or re-entrant listener cannot block
        // other threads waiting on the lock.
        if (taggedHolder != null) {
            taggedHolder.setLoading(loading);
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.a) {
            case 0:
                ((ComponentActivity) this.b).invalidateMenu();
                return;
            case 1:
                o_2 actionHolder = (o_2) this.b;
                Runnable pendingAction = actionHolder.b;
                // The action is cleared only after it returns, so if it throws, b still holds it.
                if (pendingAction != null) {
                    pendingAction.run();
                    actionHolder.b = null;
                    return;
                }
                return;
            case 2:
                q_2.a((q_2) this.b);
                return;
            case 3:
                i0_2 processOwner = (i0_2) this.b;
                androidx.lifecycle.y_2 registry = processOwner.f;
                int count = processOwner.b;
                // ON_PAUSE is sent when b is 0. ON_STOP additionally needs a to be 0 and c to be
                // set, so a stop is never sent before its pause in this path.
                if (count == 0) {
                    processOwner.c = true;
                    registry.e(androidx.lifecycle.o_2.ON_PAUSE);
                }
                if (processOwner.a == 0 && processOwner.c) {
                    registry.e(androidx.lifecycle.o_2.ON_STOP);
                    processOwner.d = true;
                    return;
                }
                return;
            case 4:
                // A failing release is logged and swallowed so the thread running this task keeps
                // going.
                try {
                    ((MediaPlayer) this.b).release();
                    return;
                } catch (RuntimeException e) {
                    Log.w("RMAudioPlayer", "Release MediaPlayer failed", e);
                    return;
                }
            case 5:
                ((ProgressDialog2) this.b).dismissSafely();
                return;
            case 6:
                Bitmap bitmap = (Bitmap) this.b;
                // Skipping null and already recycled bitmaps means recycle is called at most once
                // here.
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                bitmap.recycle();
                return;
            case 7:
                StorageScanTask storageScanTask = (StorageScanTask) this.b;
                ((DatabaseHelper) storageScanTask.databaseHelper).post(new RoutedCallback(3, storageScanTask));
                return;
            case 8:
                LaunchSreenActvity launchSreenActvity = (LaunchSreenActvity) this.b;
                // The flag is set before launching, so a second post of this task cannot launch
                // twice. A finishing or destroyed activity never launches.
                if (launchSreenActvity.launchHandled || launchSreenActvity.isFinishing() || launchSreenActvity.isDestroyed()) {
                    return;
                }
                launchSreenActvity.launchHandled = true;
                ActivityLauncher.launch(launchSreenActvity);
                return;
            case 9:
                FontLoader fontLoader = (FontLoader) this.b;
                // Without a registered callback there is nobody to report to, so nothing is
                // fetched.
                synchronized (fontLoader.lock) {
                    if (fontLoader.callback == null) {
                        return;
                    }
                }
                try {
                    StateRange result = fontLoader.fetch();
                    int status = result.resultCode;
                    if (status == 2) {
                        synchronized (fontLoader.lock) {
                        }
                    }
                    // Any non-zero status becomes an exception, which the outer catch turns into
                    // onFailed.
                    if (status != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + status + ")");
                    }
                    StorageScanTask loaded;
                    try {
                        int traceId = TraceCompat.sessionId;
                        // Each beginSection has its own finally with endSection. Trace sections
                        // stay balanced even when building the typeface or reading the metadata
                        // throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        Context context = fontLoader.context;
                        Typeface typeface = TypefaceBuilder.INSTANCE.build(context, new StateRange[]{result}, 0);
                        MappedByteBuffer buffer = PreferenceStore.mapFile(fontLoader.context, result.path);
                        // A missing mapped file or typeface is reported as a failure rather than
                        // passed on as null.
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            loaded = new StorageScanTask(typeface, DimenUtil.readMetadata(buffer));
                        } finally {
                            int innerTraceId = TraceCompat.sessionId;
                            Trace.endSection();
                        }
                    } finally {
                        int outerTraceId = TraceCompat.sessionId;
                        Trace.endSection();
                    }
                    // The callback is read again under the lock because it may have changed while
                    // fetching. It is then called while still holding the lock.
                    synchronized (fontLoader.lock) {
                        LoadCallback loadCallback2 = fontLoader.callback;
                        if (loadCallback2 != null) {
                            loadCallback2.onLoaded(loaded);
                        }
                    }
                    // release runs after both success and failure.
                    fontLoader.release();
                } catch (Throwable th) {
                    synchronized (fontLoader.lock) {
                        LoadCallback loadCallback = fontLoader.callback;
                        if (loadCallback != null) {
                            loadCallback.onFailed(th);
                        }
                    }
                    fontLoader.release();
                }
                return;
            case 10:
                com.midatia.core.RMRecordInfo.SheetStateUpdater sheetStateUpdater = (com.midatia.core.RMRecordInfo.SheetStateUpdater) this.b;
                // The flag is cleared first so that requestUpdate below can schedule this task
                // again.
                sheetStateUpdater.scheduled = false;
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) sheetStateUpdater.behavior;
                DragHelper dragHelper = sideSheetBehavior.i;
                // While the drag helper is still settling, the same pending state is requested
                // again. Otherwise it is applied only when h_2 equals 2.
                if (dragHelper != null && dragHelper.isSettling()) {
                    sheetStateUpdater.requestUpdate(sheetStateUpdater.pendingState);
                    return;
                } else {
                    if (sideSheetBehavior.h_2 == 2) {
                        sideSheetBehavior.x(sheetStateUpdater.pendingState);
                        return;
                    }
                    return;
                }
            case 11:
                AsyncProcess asyncProcess = (AsyncProcess) this.b;
                ProgressListener progressListener = asyncProcess.listener;
                // Progress is stored only when not cancelled and a listener exists. Any throwable
                // stores Integer.MIN_VALUE instead of propagating.
                try {
                    if (!asyncProcess.cancelled.get() && progressListener != null) {
                        asyncProcess.errorCode = progressListener.getProgress();
                    }
                } catch (Throwable error) {
                    asyncProcess.errorCode = Integer.MIN_VALUE;
                    Log.e("RMAsyncProcess", "Async task failed", error);
                } finally {
                    // The finally block guarantees exactly one of onFinished or message 0, even
                    // after a failure. Cancellation is checked again, so a cancel during
                    // getProgress ends in onFinished.
                    if (asyncProcess.cancelled.get()) {
                        asyncProcess.onFinished();
                    } else {
                        asyncProcess.mainHandler.sendEmptyMessage(0);
                    }
                }
                return;
            case 12:
                ((CarouselLayoutManager) this.b).V0();
                return;
            case 13:
                ((TrackHelper) this.b).setActive(true);
                return;
            case 14:
                DropdownHelper dropdownHelper = (DropdownHelper) this.b;
                // The popup state is read once, so setActive and lastShowing always see the same
                // value.
                boolean popupShowing = dropdownHelper.dropdown.isPopupShowing();
                dropdownHelper.setActive(popupShowing);
                dropdownHelper.lastShowing = popupShowing;
                return;
            case 15:
                ((TextInputLayout) this.b).d.requestLayout();
                return;
            case 16:
                a();
                return;
            case 17:
                StorageSpaceManager storageSpaceManager = (StorageSpaceManager) this.b;
                // queryInfo runs on whichever thread executes this task. Only the result is handed
                // to mainHandler.
                ActionResult info = storageSpaceManager.queryInfo();
                storageSpaceManager.mainHandler.post(new DispatchTask(storageSpaceManager, 15, info));
                return;
            case 18:
                ClipSingleEditActivity clipSingleEditActivity = (ClipSingleEditActivity) this.b;
                int editFlag = ClipSingleEditActivity.defaultFlag;
                clipSingleEditActivity.resumeEditor();
                return;
            case 19:
                NoiseReductionWorkflowActivity noiseReductionWorkflowActivity = (NoiseReductionWorkflowActivity) this.b;
                int workflowFlag = NoiseReductionWorkflowActivity.defaultFlag;
                noiseReductionWorkflowActivity.layoutSampleArea();
                return;
            case 20:
                LoadingDialog loadingDialog = (LoadingDialog) this.b;
                // A failed hide is logged and not rethrown.
                try {
                    loadingDialog.hide();
                } catch (Throwable e) {
                    Log.w("BPMDetectProcess", "Unable to dismiss BPM progress HUD", e);
                }
                return;
            case 21:
                // Kinds 21 to 28 set the stop flag before interrupting the worker, so a worker
                // woken by the interrupt already sees the flag.
                TempFileSession tempFileSession = (TempFileSession) this.b;
                tempFileSession.running = true;
                Thread thread = tempFileSession.worker;
                // With no worker thread, the flag alone is set.
                if (thread != null) {
                    thread.interrupt();
                    return;
                }
                return;
            case 22:
                NoiseProfileJob noiseProfileJob = (NoiseProfileJob) this.b;
                noiseProfileJob.cancelled = true;
                Thread thread2 = noiseProfileJob.worker;
                if (thread2 != null) {
                    thread2.interrupt();
                    return;
                }
                return;
            case 23:
                ((AudioExportTask) this.b).cancel();
                return;
            case 24:
                TempAudioFiles tempAudioFiles = (TempAudioFiles) this.b;
                tempAudioFiles.stopped = true;
                Thread thread3 = tempAudioFiles.thread;
                if (thread3 != null) {
                    thread3.interrupt();
                    return;
                }
                return;
            case 25:
                TempAudioFiles tempAudioFiles2 = (TempAudioFiles) this.b;
                tempAudioFiles2.stopped = true;
                Thread thread4 = tempAudioFiles2.thread;
                if (thread4 != null) {
                    thread4.interrupt();
                    return;
                }
                return;
            case 26:
                ExportSession exportSession = (ExportSession) this.b;
                exportSession.finished = true;
                Thread thread5 = exportSession.worker;
                if (thread5 != null) {
                    thread5.interrupt();
                    return;
                }
                return;
            case 27:
                TempAudioFiles tempAudioFiles3 = (TempAudioFiles) this.b;
                tempAudioFiles3.stopped = true;
                Thread thread6 = tempAudioFiles3.thread;
                if (thread6 != null) {
                    thread6.interrupt();
                    return;
                }
                return;
            case 28:
                RecordSession recordSession = (RecordSession) this.b;
                recordSession.finished = true;
                Thread thread7 = recordSession.worker;
                if (thread7 != null) {
                    thread7.interrupt();
                    return;
                }
                return;
            default:
                ((ProcessController) this.b).cancel();
                return;
        }
    }
}
