/*
 * Runs clip-level audio jobs for an Activity: it opens a non-cancelable progress dialog, reads the
 * selected range from the project's stream manager, and lets worker threads pull samples through
 * readStream while they report back. A job calls startStream first, which records the project, the
 * stream manager and a cancel action; stopStream or an Activity teardown clears them. Results
 * reach the UI as messages with "what" 100 on the main-thread handler, or through runOnUiThread.
 * The static instance list lets onActivityDestroyed find every delegate bound to a dying Activity,
 * cancel its work and drop its UI references.
 */
package app.audioprocess;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.core.rmaudio.RMAudioFile;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListTool;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android_cn.R;

import app.melmeno.AudioExportTask;
import app.melmeno.MessageCallbackHandler;
import app.melmeno.TempAudioFiles;
import app.bravinix.SoundEditAction;
import com.midatia.core.BackgroundTask;
import com.midatia.core.RMVocalRemove.RMVocalRemove;
import app.fileutil.AppFileUtils;
import audio.tasks.TypedWrapper;
import playback.PlaybackEngine;
import app.recorder.EncoderConfig;
import app.recorder.TaskType;
import app.task.DispatchTask;
import app.tasks.KindRunnable;
import app.task.JobRunnable;
import util.StringUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import holders.RoleHolder;

public final class ClipProcessDelegate {

    /**
     * Weak references to every delegate, added by the constructor so a live list does not keep a
     * delegate from being collected. Cleared references are pruned in onActivityDestroyed, and the
     * copy-on-write list lets that loop remove entries while it iterates.
     */
    public static final CopyOnWriteArrayList instances = new CopyOnWriteArrayList();

    /**
     * Volatile because worker threads read it through getActivity; onActivityDestroyed sets it to
     * null.
     */
    public volatile Activity activity;

    public ProcessListener listener;
    /**
     * Stops the running job; startStream and showProcessDialog set it, and it is cleared before it
     * is run so that teardown runs it at most once.
     */
    public volatile Runnable cancelAction;
    /**
     * Once true it is never reset here: getActivity then returns null and readStream returns -1,
     * so every later UI step and every later read stops.
     */
    public volatile boolean cancelled;

    /**
     * Bound to the main looper so that sendOperationMessage and showMessage from worker threads
     * are handled on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), new MessageCallbackHandler(1, this));

    public ProgressDialog2 progressDialog;

    /**
     * Weak, so the delegate does not keep the controller alive; readers must allow get() to return
     * null.
     */
    public WeakReference dialogRef;

    /**
     * Set and cleared by startStream and stopStream; readStream takes a local copy because another
     * thread may clear the field.
     */
    public volatile RMStreamManager streamManager;
    public volatile RMPrj project;

    public ClipProcessDelegate(Activity activity, ProcessListener listener) {
        this.activity = activity;
        this.listener = listener;
        instances.add(new WeakReference(this));
    }

    /**
     * Does nothing once getActivity returns null, so work queued after teardown is dropped instead
     * of touching a dead Activity.
     */
    public static void runOnUiThread(ClipProcessDelegate delegate, Runnable runnable) {
        Activity activity = delegate.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new JobRunnable(delegate, activity, runnable, 9));
        }
    }

    /**
     * Packs the output file, operation name and scene number into a Bundle under fixed keys and
     * sends it as message 100 to the main-thread handler.
     */
    public static void sendOperationMessage(ClipProcessDelegate delegate, String str, String str2, int i) {
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("operateName", str2);
        bundle.putString("fileName", str);
        bundle.putInt("sceneType", i);
        message.what = 100;
        message.setData(bundle);
        delegate.handler.sendMessage(message);
    }

    /**
     * The teardown order matters: the cancel action runs first, then cancelled is set so reads and
     * getActivity fail, then the stream is stopped and pending handler messages are removed, and
     * only then are the dialog, listener and Activity dropped.
     */
    public static void onActivityDestroyed(BaseActivity baseActivity) {
        Iterator it = instances.iterator();
        while (it.hasNext()) {
            WeakReference weakReference = (WeakReference) it.next();
            ClipProcessDelegate delegate = (ClipProcessDelegate) weakReference.get();
            if (delegate == null) {
                instances.remove(weakReference);
            } else if (delegate.activity == baseActivity && delegate.activity == baseActivity) {
                Log.i("ClipProcessDelegate", "Cancel processing because Activity was destroyed: " + baseActivity.getClass().getSimpleName());
                // Read and cleared before it runs, so a second teardown or a later showProgress
                // does not run it again.
                Runnable action = delegate.cancelAction;
                delegate.cancelAction = null;
                if (action != null) {
                    try {
                        action.run();
                    } catch (Throwable e) {
                        // An error from the cancel action is logged and does not stop the rest of
                        // the teardown.
                        Log.w("ClipProcessDelegate", "Unable to cancel clip process", e);
                    }
                }
                delegate.cancelled = true;
                WeakReference ref = delegate.dialogRef;
                ProcessController controller;
                if (ref == null) {
                    controller = null;
                } else {
                    controller = (ProcessController) ref.get();
                }
                if (controller != null) {
                    controller.cancel();
                }
                RMStreamManager manager = delegate.streamManager;
                if (manager != null) {
                    manager.stop();
                }
                // A null token removes every pending message and callback, including delayed
                // showMessage posts and operation results not yet handled.
                delegate.handler.removeCallbacksAndMessages(null);
                dismissDialog(delegate.progressDialog);
                delegate.progressDialog = null;
                delegate.listener = null;
                delegate.activity = null;
            }
        }
    }

    /**
     * Removes an output file together with its ".wfm" sidecar; a missing file is skipped.
     */
    public static void deleteFiles(String path) {
        File file = new File(path);
        if (file.exists())
            file.delete();
        File file2 = new File(StringUtils.concat(path, ".wfm"));
        if (file2.exists())
            file2.delete();
    }

    public static void dismissDialog(ProgressDialog2 dialog) {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Copies the file under a random UUID name in the record directory, then registers that copy.
     * Returns false with no copy when no Activity is usable.
     */
    public final boolean saveToList(String path, String name) {
        Activity activity = getActivity();
        if (activity == null)
            return false;
        String listDir = EZAudioCutMTAPP.instance.downloadManager.getRecordDir();
        String ext = TypedWrapper.getExtension(path);
        String destPath = StringUtils.newBuilder(listDir, "/").append(UUID.randomUUID().toString()).append(ext).toString();
        AppFileUtils.copyFile(path, destPath);
        RMAudioListTool listTool = new RMAudioListTool(activity);
        RMAudioFile audioFile = new RMAudioFile(destPath);
        // Divided by 1000 before being stored as the list duration.
        long durationUS = audioFile.durationUS() / 1000;
        audioFile.closeFile();
        // Dots are stripped from the extension; an empty extension is stored as an empty string.
        return listTool.saveFileToList(destPath, name, ext.length() > 0 ? ext.replace(".", "") : "", durationUS, TaskType.EXPORT);
    }

    /**
     * Fails when the Activity is gone or the project has no live stream manager. The fields are
     * set before seeking; if the seek fails, the cancel action and manager are cleared again and
     * false is returned, but the project field stays set.
     */
    public final boolean startStream(RMPrj project, long position, Runnable cancelCallback) {
        if (this.getActivity() == null)
            return false;
        RMStreamManager manager = project.getStreamManager();
        if (manager == null || manager.isReleased())
            return false;
        this.project = project;
        this.streamManager = manager;
        this.cancelAction = cancelCallback;
        if (!PlaybackEngine.seekStream(manager, position)) {
            this.cancelAction = null;
            this.streamManager = null;
            return false;
        }
        return true;
    }

    /**
     * After this call readStream returns -1, because the manager field is null.
     */
    public final void stopStream() {
        RMStreamManager manager = streamManager;
        if (manager != null)
            manager.stop();
        cancelAction = null;
        streamManager = null;
    }

    /**
     * The byte length is divided by 4 when passed to the manager and the result is multiplied by
     * 4. For example, 4096 bytes requests 1024 and reports up to 4096, while 6 bytes requests 1
     * and reports at most 4. Returns -1 on cancel or a released manager.
     */
    public final int readStream(byte[] buffer, int length) {
        RMStreamManager manager = streamManager;
        if (cancelled || manager == null || manager.isReleased())
            return -1;
        int count = manager.readStream(0, buffer, length / 4);
        // Checked again after the read, because teardown can cancel or release the manager while
        // the read blocks.
        if (cancelled || manager.isReleased())
            return -1;
        return count * 4;
    }

    /**
     * When there is no Activity or no dialog, the job that was already started is stopped through
     * its cancel action instead of running with no UI.
     */
    public final void showProgress() {
        ProgressDialog2 progressDialog = this.progressDialog;
        if (getActivity() == null || progressDialog == null) {
            Runnable action = this.cancelAction;
            if (action != null)
                action.run();
            return;
        }
        try {
            progressDialog.show();
        } catch (WindowManager.BadTokenException e) {
            Log.w("ClipProcessDelegate", "Skip progress dialog after Activity teardown", e);
            Runnable action = this.cancelAction;
            if (action != null)
                action.run();
            progressDialog.dismiss();
        }
    }

    public final void showMessage(String message) {
        if (this.getActivity() == null)
            return;
        DispatchTask dispatchTask = new DispatchTask(this, 18, message);
        // Off the main thread the message is posted through the handler with a 1 ms delay; on the
        // main thread it runs at once.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            this.handler.postDelayed(dispatchTask, 1);
        } else {
            dispatchTask.run();
        }
    }


    /**
     * Builds the separation progress dialog and starts exporting the controller's selected range
     * to a temp folder. The progress dialog is shown only when an export worker exists; otherwise
     * the stream is stopped and the dialog is dropped.
     */
    public final void showProcessDialog() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The controller becomes the cancel target both for teardown, through dialogRef, and for
        // showProgress, through cancelAction.
        ProcessController controller = new ProcessController(activity);
        this.dialogRef = new WeakReference<>(controller);
        this.cancelAction = new KindRunnable(29, controller);
        String string = activity.getString(R.string.seprating_ai_voval_process);

        DialogClickHandler clickHandler = new DialogClickHandler(this, 1);

        // 创建对话框视图
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ProgressDialog2 dialog = new ProgressDialog2(activity);
        dialog.addContentView(layoutInflater.inflate(R.layout.dialog_progress_rm, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // The dialog is 90% of the screen width, truncated; for example, 1080 px gives 972.
        attributes.width = (int) (((float) activity.getResources().getDisplayMetrics().widthPixels) * 0.9f);

        dialog.getWindow().setAttributes(attributes);
        if (string != null) {
            dialog.setDetailText(string);
        }
        dialog.cancelListener = clickHandler;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        this.progressDialog = dialog;

        // Single-element arrays are mutable holders shared with the callbacks below, which update
        // them across calls.
        boolean[] finished = {false};

        RoleHolder separator = new RoleHolder(this, finished, string, 24, false);
        float[] lastProgress = {0.0f};
        float[] stepProgress = {0.0f};
        Context appContext = controller.appContext;
        // The first temp dir goes to the separation callback; a second dir, with a trailing slash,
        // is the export output folder.
        String tempDir = EZAudioCutMTAPP.instance.downloadManager.createTempDir();
        SeparationStarter callback = new SeparationStarter(controller, stepProgress, lastProgress, separator, appContext, tempDir);
        String str = EZAudioCutMTAPP.instance.downloadManager.createTempDir();
        String outputDir = StringUtils.concat(str, "/");

        AudioExportTask exportTask = null;
        if (controller.project != null) {
            RMStreamManager manager = controller.streamManager;
            if (manager != null && !manager.isReleased()) {
                RMRange range = controller.project.getSelRange();
                // The selection span divided by the project's time scale; for example, selBegin
                // 1000, selEnd 5000 and scale 4.0 give 1000.
                long length = (long) ((range.selEnd - range.selBegin) / controller.project.getTimeScale());
                if (PlaybackEngine.seekStream(controller.streamManager, range.selBegin)) {
                    EncoderConfig config = EncoderConfig.createForFormat(2, 2, 2);
                    exportTask = new AudioExportTask(config, 2, outputDir, false, length);
                    // If the export does not start, the controller's stream is stopped and
                    // exportTask stays null, so the progress dialog is not shown.
                    if (!exportTask.startExport(new StreamCallback(controller, callback))) {
                        RMStreamManager current = controller.streamManager;
                        if (current != null) {
                            current.stop();
                        }
                        exportTask = null;
                    }
                }
            }
        }

        // Stored even when null, which clears any earlier task on the controller.
        controller.activeTask = exportTask;
        if (exportTask != null && exportTask.worker != null) {
            showProgress();
        } else {
            stopStream();
            this.progressDialog = null;
        }
    }

    /**
     * The single gate for any UI work. It returns null after a cancel and for a finishing or
     * destroyed Activity, so callers bail out instead of showing dialogs on a dead window.
     */
    public final Activity getActivity() {
        Activity activity = this.activity;
        if (this.cancelled || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        return activity;
    }

    /**
     * Ends a worker's noise-reduction job: stops the stream and, on the main thread, closes the
     * progress dialog; success puts fileName in place of the selection (operation "NoiseReduction",
     * scene 41), and a failure other than a cancel (code 5) is told with its code.
     */
    public final void finish(int code, String fileName, boolean ok) {
        // Stops reading at once on the worker thread; dialog and message work waits for the UI
        // thread.
        stopStream();
        runOnUiThread(this, () -> {
            new OperationTask(0, new ProgressListener(this, 2), fileName, ok).run();
            // Activity is checked again inside the UI runnable, because it may have been torn down
            // between posting and running.
            if (!ok && code != 5 && getActivity() != null)
                showMessage(getActivity().getString(R.string.nr_process_failed, code));
        });
    }

    /**
     * Centre cut of the selection, chosen in the centre-cut list (mode = its row): the selection
     * streams through RMVocalRemove (BackgroundTask 23, which cancels what both channels share)
     * into CenterCut_<uuid> in the project folder, which then replaces the selection
     * (OperationTask 1). The edit action records the use with the ad gate in every case.
     */
    public final void startCenterCut(SoundEditAction action, int mode) {
        Context context = getActivity();
        RMPrj prj = PlaybackEngine.currentProject();
        if (context != null && prj != null) {
            RMRange range = prj.getSelRange();
            TempAudioFiles files = new TempAudioFiles();
            // Reset before the worker starts; the selection length becomes the file set's start
            // time.
            files.stopped = false;
            files.startTime = PlaybackEngine.selectionLength();
            ProgressDialog2 dialog = new ProgressDialog2(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog.addContentView(inflater.inflate(R.layout.dialog_progress_rm, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            attributes.width = (int) (((float) context.getResources().getDisplayMetrics().widthPixels) * 0.9f);
            dialog.getWindow().setAttributes(attributes);
            dialog.setDetailText(context.getString(R.string.center_cut_title));
            dialog.cancelListener = new DialogClickListener(this, files, 3);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            this.progressDialog = dialog;
            // The KindRunnable on the file set becomes the cancel action; if the seek fails, the
            // prepared dialog is dropped and no thread is started.
            if (!startStream(prj, range.selBegin, new KindRunnable(24, files))) {
                this.progressDialog = null;
            } else {
                // A random UUID keeps repeated centre cuts from overwriting each other in the
                // project folder.
                String name = "CenterCut_" + UUID.randomUUID().toString() + "." + EncoderConfig.formatName(4);
                files.basePath = name;
                files.projectPath = StringUtils.concat(EZAudioCutMTAPP.instance.mainEngine.getProjectDir(), "/") + name;
                files.lock = new ProgressListener(this, 1);
                files.thread = new Thread(new BackgroundTask(new RMVocalRemove(2), files, 23, false), "CenterCut");
                files.thread.start();
                showProgress();
            }
        }
        action.apply();
    }
}
