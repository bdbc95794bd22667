/*
 * Runnable that carries a numeric kind and two untyped objects; run switches on the kind and casts
 * target and argument to the types that branch expects, so a mismatched pair fails with
 * ClassCastException. Several branches do background work and then post a follow-up to a Handler:
 * project import (22) posts kind 24, which lands in the default branch, and project duplication
 * (19) posts 21. The storage scan (12) posts scan results, and recording recovery (2) hands off to
 * a waveform generator. Shared state lives on the targets: AtomicInteger pending counters drive
 * progress displays, and listener sets are CopyOnWriteArraySets read on the posting side. The
 * other branches refresh layouts or deliver cached results, and only act while their activity or
 * listener is still alive.
 */
package app.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.midatia.core.RMFLAC;
import com.midatia.core.RMRecordInfo.RecordResult;
import com.midatia.core.RMRecordInfo.RecordSession;
import com.midatia.core.RMRecordInfo.SampleRingBuffer;
import com.midatia.core.RMRecordInfo.SheetStateUpdater;
import com.midatia.core.WaveformFileGenerator;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.LaunchSreenActvity;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.storage.StorageCleanupActivity;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.NoiseRangeSelectionActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.ResponsiveLayoutListener;
import com.midatia.ezaudiocut_mt_android.ui.externalimport.ImportClipActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.BuyVipActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

import app.audio.AudioFileUtils;
import app.audioprocess.ClipProcessDelegate;
import app.cliplist.view.BooleanHolder;
import app.cliplist.view.ClipListFragmentHolder;
import app.cliplist.view.ProjectDuplicator;
import app.download.ProjectCopyRequest;
import app.encoder.CallbackTarget;
import app.fileutil.AppFileUtils;
import app.importaudio.RoutedCallback;
import app.importaudio.StorageScanTask;
import importer.ImportController;
import app.importer.ImportListener;
import app.permission.AsyncProcess;
import app.probe.AudioProbeResult;
import app.recover.FileRecoverer;
import app.serial.types.PathUtils;
import util.StringUtils;

import storage.ActionResult;
import storage.ScanResultRunnable;
import storage.StorageInfoCallback;
import storage.StorageInfoObserver;
import storage.StorageSpaceManager;
import storage.StorageUsage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import holders.RoleHolder;

/**
 * Runnable whose work is selected by {@link #kind}; {@link #target} and {@link #argument}
 * carry the objects that work operates on.
 */
public final class DispatchTask implements Runnable {

    /**
     * Selects the branch in run. Any value without its own case, 24 included, falls to the default
     * branch, which requires an ImportController target and a BooleanHolder argument.
     */
    public final int kind;
    /**
     * Object the selected branch acts on; its required type depends on kind, for example an
     * ImportController for 22 to 24 or a StorageSpaceManager for 13 and 15.
     */
    public final Object target;
    /**
     * Second object for the branch, such as the View to refresh, the Runnable to gate, or the
     * BooleanHolder carrying a background result.
     */
    public final Object argument;

    /**
     * Imports a zipped project from the descriptor in entry.d. It copies the stream to a zip in a
     * fresh temp dir, unzips it, then probes and verifies the extracted project. It registers an
     * RMClipListModel through the clips DAO. Every path ends with a BooleanHolder that is posted
     * as kind 24 to the controller's Handler after the pending counter is lowered.
     */
    private final void importProject() {
        ImportController controller = (ImportController) this.target;
        RoleHolder entry = (RoleHolder) this.argument;
        // These are declared before the try so the finally block can reach them; they stay null if
        // a step before their assignment throws.
        File workDirectory = null;
        File zipFile = null;
        File extractDirectory = null;
        File projectDirectory = null;
        // set once the verified project has been moved into the projects directory
        boolean projectCreated = false;
        // set once the project has been registered in the clip list
        boolean imported = false;
        BooleanHolder holder;

        try {
            // Closing the AutoCloseInputStream also closes the ParcelFileDescriptor, so the
            // descriptor is released on every exit from this block.
            try (ParcelFileDescriptor.AutoCloseInputStream inputStream = new ParcelFileDescriptor.AutoCloseInputStream((ParcelFileDescriptor) entry.d)) {
                // One UUID names the zip, the extraction directory, the project directory and the
                // model's uuid, so all four match.
                String modelUuid = UUID.randomUUID().toString();
                workDirectory = new File(EZAudioCutMTAPP.instance.downloadManager.createTempDir());
                zipFile = new File(workDirectory, modelUuid + ".zip");
                extractDirectory = new File(workDirectory, modelUuid);
                projectDirectory = new File(EZAudioCutMTAPP.instance.downloadManager.getClipsDir(), modelUuid);
                // A failed copy reports failure before any unzip or probe is attempted.
                if (!AppFileUtils.copyStreamToFile(inputStream, zipFile.getAbsolutePath())) {
                    holder = new BooleanHolder(false);
                } else {
                    AppFileUtils.unzipFile(zipFile, extractDirectory.getAbsolutePath() + "/");
                    // The probe result supplies both the validity check and the duration later
                    // stored on the model.
                    AudioProbeResult probeResult = AudioFileUtils.probeProject(extractDirectory.getAbsolutePath(), modelUuid);
                    if (!probeResult.valid) {
                        holder = new BooleanHolder(false);
                    } else if (!AudioFileUtils.verifyProject(extractDirectory.getAbsolutePath(), modelUuid)) {
                        holder = new BooleanHolder(false);
                    } else {
                        projectCreated = true;
                        RMClipListModel model = new RMClipListModel();
                        String displayName = (String) entry.c;
                        Uri uri = (Uri) entry.b;
                        // The name falls back from entry.c to the Uri's last path segment and then
                        // to a random UUID. An extension is stripped only when the dot is past
                        // index 0: "Song.v2.zip" becomes "Song.v2", while ".hidden" is kept whole.
                        if (displayName == null || displayName.trim().length() == 0) {
                            displayName = uri == null ? null : uri.getLastPathSegment();
                        }
                        if (displayName != null && displayName.trim().length() != 0) {
                            int dotIndex = displayName.lastIndexOf('.');
                            if (dotIndex > 0) {
                                displayName = displayName.substring(0, dotIndex);
                            }
                        } else {
                            displayName = UUID.randomUUID().toString();
                        }
                        model.setFileName(displayName);
                        model.setUuid(modelUuid);
                        model.setNewItem(false);
                        model.setDuration(probeResult.duration);
                        // getSizeMb yields megabytes, converted back to bytes and truncated; 1.5
                        // MB gives 1572864.
                        model.setSize((long) (AppFileUtils.getSizeMb(projectDirectory) * 1024.0 * 1024.0));
                        // If the DAO rejects the model, imported stays false, so the finally block
                        // removes projectDirectory.
                        if (!EZAudioCutMTAPP.instance.getClipsListDao().addModel(model)) {
                            holder = new BooleanHolder(false);
                        } else {
                            holder = new BooleanHolder(true);
                            imported = true;
                        }
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.e("RMProjectImport", "Project import failed: " + (Uri) entry.b, e);
            holder = new BooleanHolder(false);
        } finally {
            // The project directory is deleted only when the project got past verification but was
            // never registered. The zip, extraction and work directories are cleaned on every
            // path.
            if (!imported && projectCreated && projectDirectory != null) {
                ImportController.deleteDirectory(projectDirectory);
            }
            ImportController.deleteFile(zipFile);
            ImportController.deleteDirectory(extractDirectory);
            ImportController.cleanupDirectory(workDirectory);
        }

        // One decrement per finished import. Clamping at 0 keeps the count shown by the progress
        // branches from going negative.
        AtomicInteger atomicinteger = (AtomicInteger) controller.pending;
        if (atomicinteger.decrementAndGet() < 0) {
            atomicinteger.set(0);
        }

        ((Handler) controller.handler).post(new DispatchTask(controller, 24, holder));
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 2: {
                // The recording file is in sampleringbuffer.full. Recovery is tried only when
                // writeIndex is 1 or 2 and the file is non-null; otherwise the state is create(2,
                // ...).
                RecordSession recordsession = (RecordSession) this.target;
                SampleRingBuffer sampleringbuffer = (SampleRingBuffer) this.argument;
                File file = (File) sampleringbuffer.full;
                int k = sampleringbuffer.writeIndex;
                SheetStateUpdater state;
                if (k != 1 && k != 2 || file == null) {
                    state = SheetStateUpdater.create(2, sampleringbuffer);
                } else {
                    // The mapped readIndex picks the strategy. 0 uses the file as is, 1 runs a
                    // FLAC repair, and 2 runs an AIFF recovery; any other value gives state 4.
                    int l = StringUtils.ordinal(sampleringbuffer.readIndex);
                    if (l == 0) {
                        // With no regular file on disk, the state is create(2, ...) rather than a
                        // usable state 1.
                        if (!file.isFile()) {
                            state = SheetStateUpdater.create(2, sampleringbuffer);
                        } else {
                            state = new SheetStateUpdater(1, sampleringbuffer, file, false);
                        }
                    } else if (l == 1) {
                        // The repair target is a sibling copy named "<name>_recover.flac", and the
                        // copy must succeed first; a failed copy gives state 3.
                        File recoveredtemp = new File(file.getParentFile(), file.getName() + "_recover.flac");
                        if (!AppFileUtils.copyFile(file.getPath(), recoveredtemp.getPath())) {
                            state = SheetStateUpdater.create(3, sampleringbuffer);
                        } else {
                            boolean flag2 = false;
                            try {
                                // SecurityException, and UnsatisfiedLinkError when the native
                                // method cannot be linked, leave flag2 false and end in state 3
                                // instead of propagating.
                                flag2 = RMFLAC.repairIncompleteFile(file.getAbsolutePath(), recoveredtemp.getAbsolutePath());
                            } catch (SecurityException | UnsatisfiedLinkError e) {
                            }

                            // Success needs a true repair result, the original still present, and
                            // a non-empty copy. The copy is then passed on with flag true.
                            if (flag2 && file.isFile() && recoveredtemp.isFile() && recoveredtemp.length() > 0L) {
                                state = new SheetStateUpdater(1, sampleringbuffer, recoveredtemp, true);
                            } else {
                                state = SheetStateUpdater.create(3, sampleringbuffer);
                            }
                        }
                    } else if (l == 2) {
                        String filename = file.getName();
                        int m = -1;
                        if (filename != null) {
                            // 46 is the character code of '.'. For "take.AIFF" the extension is
                            // "aiff", while "take." and "take" both yield "".
                            m = filename.lastIndexOf(46);
                        }

                        String extension;
                        if (m >= 0 && m != filename.length() - 1) {
                            extension = filename.substring(m + 1).toLowerCase(Locale.US);
                        } else {
                            extension = "";
                        }

                        // Only aif, aiff and aifc are recoverable here; any other extension gives
                        // state 3 without making a copy.
                        if (!"aif".equals(extension) && !"aiff".equals(extension) && !"aifc".equals(extension)) {
                            state = SheetStateUpdater.create(3, sampleringbuffer);
                        } else {
                            File recoveredFile = new File(file.getParentFile(), file.getName() + "_recover." + extension);
                            if (!AppFileUtils.copyFile(file.getPath(), recoveredFile.getPath())) {
                                state = SheetStateUpdater.create(3, sampleringbuffer);
                            } else {
                                boolean repaired = false;
                                try {
                                    repaired = FileRecoverer.recover(file, recoveredFile);
                                } catch (SecurityException e) {
                                }

                                if (repaired && file.isFile() && recoveredFile.isFile() && recoveredFile.length() > 0L) {
                                    state = new SheetStateUpdater(1, sampleringbuffer, recoveredFile, true);
                                } else {
                                    state = SheetStateUpdater.create(3, sampleringbuffer);
                                }
                            }
                        }
                    } else {
                        state = SheetStateUpdater.create(4, sampleringbuffer);
                    }
                }

                // Cancellation is checked only after the recovery work. A cancelled session
                // publishes result 11 and ignores the computed state.
                if (recordsession.cancelled) {
                    recordsession.publishResult(new RecordResult(11, sampleringbuffer, 0));
                } else {
                    boolean flag3 = false;
                    // Only state 1 whose file still exists moves on to waveform generation;
                    // everything else publishes result 3.
                    if (state.pendingState == 1) {
                        File savedtemp = (File) state.behavior;
                        if (savedtemp != null && savedtemp.isFile()) {
                            flag3 = true;
                        }
                    }

                    if (!flag3) {
                        recordsession.publishResult(new RecordResult(3, sampleringbuffer, 0));
                    } else {
                        File waveform = (File) state.behavior;
                        // The generator is stored in pendingTask before starting and progress 3 is
                        // published at 0. If start2 refuses, pendingTask is cleared and result 5
                        // is published; otherwise the StorageScanTask built with kind 4 receives
                        // completion.
                        WaveformFileGenerator waveform1 = new WaveformFileGenerator(waveform.getAbsolutePath(), Boolean.FALSE, false);
                        recordsession.pendingTask = waveform1;
                        recordsession.publishProgress(3, 0.0F);
                        if (!waveform1.start2(new StorageScanTask(recordsession, sampleringbuffer, state, waveform, 4))) {
                            recordsession.pendingTask = null;
                            recordsession.publishResult(new RecordResult(5, sampleringbuffer, 0));
                        }
                    }
                }
                return;
            }
            case 3: {
                BaseActivity basesuperactivity = (BaseActivity) this.target;
                View superview = (View) this.argument;
                boolean superisbackground = BaseActivity.isBackground;
                // Layout is refreshed only for an activity that is neither finishing nor
                // destroyed. The action bar's custom view is refreshed too when present.
                if (!basesuperactivity.isFinishing() && !basesuperactivity.isDestroyed()) {
                    superview.requestLayout();
                    superview.invalidate();
                    ActionBar supportactionbar = basesuperactivity.getSupportActionBar();
                    if (supportactionbar != null && supportactionbar.getCustomView() != null) {
                        supportactionbar.getCustomView().requestLayout();
                        supportactionbar.getCustomView().invalidate();
                    }
                }
                return;
            }
            case 4: {
                ResponsiveLayoutListener responsivelayoutlistener = (ResponsiveLayoutListener) this.target;
                View view = (View) this.argument;
                Activity activity = responsivelayoutlistener.activity;
                // The activity comes from the listener, and the same finishing or destroyed guard
                // applies.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    view.requestLayout();
                    view.invalidate();
                }
                return;
            }
            case 5: {
                BuyVipActivity buyvipactivity = (BuyVipActivity) this.target;
                Runnable runnable = (Runnable) this.argument;
                int val = BuyVipActivity.PAY_TYPE_NONE;
                // The wrapped runnable runs only while isActivityAlive holds; otherwise it is
                // dropped.
                if (buyvipactivity.isActivityAlive()) {
                    runnable.run();
                }
                return;
            }
            case 7: {
                Activity launchscreen = (LaunchSreenActvity) this.target;
                View val2 = (View) this.argument;
                int vali2 = LaunchSreenActvity.DELAY_NONE;
                // Same liveness guard as the other layout-refresh kinds.
                if (!launchscreen.isFinishing() && !launchscreen.isDestroyed()) {
                    val2.requestLayout();
                    val2.invalidate();
                }
                return;
            }
            case 10: {
                AsyncProcess asyncprocess = (AsyncProcess) this.target;
                ((LifecycleOwner) this.argument).getLifecycle().removeObserver(asyncprocess.lifecycleObserver);
                return;
            }
            case 11: {
                RoutedCallback coreroutedcallback = (RoutedCallback) this.target;
                StorageUsage storageusage = (StorageUsage) this.argument;
                // The cleanup activity is reached through the callback's target.
                StorageCleanupActivity storagecleanupactivity = (StorageCleanupActivity) coreroutedcallback.target;
                Dialog progressdialog = storagecleanupactivity.progressDialog;
                // The progress dialog is dismissed and cleared even when the activity is
                // finishing, so it is never left showing.
                if (progressdialog != null) {
                    progressdialog.dismiss();
                    storagecleanupactivity.progressDialog = null;
                }
                // Only a live activity shows the freed-size toast, forces a storage info refresh
                // and restarts the scan.
                if (!storagecleanupactivity.isFinishing() && !storagecleanupactivity.isDestroyed()) {
                    Toast.makeText(storagecleanupactivity,
                            storagecleanupactivity.getString(R.string.storage_delete_result,
                                    Formatter.formatFileSize(storagecleanupactivity, storageusage.bytes),
                                    Integer.valueOf(storageusage.count)), Toast.LENGTH_LONG).show();
                    StorageSpaceManager.getInstance(storagecleanupactivity).requestInfo(true, null);
                    storagecleanupactivity.startScan();
                }
                return;
            }
            case 12: {
                StorageScanTask storagescantask = (StorageScanTask) this.target;
                CallbackTarget callbacktarget = (CallbackTarget) this.argument;
                // Work and result delivery are split: the scan runs here, and every result is
                // posted to the task's Handler. Posts on one Handler run in order, so the file
                // list arrives before the completion code.
                ExecutorService executor = (ExecutorService) storagescantask.executor;
                Handler handler = (Handler) storagescantask.handler;
                AtomicBoolean cancelled = (AtomicBoolean) storagescantask.cancelled;

                try {
                    ArrayList files = storagescantask.collectFiles();
                    // Files are posted only when not cancelled and the list is non-empty. Code 0
                    // then follows for a finished scan.
                    if (!cancelled.get() && !files.isEmpty()) {
                        handler.post(new JobRunnable(storagescantask, callbacktarget, files, 7));
                    }

                    if (!cancelled.get()) {
                        handler.post(new ScanResultRunnable(callbacktarget, 0));
                    }
                } catch (RuntimeException e) {
                    Log.e("StorageScanner", "Unable to scan app storage", e);
                    if (!cancelled.get()) {
                        // A RuntimeException during the scan reports code 1 unless cancelled.
                        handler.post(new ScanResultRunnable(callbacktarget, 1));
                    }
                } finally {
                    // The executor is shut down on every exit, so it takes no further tasks after
                    // this scan.
                    executor.shutdown();
                }
                return;
            }
            case 13: {
                StorageSpaceManager storagespacemanager = (StorageSpaceManager) this.target;
                StorageInfoObserver storageinfoobserver = (StorageInfoObserver) this.argument;
                // An observer removed between post and run receives nothing.
                if (storagespacemanager.listeners.contains(storageinfoobserver)) {
                    storageinfoobserver.onStorageInfo(storagespacemanager.cachedInfo);
                }
                return;
            }
            case 14:
                ((StorageInfoCallback) this.target).onStorageInfo((ActionResult) this.argument);
                return;
            case 15: {
                StorageSpaceManager storagespacemanager = (StorageSpaceManager) this.target;
                ActionResult actionresult = (ActionResult) this.argument;
                ArrayList pendingtodispatch;
                // Under the lock, the result is cached, initialized is cleared, and pending
                // callbacks are snapshotted and cleared so each receives this result once.
                synchronized (storagespacemanager.lock) {
                    storagespacemanager.cachedInfo = actionresult;
                    storagespacemanager.initialized = false;
                    pendingtodispatch = new ArrayList<>(storagespacemanager.pending);
                    storagespacemanager.pending.clear();
                }

                // Callbacks run outside the lock, so they can call back into the manager without
                // blocking on it. Listeners stay registered, while pending callbacks do not.
                for (StorageInfoObserver storageinfoobserver : (CopyOnWriteArraySet<StorageInfoObserver>) storagespacemanager.listeners) {
                    storageinfoobserver.onStorageInfo(actionresult);
                }

                for (Object pendingcallback : pendingtodispatch) {
                    ((StorageInfoCallback) pendingcallback).onStorageInfo(actionresult);
                }
                return;
            }
            case 17: {
                NoiseRangeSelectionActivity noiserangeselectionactivity = (NoiseRangeSelectionActivity) this.target;
                View noiseview = (View) this.argument;
                // Unlike the other refresh kinds there is no liveness check; the track control is
                // refreshed right after layout is requested.
                noiseview.requestLayout();
                noiserangeselectionactivity.trackControl.refresh();
                return;
            }
            case 18: {
                ClipProcessDelegate clipprocessdelegate = (ClipProcessDelegate) this.target;
                String s3 = (String) this.argument;
                Activity acti = clipprocessdelegate.getActivity();
                // The toast is skipped when the delegate has no activity.
                if (acti != null) {
                    Toast.makeText(acti, s3, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 19: {
                ProjectDuplicator coreprojectduplicator = (ProjectDuplicator) this.target;
                ProjectCopyRequest copyrequest = (ProjectCopyRequest) this.argument;
                File downloadsdirectory = new File(EZAudioCutMTAPP.instance.downloadManager.getClipsDir());
                File sourcedirectory = new File(downloadsdirectory, copyrequest.sourceName);
                // The copy goes into a hidden temporary directory under the clips dir and is
                // renamed into place only after it validates.
                File temporarydirectory = new File(downloadsdirectory, PathUtils.join(new StringBuilder("."), copyrequest.projectId, ".copying"));
                File destinationdirectory = new File(downloadsdirectory, copyrequest.projectId);
                BooleanHolder booleanholder;
                boolean createddestination = false;
                // set once the copy has been registered in the clip list
                boolean registered = false;

                try {
                    // && binds tighter than ||, so a missing clips dir fails only if mkdirs also
                    // fails. A copy is refused when the source is not a directory or when the temp
                    // or destination path already exists, so nothing is overwritten.
                    if (!sourcedirectory.isDirectory() || !downloadsdirectory.isDirectory() && !downloadsdirectory.mkdirs()
                            || temporarydirectory.exists() || destinationdirectory.exists()) {
                        booleanholder = new BooleanHolder(false);
                    } else if (!ProjectDuplicator.copyDirectory(sourcedirectory, temporarydirectory)) {
                        booleanholder = new BooleanHolder(false);
                    } else {
                        AudioProbeResult probeResult = AudioFileUtils.probeProject(temporarydirectory.getAbsolutePath(), copyrequest.projectId);
                        if (!probeResult.valid) {
                            booleanholder = new BooleanHolder(false);
                        } else if (!temporarydirectory.renameTo(destinationdirectory)) {
                            booleanholder = new BooleanHolder(false);
                        } else {
                            createddestination = true;
                            RMClipListModel model = new RMClipListModel();
                            model.setNewItem(false);
                            model.setUuid(copyrequest.projectId);
                            model.setFileName(copyrequest.displayName);
                            model.setDuration(probeResult.duration);
                            if (!EZAudioCutMTAPP.instance.getClipsListDao().addModel(model)) {
                                booleanholder = new BooleanHolder(false);
                            } else {
                                registered = true;
                                Log.i("RMProjectDuplicate", "Project duplicated: " + copyrequest.sourceName + " -> " + copyrequest.projectId);
                                booleanholder = new BooleanHolder(true);
                            }
                        }
                    }
                } catch (RuntimeException e) {
                    Log.e("RMProjectDuplicate", "Unable to duplicate project: ".concat(copyrequest.sourceName), e);
                    booleanholder = new BooleanHolder(false);
                } finally {
                    // The destination is removed only when it was created but not registered. The
                    // temp path is deleted on every exit, and after a successful rename it no
                    // longer exists.
                    if (!registered && createddestination) {
                        AppFileUtils.deleteDirectory(destinationdirectory);
                    }

                    AppFileUtils.deleteDirectory(temporarydirectory);
                }

                // Mirrors the import counter: one decrement per duplication, clamped at 0, then
                // kind 21 reports the outcome on the Handler.
                AtomicInteger atomicinteger = (AtomicInteger) coreprojectduplicator.pending;
                if (atomicinteger.decrementAndGet() < 0) {
                    atomicinteger.set(0);
                }

                ((Handler) coreprojectduplicator.handler).post(new DispatchTask(coreprojectduplicator, 21, booleanholder));
                return;
            }
            case 20: {
                ProjectDuplicator projectduplicator = (ProjectDuplicator) this.target;
                ClipListFragmentHolder recordviewholder = (ClipListFragmentHolder) this.argument;
                // A holder that has left the listener set gets no HUD update.
                if (((CopyOnWriteArraySet) projectduplicator.listeners).contains(recordviewholder)) {
                    int pendingcount = ((AtomicInteger) projectduplicator.pending).get();
                    recordviewholder.fragment.showCopyHud(pendingcount);
                }
                return;
            }
            case 21: {
                ProjectDuplicator coreprojectduplicator = (ProjectDuplicator) this.target;
                BooleanHolder booleanholder = (BooleanHolder) this.argument;
                // On success the app flag is set and a broadcast limited by setPackage to this
                // app's package is sent.
                if (booleanholder.flag) {
                    EZAudioCutMTAPP.instance.enabledFlag = true;
                    Intent intent = new Intent("com.midatia.rmaudiostudio.EZAudioCut_MT_INSERT_NEW_CLIP");
                    intent.setPackage(((Context) coreprojectduplicator.context).getPackageName());
                    ((Context) coreprojectduplicator.context).sendBroadcast(intent);
                }

                for (ClipListFragmentHolder holder : (CopyOnWriteArraySet<ClipListFragmentHolder>) coreprojectduplicator.listeners) {
                    FragmentActivity activity = holder.fragment.getAliveActivity();
                    // Each listener with a live activity shows a failure toast.
                    if (activity != null && !booleanholder.flag) {
                        Toast.makeText(activity, R.string.copy_file_failed, Toast.LENGTH_SHORT).show();
                    }
                }

                // The pending count is read once, so every listener's HUD shows the same value.
                int cache = ((AtomicInteger) coreprojectduplicator.pending).get();
                for (ClipListFragmentHolder holder : (CopyOnWriteArraySet<ClipListFragmentHolder>) coreprojectduplicator.listeners) {
                    holder.fragment.showCopyHud(cache);
                }
                return;
            }
            case 22:
                this.importProject();
                return;
            case 23: {
                ImportController controller = (ImportController) this.target;
                ImportListener importlistener = (ImportListener) this.argument;
                // Progress stays visible while any import is pending and hides at zero.
                if (((CopyOnWriteArraySet) controller.listeners).contains(importlistener)) {
                    int count = ((AtomicInteger) controller.pending).get();
                    View progressview = importlistener.activity.progressBar;
                    if (progressview != null) {
                        progressview.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                    }
                }
                return;
            }
            default: {
                ImportController controller = (ImportController) this.target;
                BooleanHolder holder = (BooleanHolder) this.argument;
                // Handles the kind 24 result of importProject; success mirrors the duplication
                // branch's flag and broadcast.
                if (holder.flag) {
                    EZAudioCutMTAPP.instance.enabledFlag = true;
                    Intent intent = new Intent("com.midatia.rmaudiostudio.EZAudioCut_MT_INSERT_NEW_CLIP");
                    intent.setPackage(((Context) controller.context).getPackageName());
                    ((Context) controller.context).sendBroadcast(intent);
                }

                for (ImportListener item : (CopyOnWriteArraySet<ImportListener>) controller.listeners) {
                    ImportClipActivity activity = item.activity;
                    if (holder.flag) {
                        Bitmap cachedBitmap = ImportClipActivity.cachedBitmap;
                        // Each listener reloads the clip list, excluding the recycle bin and
                        // treating a null result as empty. Its adapter is notified before the
                        // success toast.
                        ArrayList<RMClipListModel> models = EZAudioCutMTAPP.instance.getClipsListDao().allModelWithOutInRecycle();
                        if (models == null) {
                            models = new ArrayList<>();
                        }

                        activity.clipList = models;
                        if (activity.adapter != null) {
                            activity.adapter.notifyDataSetChanged();
                        }

                        Toast.makeText(activity, activity.getString(R.string.save_clip_to_list_succeed), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.save_clip_to_list_failed), Toast.LENGTH_SHORT).show();
                    }
                }

                // The count is read after the result is applied, so the bar hides once the last
                // import has finished.
                int count = ((AtomicInteger) controller.pending).get();
                for (ImportListener item : (CopyOnWriteArraySet<ImportListener>) controller.listeners) {
                    View progressview = item.activity.progressBar;
                    if (progressview != null) {
                        progressview.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                    }
                }
                return;
            }
        }
    }

    /**
     * The arguments are target, kind, argument, in that order, for example new
     * DispatchTask(controller, 24, holder).
     */
    public DispatchTask(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }
}
