/*
 * Runs one audio export at a time against the open project. start validates the project stream and
 * claims the static current slot under sessionLock. It then primes the stream manager for the
 * active range, creates an AudioExportTask and a progress dialog, and starts the worker with an
 * ExportCallback. Any failed step stops the engine, releases the session and returns null.
 * Activity teardown and a failed dialog display both set cancelled and cancel the worker. release
 * runs only once and frees the current slot so a later start can proceed.
 */
package app.export;

import app.melmeno.AudioExportTask;
import app.listeners.DialogClickListener;
import app.recorder.EncoderConfig;
import app.task.UiTaskRunner;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.core.RMVolPanInfo;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseProjectOptAcivity;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android_cn.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/** Owner for one export's engine, worker and progress state. */
public final class ExportDelegate {
    private static final String TAG = "ExportDelegate";
    /**
     * Guards current; start and release touch it only while holding this lock.
     */
    public static final Object sessionLock = new Object();
    /**
     * The active session; a new start is refused until this one is released.
     */
    public static ExportDelegate current;

    /**
     * Posts UI work to the main thread whatever the calling thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final RMPrj project;
    public final RMStreamManager streamManager;
    public final RMVolPanInfo volPanInfo;
    public final Context appContext;
    public final WeakReference<Activity> activityRef;
    /**
     * Set once by release, whose compareAndSet lets its body run a single time.
     */
    public final AtomicBoolean released = new AtomicBoolean(false);
    public ProgressDialog2 progressDialog;
    /**
     * These volatile fields are shared with the export callback and teardown, which may run on
     * different threads.
     */
    public volatile AudioExportTask exportWorker;
    public volatile boolean cancelled;
    public volatile boolean activityGone;

    public ExportDelegate(Activity activity, RMPrj project, RMStreamManager streamManager,
                          RMVolPanInfo volPanInfo) {
        // Only a weak reference is kept so the session does not keep the Activity alive;
        // long-lived work uses the application context.
        this.activityRef = new WeakReference<>(activity);
        this.appContext = activity.getApplicationContext();
        this.project = project;
        this.streamManager = streamManager;
        this.volPanInfo = volPanInfo;
    }

    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static ExportDelegate start(Activity activity, int mode, EncoderConfig prepared, String fileName,
                                       boolean mixDown) {
        if (!isAlive(activity)) return null;
        EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
        RMPrj project = app.mainEngine.getProject();
        RMStreamManager streamManager = project == null ? null : project.getStreamManager();
        // A zero native handle or a released stream means no project is open, so no slot is
        // claimed.
        if (project == null || project.nativeHandle == 0 || streamManager == null || streamManager.isReleased()) {
            Log.w(TAG, "Ignore export start without an open project stream");
            return null;
        }
        ExportDelegate owner;
        synchronized (sessionLock) {
            // A current session that is not yet released blocks a new one; a released one is
            // replaced.
            if (current != null && !current.released.get()) {
                Log.w(TAG, "Ignore a second export while another session is active");
                return null;
            }
            owner = current = new ExportDelegate(activity, project, streamManager,
                    app.mainEngine.getVolPanInfo());
        }
        ExportDelegate session = owner;
        AudioExportTask worker = null;
        boolean accepted = false;
        // Mode 0 or a missing encoder config goes straight to the failure path below.
        if (mode != 0 && prepared != null && session.isProjectReady()) {
            RMRange range;
            try {
                range = session.project.getActiveRange();
            } catch (Throwable error) {
                Log.e(TAG, "Unable to read the mix-down range", error);
                range = null;
            }
            // An empty or inverted selection is rejected.
            if (range != null && range.selEnd > range.selBegin) {
                long rawLength = range.selEnd - range.selBegin;
                float ratio = session.project.getSpeed();
                // Length is scaled by playback speed: 88200 selected frames at speed 2.0 give
                // 44100 export frames. A non-positive speed leaves the length unchanged.
                long exportFrames = ratio > 0.0F ? (long) (rawLength / ratio) : rawLength;
                // The engine is primed at the range start before any worker exists; 44100 export
                // frames give a durationMs of 1000.
                if (exportFrames > 0 && session.prepareEngine(range.selBegin)) {
                    // Frames to milliseconds at 44.1 kHz.
                    long durationMs = (long) (exportFrames / 44.1F);
                    worker = session.createWorker(prepared, mode, exportFrames);
                    if (worker != null && session.prepareProgress(session.getActivity())) {
                        ExportCallback callback = new ExportCallback(session, mode, mixDown,
                                range, fileName, durationMs, worker);
                        // exportWorker is published before startExport so a teardown during start
                        // can cancel it. It is cleared again if the worker refuses to start.
                        if (!session.cancelled && session.isProjectReady()) {
                            session.exportWorker = worker;
                            accepted = worker.startExport(callback);
                            if (!accepted && session.exportWorker == worker) {
                                session.exportWorker = null;
                            }
                        }
                        if (accepted) session.showProgressDialog();
                    }
                }
            }
        }
        // Every failed step lands here, which also frees the current slot claimed above.
        if (!accepted) {
            session.stopEngine();
            session.release();
            return null;
        }
        return session;
    }

    private boolean prepareEngine(long rangeStart) {
        if (!isProjectReady()) return false;
        try {
            // Peak generation is turned off and the stream is rewound to the range start before
            // the mix is configured.
            streamManager.setGenTrackPeak(false);
            streamManager.resetStream(rangeStart, 0L);
			if(volPanInfo != null && isProjectReady())
			{
                int trackCnt = volPanInfo.getTrackCount();
                int recTrk = volPanInfo.getRecTrack();
                int recState = EZAudioCutMTAPP.instance.mainEngine.playState;
				for(int i = 0; i < trackCnt; i++)
				{
					boolean mute = volPanInfo.isTrackOutput(i);
					// While recording, the record track is silenced.
					if(recState == 3)
					{
						// In state 3, a track stays audible only if it was audible and is not the
						// record track.
						if(recTrk != i && mute)
						{
							mute = true;
						}
						else
						{
							mute = false;
						}
					}
					// The stream is muted exactly when the track is not audible.
					streamManager.setTrackStreamMute(i, !mute);
				}
			}

            if (volPanInfo != null && isProjectReady()) {
                int trackCount = volPanInfo.getTrackCount();
                // Applies each track's left and right output modulus to its stream.
                for (int i = 0; i < trackCount; i++) {
                    streamManager.setTrackStreamOutputModulus(i, volPanInfo.getLeftModulus(i),
                            volPanInfo.getRightModulus(i));
                }
            }

            // Passes -1 as the record-mute track and disables metronome generation; startEngine's
            // result decides whether start continues.
            streamManager.setRecordMuteTrack(-1);
            streamManager.setMetronGenEnable(false);
            return streamManager.startEngine();
        } catch (Throwable error) {
            Log.e(TAG, "Unable to prepare export engine", error);
            return false;
        }
    }

    private AudioExportTask createWorker(EncoderConfig prepared, int mode, long frames) {
        // Output goes under the record directory with a trailing slash; a null directory or no
        // frames yields no worker.
        String path = EZAudioCutMTAPP.instance.downloadManager.getRecordDir();
        return path == null || frames <= 0 ? null
                : new AudioExportTask(prepared, mode, path.concat("/"), false, frames);
    }

    private boolean prepareProgress(Activity activity) {
        if (activity == null) return false;
        try {
            String message = activity.getString(R.string.exporting_audio_file);
            // Cancel presses reach this session through a DialogClickListener with code 5.
            DialogClickListener cancelListener = new DialogClickListener(5, this);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            ProgressDialog2 dialog = new ProgressDialog2(activity);
            dialog.addContentView(inflater.inflate(R.layout.dialog_progress_rm, null),
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            // The dialog width is 90% of the screen: 972 px on a 1080 px display.
            attributes.width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.9F);
            dialog.getWindow().setAttributes(attributes);
            if (message != null) dialog.setDetailText(message);
            dialog.cancelListener = cancelListener;
            // Outside touches and the back key do not close the dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            progressDialog = dialog;
            return true;
        } catch (RuntimeException error) {
            Log.w(TAG, "Unable to create export progress dialog", error);
            progressDialog = null;
            return false;
        }
    }

    public void onActivityTeardown(BaseProjectOptAcivity boundActivity) {
        Activity current = activityRef.get();
        // Teardown of a different Activity is ignored; a cleared reference still proceeds.
        if (current != null && current != boundActivity) return;
        // An already released session only records that the Activity is gone.
        if (released.get()) {
            activityGone = true;
            activityRef.clear();
            return;
        }
        activityGone = true;
        // cancelled is set before the worker is cancelled, so writeSamples starts returning -1.
        cancelled = true;
        dismissDialog();
        activityRef.clear();
        AudioExportTask worker = exportWorker;
        boolean finished = true;
        if (worker != null) {
            worker.cancel();
            Thread thread = worker.worker;
            // The join is skipped when teardown runs on the worker thread itself, since that
            // thread would wait on itself; otherwise the wait lasts at most 2000 ms.
            if (thread != null && thread != Thread.currentThread()) {
                try {
                    thread.join(Math.max(0L, 2000L));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                finished = !thread.isAlive();
            }
            if (!finished) Log.w(TAG, "Export worker did not stop before Activity teardown timeout");
        }
        stopEngine();
        // A still-running worker leaves release to a later call, such as the one at the end of
        // ExportCallback.onDone.
        if (worker == null || !worker.running) {
            release();
        }
    }

    public void dismissDialog() {
        ProgressDialog2 dialog = progressDialog;
        // The field is cleared before dismissing, so a repeat call finds nothing to do.
        progressDialog = null;
        if (dialog == null) return;
        // Dialogs are dismissed on the main thread; other threads post a UiTaskRunner with code
        // 23.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dialog.dismiss();
        } else {
            mainHandler.post(new UiTaskRunner(23, dialog));
        }
    }

    public void release() {
        // compareAndSet lets only the first caller run the rest.
        if (!released.compareAndSet(false, true)) return;
        dismissDialog();
        synchronized (sessionLock) {
            // The slot is cleared only while it still holds this session, so an old session never
            // frees a newer one.
            if (current == this) current = null;
        }
    }

    public Activity getActivity() {
        Activity activity = activityRef.get();
        // Returns null after teardown or while the Activity is finishing or destroyed.
        return activityGone || !isAlive(activity) ? null : activity;
    }

    public boolean isProjectReady() {
        return project != null && project.nativeHandle != 0 && streamManager != null
                && !streamManager.isReleased();
    }

    public void showProgressDialog() {
        // Off the main thread, the call is re-posted as a UiTaskRunner with code 22 for this
        // session.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new UiTaskRunner(22, this));
            return;
        }
        ProgressDialog2 dialog = progressDialog;
        // With no dialog, no live Activity, or after release, the export is cancelled rather than
        // left running with no visible progress.
        if (dialog == null || getActivity() == null || released.get()) {
            cancelled = true;
            AudioExportTask worker = exportWorker;
            if (worker != null) worker.cancel();
            return;
        }
        try {
            dialog.show();
        } catch (RuntimeException error) {
            Log.w(TAG, "Activity disappeared before export dialog was shown", error);
            cancelled = true;
            AudioExportTask worker = exportWorker;
            if (worker != null) worker.cancel();
            dismissDialog();
        }
    }

    public void stopEngine() {
        RMStreamManager streamManager = this.streamManager;
        // Handles a missing or released stream manager and logs stop failures, since start,
        // teardown and onDone all call it.
        if (streamManager == null) return;
        try {
            if (!streamManager.isReleased()) streamManager.stop();
        } catch (Throwable error) {
            Log.w(TAG, "Unable to stop export engine", error);
        }
    }
}
