/*
 * Runs tempo detection for the clip editor. start saves the engine's pitch and rate, forces both
 * to 1, shows a progress HUD and launches a BpmDetectTask thread. The task posts its result to
 * mainHandler, and complete undoes the settings, dismisses the HUD and hands the numbers to the
 * listener. cancel tears the same state down early. The running, cancelled and stream fields are
 * shared with the worker thread, and lock guards the saved settings so restoreVolPan applies them
 * at most once.
 */
package app.audioprocess;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.midatia.core.RMBPMDetector;
import com.midatia.core.RMPrj;
import com.midatia.core.RMVolPanInfo;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;


import dialog.LoadingDialog;
import playback.PlaybackEngine;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import app.tasks.KindRunnable;

/**
 * Detects the original BPM of a clip. Detection is cancelled when the owning Activity is destroyed;
 * temporary volume/pan changes are then restored and no result is delivered.
 */
public final class BpmController {
    /**
     * Weak references to controllers; each constructor adds one, and pruneInstances drops cleared
     * ones and the caller's own.
     */
    public static final CopyOnWriteArrayList<WeakReference<BpmController>> instances = new CopyOnWriteArrayList<>();

    /**
     * BpmDetectTask posts its result here, and cancel empties this handler's queue so a queued
     * result never runs.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final WeakReference<ClipSingleEditActivity> activityRef;
    public final Object lock = new Object();
    /**
     * Holds the pitch in volume, the rate in pan and the nature-pitch flag in muted, as they were
     * before start.
     */
    public final VolPanState savedVolPan = new VolPanState();

    public volatile boolean running;
    public volatile boolean cancelled;
    public volatile boolean finished;
    public volatile RMStreamManager stream;
    public volatile BpmListener listener;
    public volatile Thread workerThread;

    /**
     * True from start until the first restoreVolPan, so the saved values are written back at most
     * once.
     */
    public boolean volPanApplied;
    public RMVolPanInfo volPanInfo;
    public LoadingDialog pendingCleanup;

    public BpmController(ClipSingleEditActivity activity) {
        this.activityRef = new WeakReference<>(activity);
        instances.add(new WeakReference<>(this));
    }

    /**
     * Detects the tempo of the edited clip for the listener: playback is asked to stop
     * (BPM_DETECT_NEED_STOP_PLAY), pitch and speed are held at 1 while BpmDetectTask reads the
     * project's stream from its start on a worker thread under a progress HUD, and complete
     * restores them and hands the result over. False when no stream could be started.
     */
    public final boolean start(BpmListener listener) {
        ClipSingleEditActivity activity = activityRef.get();
        RMPrj prj = ClipSingleEditActivity.currentProject();
        RMStreamManager s = ClipSingleEditActivity.streamManager();
        // A second start while one is running, or a start with no activity, project or stream,
        // returns before touching anything.
        if (running || activity == null || prj == null || s == null) {
            return false;
        }
        activity.sendBroadcast(new Intent("BPM_DETECT_NEED_STOP_PLAY"));
        synchronized (lock) {
            volPanInfo = EZAudioCutMTAPP.instance.mainEngine.getVolPanInfo();
            savedVolPan.volume = volPanInfo.getPitch();
            savedVolPan.pan = volPanInfo.getRate();
            // The nature-pitch flag is only saved, not changed, so restoring it writes the same
            // value back.
            savedVolPan.muted = volPanInfo.isNaturePitch();
            volPanInfo.setPitch(1.0f);
            volPanInfo.setRate(1.0f);
            volPanApplied = true;
        }
        // Detection reads from sample 0; if the seek fails, the forced pitch and rate are undone
        // before returning false.
        if (!PlaybackEngine.seekStream(s, 0L)) {
            restoreVolPan();
            return false;
        }
        LoadingDialog hud = LoadingDialog.create(activity);
        hud.applyStyle();
        hud.setLabel(activity.getString(R.string.processing));
        hud.applySettings();
        // Whatever show returns is kept so runPendingCleanup can dismiss the HUD later.
        pendingCleanup = hud.show();
        this.listener = listener;
        // stream and running are published before the thread starts so the worker's first loop
        // sees a live stream.
        stream = s;
        running = true;
        workerThread = new Thread(new BpmDetectTask(this, prj.getEndPosition()), "BPMDetectProcess");
        workerThread.start();
        return true;
    }

    /**
     * Acts only for the Activity this controller was built for; after activityRef is cleared it
     * never matches a live Activity again, so repeat calls are ignored.
     */
    public final void cancel(Activity activity) {
        if (activityRef.get() != activity) {
            return;
        }
        Log.i("BPMDetectProcess", "Cancel BPM detection because Activity was destroyed: "
                + activity.getClass().getSimpleName());
        // Flags go first so the worker's loop stops and a later complete delivers nothing.
        finished = true;
        cancelled = true;
        listener = null;
        // Drops any BpmResult already queued; the HUD cleanup below runs or is posted after this,
        // so it is not dropped with it.
        mainHandler.removeCallbacksAndMessages(null);
        Thread thread = workerThread;
        workerThread = null;
        if (thread != null) {
            // Interrupting wakes the worker from its 10 ms sleep between empty reads.
            thread.interrupt();
        }
        stopStream();
        restoreVolPan();
        runPendingCleanup();
        running = false;
        stream = null;
        activityRef.clear();
        pruneInstances();
    }

    /**
     * Settings and HUD are undone before any callback. The listener is taken and cleared, so it is
     * called at most once, and only when not cancelled and the Activity is neither finishing nor
     * destroyed. success is only logged, so a failed run still reaches the callback.
     */
    public final void complete(int left, int right, boolean success) {
        restoreVolPan();
        runPendingCleanup();
        workerThread = null;
        stream = null;
        running = false;
        BpmListener cb = listener;
        listener = null;
        if (!cancelled && !finished) {
            ClipSingleEditActivity activity = activityRef.get();
            Activity active = (finished || activity == null || activity.isFinishing() || activity.isDestroyed()) ? null : activity;
            if (active != null && cb != null) {
                Log.i("BPMDetectProcess", "BPM detection completed, success=" + success + ", left=" + left + ", right=" + right);
                cb.onBpmComplete(left, right);
            }
        }
        pruneInstances();
    }

    /**
     * Null-tolerant close that logs and swallows any error, so the second detector is still closed
     * after the first fails.
     */
    public static void closeDetector(RMBPMDetector detector) {
        if (detector == null) {
            return;
        }
        try {
            detector.close();
        } catch (Throwable t) {
            Log.w("BPMDetectProcess", "Unable to close BPM detector", t);
        }
    }

    /**
     * Takes and clears pendingCleanup so the HUD is dismissed once; runs at once on the main
     * thread, otherwise posts to mainHandler.
     */
    public final void runPendingCleanup() {
        LoadingDialog pending = pendingCleanup;
        pendingCleanup = null;
        if (pending == null) {
            return;
        }
        Runnable action = new KindRunnable(20, pending);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }

    /**
     * A no-op when nothing is applied, so cancel and complete may both call it.
     */
    public final void restoreVolPan() {
        synchronized (lock) {
            if (!volPanApplied) {
                return;
            }
            volPanApplied = false;
            RMVolPanInfo info = volPanInfo;
            volPanInfo = null;
            if (info == null) {
                return;
            }
            info.setPitch(savedVolPan.volume);
            info.setRate(savedVolPan.pan);
            info.setNaturePitch(savedVolPan.muted);
        }
    }

    /**
     * Reads the volatile stream once; a null stream is skipped and stop errors are only logged.
     */
    public final void stopStream() {
        RMStreamManager s = stream;
        if (s == null) {
            return;
        }
        try {
            s.stop();
        } catch (Throwable t) {
            Log.w("BPMDetectProcess", "Unable to stop BPM stream", t);
        }
    }

    public final void pruneInstances() {
        Iterator<WeakReference<BpmController>> it = instances.iterator();
        while (it.hasNext()) {
            WeakReference<BpmController> ref = it.next();
            BpmController c = ref.get();
            // The iterator walks a snapshot, so entries are removed from the list by reference
            // instead.
            if (c == null || c == this) {
                instances.remove(ref);
            }
        }
    }
}
