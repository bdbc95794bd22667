package app.task2;

import app.recorder.AacEncoder;
import app.recorder.AudioRecorder;
import app.recorder.DataListener;

import android.content.ContentValues;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.q_2;
import androidx.fragment.app.s0_2;
import androidx.fragment.app.x_2;
import androidx.lifecycle.d0_2;
import androidx.viewpager.widget.ViewPager;

import anim.FrameAnimator;

import audio.PlaybackController;
import audio.PlaybackSource;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.midatia.core.rmaudio.AudioOutput;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.LaunchSreenActvity;
import com.midatia.ezaudiocut_mt_android.ui.common.AppContext;
import com.midatia.ezaudiocut_mt_android.ui.common.LoadingDialog;
import com.midatia.ezaudiocut_mt_android.ui.common.RM64UIScrollView;
import com.midatia.ezaudiocut_mt_android.ui.setting.ActivityLauncher;
import com.midatia.ezaudiocut_mt_android.ui.spleeterui.TorlarenResultActivity;
import com.umeng.commonsdk.UMConfigure;

import actionbar.ViewTagHolder;

import dialog.ProgressHelper;

import drawer.DragCallback;
import drawer.DrawerLayoutParams;

import graph.GraphNode;
import graph.GraphRoot;
import graph.GraphTask;
import graph.NodeRef;

import identifier.IdentifierManager;

import java.io.File;

import logs.LogUploader;

import menu.ItemMenu;

import torlaren.TorlarenItem;
import torlaren.TorlarenModel;

import text.StringUtils;

import util.AppUtils;

import widget.DrawableStateView;

/**
 * Runs one of many small jobs chosen by kind. Target must have the type the matching case casts it
 * to, or the cast throws ClassCastException. Any kind above 28 falls to the default and treats
 * target as a Toolbar.
 */
public final class UiTaskRunner
        implements Runnable {

    public final int kind;
    public final Object target;

    public UiTaskRunner(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        EZAudioCutMTAPP mtApp;
        switch (kind) {
            case 0: {
                ((DragHelper) target).setDragState(0);
                return;
            }
            case 1: {
                ((com.alipay.sdk.widget.d_2) target).a_4.finish();
                return;
            }
            // Recording loop that runs until stopRequested. Every exit path releases resources and
            // sets threadFinished.
            case 2: {
                AudioRecorder recorder = (AudioRecorder) target;
                byte[] buf = new byte[recorder.minBufferSize];
                long lastStopReportMs = 0;

                // This is the wall-clock start, logged as startTime, so the first read can report
                // how long startup took.
                recorder.totalBytes = System.currentTimeMillis();
                boolean firstRead = true;

                try {
                    ((AudioRecorder) target).audioRecord.startRecording();
                } catch (IllegalStateException e) {
                    // startRecording failed, so no read is attempted. Teardown matches the normal
                    // exit, and state is also set to 1.
                    Log.e("RMRecorder", "Unable to start AudioRecord", e);
                    ((AudioRecorder) target).releaseResources();
                    ((AudioRecorder) target).threadFinished = true;
                    ((AudioRecorder) target).state = 1;
                    return;
                }

                while (!((AudioRecorder) target).stopRequested) {
                    // While paused, the loop polls every 10 ms and reads nothing, so no audio is
                    // processed, sent or counted.
                    if (((AudioRecorder) target).paused) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                        }
                    } else {
                        int read = ((AudioRecorder) target).audioRecord.read(buf, 0, ((AudioRecorder) target).minBufferSize);
                        if (firstRead) {
                            long currentTimeMillis = System.currentTimeMillis();
                            long startupDelay = currentTimeMillis - ((AudioRecorder) target).totalBytes;
                            int bufferSizeInFrames = ((AudioRecorder) target).audioRecord.getBufferSizeInFrames();
                            Log.d("Recorder Lancy -----", "startTime: " + ((AudioRecorder) target).totalBytes);
                            Log.d("Recorder Lancy -----", "firstTile: " + currentTimeMillis);
                            Log.d("Recorder Lancy -----", "block: " + (read / 4));
                            Log.d("Recorder Lancy -----", "----- **** ----" + startupDelay);
                            Log.d("Recorder Lancy -----", "buffersize " + bufferSizeInFrames);
                            firstRead = false;
                        }
                        // Copy one channel of each 16-bit stereo frame into the other
                        if (((AudioRecorder) target).sampleMode != 1 && ((AudioRecorder) target).sampleMode != 1) {
                            // Each frame is 4 bytes of 16-bit interleaved stereo. For example,
                            // frame 3 spans bytes 12..15. Mode 2 copies the first channel over the
                            // second, mode 3 the second over the first, and any other mode changes
                            // nothing.
                            int frames1 = read / 4;
                            for (int i = 0; i < frames1; i++) {
                                int mode = ((AudioRecorder) target).sampleMode;
                                if (mode == 2) {
                                    int idx = i * 4;
                                    buf[idx + 2] = buf[idx];
                                    buf[idx + 3] = buf[idx + 1];
                                } else if (mode == 3) {
                                    int idx = i * 4;
                                    buf[idx] = buf[idx + 2];
                                    buf[idx + 1] = buf[idx + 3];
                                }
                            }
                        }

                        // Apply gain to little-endian 16-bit samples, clamped to the short range
                        if (Math.abs(((AudioRecorder) target).gain - 1.0f) > 0.01) {
                            // Gain within 0.01 of 1.0 is skipped as a no-op. For example, bytes
                            // 0x00 and 0x90 give 0x9000, which is -28672 once sign-extended. At
                            // gain 1.5 that becomes -43008, which clamps to -32768.
                            int sampleCount = read / 2;
                            for (int i = 0; i < sampleCount; i++) {
                                int low = buf[i * 2];
                                int high = buf[i * 2 + 1];
                                int sample = (high & 0xFF) << 8 | low & 0xFF;
                                // Sign-extends the unsigned 16-bit value into the range
                                // -32768..32767.
                                if (sample >= 0x8000) {
                                    sample -= 0x10000;
                                }
                                int gainApplied = Math.round(sample * ((AudioRecorder) target).gain);
                                if (gainApplied > 0x7FFF) {
                                    gainApplied = 0x7FFF;
                                } else if (gainApplied < -0x8000) {
                                    gainApplied = -0x8000;
                                }
                                buf[i * 2] = (byte) (gainApplied & 0xFF);
                                buf[i * 2 + 1] = (byte) (gainApplied >> 8 & 0xFF);
                            }
                        }

                        // The encoder, writer and listener all receive the same processed buffer,
                        // in that order, and each gets only the bytes this read filled.
                        AacEncoder encoder = ((AudioRecorder) target).encoderSession;
                        if (encoder != null) {
                            encoder.encode(0, buf, read);
                        }

                        if (((AudioRecorder) target).infoWriter != null) {
                            // The lock is optional. When it is present, it is held only around the
                            // write.
                            if (((AudioRecorder) target).lock != null) {
                                ((AudioRecorder) target).lock.lock();
                                ((AudioRecorder) target).infoWriter.writeData(buf, 0, read, 2);
                                ((AudioRecorder) target).lock.unlock();
                            } else {
                                ((AudioRecorder) target).infoWriter.writeData(buf, 0, read, 2);
                            }
                        }

                        DataListener listener = ((AudioRecorder) target).listener;
                        if (listener != null) {
                            listener.onData(buf, read);
                        }

                        AudioRecorder targetRecorder = (AudioRecorder) target;
                        // baseTime grows by frames, not bytes. A 4096-byte read adds 1024.
                        long totalFrames = targetRecorder.baseTime + (read / 4);
                        targetRecorder.baseTime = totalFrames;
                        if (totalFrames - lastStopReportMs > 1047L) {
                            lastStopReportMs = totalFrames;
                        }
                    }
                }

                // A failed stop is only logged, so teardown still runs.
                try {
                    ((AudioRecorder) target).audioRecord.stop();
                } catch (RuntimeException e) {
                    Log.e("Stop Failed", e.toString());
                }
                ((AudioRecorder) target).releaseResources();
                ((AudioRecorder) target).threadFinished = true;
                return;
            }
            case 3: {
                q_2 fragment = (q_2) target;
                fragment.b0.onDismiss(fragment.j0);
                return;
            }
            case 4: {
                x_2 fragment = (x_2) target;
                if (fragment.K != null) {
                    fragment.c();
                }
                return;
            }
            case 5: {
                ((s0_2) target).y(true);
                return;
            }
            case 6: {
                d0_2 liveData = (d0_2) target;
                Object oldValue;
                // The pending value is swapped out under the lock, and g runs after the lock is
                // released so it never holds it.
                synchronized (liveData.a) {
                    oldValue = liveData.f;
                    liveData.f = d0_2.k;
                }
                liveData.g(oldValue);
                return;
            }
            case 7: {
                com.bumptech.glide.i_2 request = (com.bumptech.glide.i_2) target;
                request.c.e(request);
                return;
            }
            case 8: {
                // -19 is Android's urgent-audio thread priority.
                android.os.Process.setThreadPriority(-19);
                // The counter gives each playback thread its own name.
                String threadName = "RMAudioOutput_Thread"
                        .concat(String.format("%d", Integer.valueOf(++AudioOutput.threadCounter)));
                Thread.currentThread().setName(threadName);

                while (!((AudioOutput) target).stopped) {
                    if (((AudioOutput) target).isPaused()) {
                        try {
                            Thread.sleep(1L);
                        } catch (InterruptedException e) {
                            Log.e("sleep failed", e.toString());
                        }
                        continue;
                    }

                    AudioOutput output = (AudioOutput) target;
                    // The lock is held for the whole fill and write, and finally releases it even
                    // if the read or a write throws.
                    output.trackLock.lock();
                    int written = 0;
                    boolean shouldSleep = false;

                    try {
                        AudioTrack track = output.track;
                        if (track != null && !output.stopped && !output.isPaused() && output.state == 3) {
                            PlaybackSource source = output.sink;
                            if (source == null) {
                                shouldSleep = true;
                            } else {
                                output.buffer.clear();
                                // Timing is measured only for the first block after a start.
                                boolean measureTiming = output.playedFrames == 0L && output.startNanos != 0L;
                                long fillStartNs = measureTiming ? SystemClock.elapsedRealtimeNanos() : 0L;
                                if (measureTiming && output.firstBlockNanos == 0L) {
                                    output.firstBlockNanos = fillStartNs;
                                }

                                int bytesFor100ms = source.read(output.buffer);
                                long fillEndNs = measureTiming ? SystemClock.elapsedRealtimeNanos() : 0L;
                                if (measureTiming) {
                                    output.maxGapNanos = Math.max(output.maxGapNanos, fillEndNs - fillStartNs);
                                }

                                // Playback may have stopped or the track may have been replaced while filling
                                if (!output.stopped && !output.isPaused() && output.state == 3
                                        && output.track == track) {
                                    shouldSleep = true;
                                    if (bytesFor100ms > 0) {
                                        // The fill result is capped to what the buffer holds in
                                        // 4-byte frames. For example, an 8192-byte buffer allows
                                        // 2048 frames, so a result of 1000 gives 4000 bytes to
                                        // write.
                                        int maxFramesPerCall = output.buffer.capacity() / 4;
                                        int frameCount = Math.min(bytesFor100ms, maxFramesPerCall);
                                        int bytesToWrite = frameCount * 4;
                                        if (bytesToWrite > 0) {
                                            shouldSleep = false;
                                            output.buffer.position(0);
                                            output.buffer.limit(bytesToWrite);
                                            if (measureTiming) {
                                                SystemClock.elapsedRealtimeNanos();
                                            }

                                            int totalWritten = 0;
                                            while (bytesToWrite > 0
                                                    && !output.stopped
                                                    && !output.isPaused()
                                                    && output.state == 3
                                                    && output.track == track) {
                                                // Mode 1 is a non-blocking write, so a full track
                                                // returns 0 instead of waiting.
                                                int result = track.write(output.buffer, bytesToWrite, 1);
                                                if (result > 0) {
                                                    // The min keeps bytesToWrite from going below zero
                                                    // if the track reports more than was asked.
                                                    int accepted = Math.min(result, bytesToWrite);
                                                    totalWritten += accepted;
                                                    bytesToWrite -= accepted;
                                                    continue;
                                                }
                                                // A negative result marks an underrun under the
                                                // output's monitor and ends the block. The error
                                                // code is logged only after the lock is released.
                                                if (result != 0) {
                                                    synchronized (output) {
                                                        output.underrun = true;
                                                    }
                                                    written = result;
                                                    break;
                                                }
                                                // A return of 0 means the track is full, so the loop
                                                // waits 1 ms and retries while the running checks
                                                // still pass.
                                                try {
                                                    Thread.sleep(1L);
                                                } catch (InterruptedException e) {
                                                    // the loop condition decides whether to retry
                                                }
                                            }

                                            if (measureTiming) {
                                                SystemClock.elapsedRealtimeNanos();
                                            }
                                            boolean fullyWritten = bytesToWrite == 0;
                                            // Only the first fully written block after a start
                                            // logs the start latency.
                                            if (fullyWritten && totalWritten > 0 && output.playedFrames == 0L) {
                                                output.firstBlockTick = System.currentTimeMillis();
                                                Log.d("Start time", "startPlayTick: " + output.startTick);
                                                Log.d("Start time", "startPlayFirstBlockTick: " + output.firstBlockTick);
                                                Log.d("Start time", "frame: " + totalWritten / 4);
                                                Log.d("Start time", "lancy: " + (output.firstBlockTick - output.startTick));
                                            }
                                            if (fullyWritten && totalWritten > 0) {
                                                // playedFrames counts fully written blocks, not
                                                // frames.
                                                output.playedFrames += 1L;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } finally {
                        output.trackLock.unlock();
                    }

                    if (written < 0) {
                        Log.e("RMAudioOutput", "AudioTrack非阻塞写入失败: " + written);
                    }

                    // Sleeping when nothing was written keeps the loop from spinning.
                    if (shouldSleep) {
                        try {
                            Thread.sleep(1L);
                        } catch (InterruptedException e) {
                            Log.e("sleep failed", e.toString());
                        }
                    }
                }
                return;
            }
            case 9: {
                RM64UIScrollView.animateFrame((RM64UIScrollView) target);
                return;
            }
            case 10: {
                ((FrameAnimator) target).advance();
                return;
            }
            case 11: {
                DragCallback state = (DragCallback) target;
                DrawerLayout drawer = state.drawer;
                int absContentInset = state.dragHelper.edgeSize;
                int openingEdge = state.gravity;
                // Gravity 3 is left and 5 is right.
                boolean startDrawer = openingEdge == 3;
                View target;
                int targetOffset;
                if (startDrawer) {
                    target = drawer.d(3);
                    int hiddenWidth = target != null ? -target.getWidth() : 0;
                    // The left drawer is pulled in by the edge size. For example, a 300 px drawer
                    // with a 20 px edge moves to -280, so 20 px show.
                    targetOffset = hiddenWidth + absContentInset;
                } else {
                    target = drawer.d(5);
                    // The right drawer sits the edge size in from the right. For example, a 1080
                    // px layout with a 20 px edge gives 1060.
                    targetOffset = drawer.getWidth() - absContentInset;
                }
                if (target != null && (startDrawer && target.getLeft() < targetOffset || !startDrawer && target.getLeft() > targetOffset)
                        && drawer.f(target) == 0) {
                    DrawerLayoutParams lp = (DrawerLayoutParams) target.getLayoutParams();
                    state.dragHelper.smoothSlideViewTo(target, targetOffset, target.getTop());
                    lp.isPeeking = true;
                    drawer.invalidate();
                    // Closes the drawer on the opposite side while this one peeks.
                    View currentOpenSide = drawer.d(openingEdge == 3 ? 5 : 3);
                    if (currentOpenSide != null) {
                        drawer.b(currentOpenSide, true);
                    }
                    // Action 3 is a cancel event. It is sent to every child only once, and q
                    // records that it was sent.
                    if (!drawer.q) {
                        long now = SystemClock.uptimeMillis();
                        MotionEvent cancelEvent = MotionEvent.obtain(now, now, 3, 0.0f, 0.0f, 0);
                        int childCount = drawer.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            drawer.getChildAt(i).dispatchTouchEvent(cancelEvent);
                        }
                        cancelEvent.recycle();
                        drawer.q = true;
                    }
                }
                return;
            }
            case 12: {
                ((PlaybackSource) target).flush(false);
                return;
            }
            case 13: {
                PlaybackController control = (PlaybackController) target;
                // The job reposts itself every 200 ms and stops once updating is cleared.
                if (control.updating) {
                    control.updateState(false);
                    control.handler.postDelayed(this, 200L);
                }
                return;
            }
            case 14: {
                mtApp = (EZAudioCutMTAPP) target;
                // resumedFlag keeps the SDK init to one call, but initialized is set on every run.
                if (!mtApp.resumedFlag) {
                    UMConfigure.init(mtApp, "YOUR_UMENG_APP_KEY", "QQ", 1, null);
                    mtApp.resumedFlag = true;
                }
                mtApp.initialized = true;
                return;
            }
            case 15: {
                EZAudioCutMTAPP appInstance = null;
                LaunchSreenActvity activity = (LaunchSreenActvity) target;
                if (activity.getApplication() instanceof EZAudioCutMTAPP) {
                    appInstance = (EZAudioCutMTAPP) activity.getApplication();
                }
                // The job polls every 100 ms until the application is initialized. launchHandled
                // keeps the launch to one call. Polling ends once the activity is finishing or
                // destroyed.
                if (appInstance != null && appInstance.initialized) {
                    if (!activity.launchHandled && !activity.isFinishing() && !activity.isDestroyed()) {
                        activity.launchHandled = true;
                        ActivityLauncher.launch(activity);
                    }
                } else if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.handler.postDelayed(this, 100L);
                }
                return;
            }
            case 16: {
                try {
                    // Upload errors are logged here, so they never reach the thread running this
                    // job.
                    LogUploader.uploadLogs((LogUploader) target);
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
                return;
            }
            case 17: {
                ItemMenu mb = null;
                ViewTagHolder holder = (ViewTagHolder) target;
                Window.Callback windowCb = holder.windowCallback;

                Menu menu = holder.getMenu();
                if (menu instanceof ItemMenu) {
                    mb = (ItemMenu) menu;
                }

                if (mb != null) {
                    // Dispatching stays paused while the menu is rebuilt, and finally restarts it
                    // even if a callback throws.
                    mb.stopDispatching();
                }

                try {
                    menu.clear();
                    // If either callback refuses, the menu is left empty.
                    if (!windowCb.onCreatePanelMenu(0, menu) || !windowCb.onPreparePanel(0, null, menu)) {
                        menu.clear();
                    }
                } finally {
                    if (mb != null) {
                        mb.startDispatching();
                    }
                }
                return;
            }
            case 18: {
                ViewPager pager = (ViewPager) target;
                pager.setScrollState(0);
                pager.r();
                return;
            }
            case 19: {
                com.midatia.core.RMRecordInfo.SettleTracker hdl = (com.midatia.core.RMRecordInfo.SettleTracker) target;
                // Cleared first so another settle can be posted.
                hdl.posted = false;
                BottomSheetBehavior bsb = (BottomSheetBehavior) hdl.behavior;
                DragHelper dragHelper = bsb.M;
                // Once settling is over, state 2 commits the target state. Otherwise the job posts
                // itself to settle again.
                if (dragHelper == null || !dragHelper.continueSettling()) {
                    if (bsb.L == 2) {
                        bsb.J(hdl.targetState);
                    }
                } else {
                    hdl.settle(hdl.targetState);
                }
                return;
            }
            case 20: {
                TorlarenResultActivity activity = (TorlarenResultActivity) target;
                int idx = 0;
                while (true) {
                    TorlarenModel model = activity.model;
                    if (idx < model.items.size()) {
                        // Deletes each item's file and the file beside it with a .wfm extension.
                        String pathname = ((TorlarenItem) model.items.get(idx)).title;

                        File avFile = new File(pathname);
                        if (avFile.exists()) {
                            avFile.delete();
                        }

                        String waveformPathname = StringUtils.replaceExtension(pathname, ".wfm");

                        File waveformFile = new File(waveformPathname);
                        if (waveformFile.exists()) {
                            waveformFile.delete();
                        }
                        idx++;
                        continue;
                    }
                    // At least one item is required. The folder is the first title up to its last
                    // '/' (char 47), and the whole folder is deleted.
                    String pathname = ((TorlarenItem) model.items.get(0)).title;
                    String pathSubString = pathname.substring(0, pathname.lastIndexOf(47));

                    AppUtils.deleteDirectory(new File(pathSubString));
                    return;
                }
            }
            case 21: {
                // Nothing is sent unless some counter is above zero.
                if (IdentifierManager.oaidA + IdentifierManager.oaidB + IdentifierManager.oaidC
                        + IdentifierManager.vaidD + IdentifierManager.vaidA + IdentifierManager.vaidB
                        + IdentifierManager.vaidC + IdentifierManager.vaidD + IdentifierManager.aaidA
                        + IdentifierManager.aaidB + IdentifierManager.aaidC + IdentifierManager.aaidD > 0) {
                    ContentValues[] valuesArray = new ContentValues[1];
                    ContentValues values = new ContentValues();
                    valuesArray[0] = values;

                    IdentifierManager manager = (IdentifierManager) target;
                    values.put("oaid", IdentifierManager.computeId(manager, IdentifierManager.oaidA, IdentifierManager.oaidB, IdentifierManager.oaidC, IdentifierManager.oaidD));
                    values.put("vaid", IdentifierManager.computeId(manager, IdentifierManager.vaidA, IdentifierManager.vaidB, IdentifierManager.vaidC, IdentifierManager.vaidD));
                    values.put("aaid", IdentifierManager.computeId(manager, IdentifierManager.aaidA, IdentifierManager.aaidB, IdentifierManager.aaidC, IdentifierManager.aaidD));
                    AppContext idProvider = IdentifierManager.appContext;
                    Uri uriParse = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/STATISTICS_vivo");
                    if (uriParse != null) {
                        try {
                            // An insert failure is only logged.
                            Log.d("VMS_SDK_DB", "insert:" + idProvider.context.getContentResolver().bulkInsert(uriParse, valuesArray));
                        } catch (Exception e2) {
                            Log.e("VMS_SDK_DB", "return insert is error");
                        }
                    }

                    // The counters are cleared whether or not the insert succeeded, so the same
                    // counts are never sent twice.
                    IdentifierManager.oaidA = 0;
                    IdentifierManager.oaidB = 0;
                    IdentifierManager.vaidA = 0;
                    IdentifierManager.vaidB = 0;
                    IdentifierManager.aaidA = 0;
                    IdentifierManager.aaidB = 0;
                    IdentifierManager.oaidC = 0;
                    IdentifierManager.oaidD = 0;
                    IdentifierManager.vaidC = 0;
                    IdentifierManager.vaidD = 0;
                    IdentifierManager.aaidC = 0;
                    IdentifierManager.aaidD = 0;
                }
                return;
            }
            case 22: {
                ((ProgressHelper) target).showProgressDialog();
                return;
            }
            case 23: {
                ((LoadingDialog) target).dismiss();
                return;
            }
            case 24: {
                GraphNode tree = (GraphNode) target;
                // -8388609 is ~0x800000, so this clears bit 23 and keeps every other flag.
                tree.flags &= -8388609;
                GraphRoot root = tree.root;
                if (root != null) {
                    root.invalidate();
                }
                return;
            }
            case 25: {
                ((NodeRef) target).node.update();
                return;
            }
            case 26: {
                ((GraphTask) target).execute();
                return;
            }
            case 27: {
                TextInputLayout layout = (TextInputLayout) target;
                View endIconView = layout.c.g;
                // jumpDrawablesToCurrentState skips the state-change animation the click would
                // start.
                endIconView.performClick();
                endIconView.jumpDrawablesToCurrentState();
                return;
            }
            case 28: {
                DrawableStateView checkable = (DrawableStateView) target;
                // The cached state is dropped first, so drawableStateChanged does not reuse it.
                checkable.cachedState = null;
                checkable.drawableStateChanged();
                return;
            }
            default: {
                ((Toolbar) target).v();
                return;
            }
        }
    }
}
