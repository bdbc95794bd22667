package app.tasks;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

import androidx.constraintlayout.helper.widget.Carousel;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.bravinix.EventDispatcher;
import app.bravinix.ShortPair;
import app.bravinix.ViewStateHolder;
import app.melmeno.TempFileSession;
import app.recorder.AacEncoder;
import app.recorder.EncoderConfig;
import app.audioprocess.ClipProcessDelegate;
import app.audioprocess.ExportSession;
import app.audioprocess.OperationTask;
import app.audioprocess.ProcessState;
import app.audioprocess.ProgressListener;
import app.audioprocess.RecordSession;
import app.audioprocess.SaveStereoTask;
import storage.StorageSpaceManager;

import com.alipay.sdk.app.PayResultActivity;
import com.midatia.core.RMAudioLib.RMMuteRemover;
import com.midatia.core.RMEny;
import com.midatia.core.ffmpeg.RMFFLoundNorm;
import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioListFragment;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.TimeLineView;
import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.externalimport.AudioImportActivity;
import com.midatia.ezaudiocut_mt_android.ui.externalimport.ImportClipActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.ActivityLauncher;

import m.j1_2;
import w1.f0_2;
import w1.i_2;

import java.lang.ref.ReferenceQueue;
import java.nio.ByteBuffer;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;

/**
 * Runnable that performs one of several tasks, selected by {@code kind}, on {@code target}.
 */
public final class TaskRunnable implements Runnable {

    public final int kind;

    public final Object target;

    /**
     * The runtime type of target has to match what the chosen kind casts it to, or run() throws
     * ClassCastException.
     */
    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public TaskRunnable(m5.f_2 wrapper, c0.w_2 stateHolder) {
        this.kind = 2;
        this.target = stateHolder;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ((m5.i_2) this.target).h();
                return;
            }
            case 1: {
                com.google.android.gms.common.internal.a_2 client = ((m5.i_2) ((jb.h) this.target).b).b;
                client.b(client.getClass().getName().concat(" disconnecting because it was signed out."));
                return;
            }
            case 2: {
                throw null;
            }
            case 3: {
                StorageSpaceManager storageSpaceManager = (StorageSpaceManager) this.target;
                if (storageSpaceManager.listening) {
                    storageSpaceManager.requestInfo(true, null);
                    // The check repeats every 60000 ms (one minute) while listening is true.
                    // Clearing listening ends the chain at the next run.
                    storageSpaceManager.mainHandler.postDelayed(this, 60000L);
                    return;
                }
                return;
            }
            case 4: {
                ((PayResultActivity) this.target).finish();
                return;
            }
            case 5: {
                AudioListFragment audioListFragment = (AudioListFragment) this.target;

                // Nothing runs once the fragment is stopped or before both views exist, because
                // both are dereferenced below.
                if (!audioListFragment.stopped && audioListFragment.recyclerView != null && audioListFragment.gridLayoutManager != null) {
                    // forceLayout marks every child so that the next layout pass re-measures it
                    // even if its own size did not change.
                    for (int i2 = 0; i2 < audioListFragment.recyclerView.getChildCount(); i2++) {
                        audioListFragment.recyclerView.getChildAt(i2).forceLayout();
                    }


                    audioListFragment.gridLayoutManager.n0();

                    RecyclerView recyclerView = audioListFragment.recyclerView;
                    if (recyclerView.n.size() != 0) {
                        f0_2 layoutManager = recyclerView.m;
                        if (layoutManager != null) {
                            layoutManager.c("Cannot invalidate item decorations during a scroll or layout");
                        }
                        recyclerView.Q();
                        recyclerView.requestLayout();
                    }

                    // Both calls are needed: requestLayout re-measures and invalidate redraws.
                    audioListFragment.recyclerView.requestLayout();
                    audioListFragment.recyclerView.invalidate();
                }
                return;
            }
            case 6: {
                a9.e_2 importTask = (a9.e_2) this.target;
                // Drain the reference queue forever, surviving interrupts
                while (true) {
                    try {
                        // remove() blocks until a reference is enqueued.
                        importTask.l((q3.a_2) ((ReferenceQueue) importTask.d).remove());
                    } catch (InterruptedException unused) {
                        // Catching InterruptedException clears the interrupt flag, so it is set
                        // again here.
                        Thread.currentThread().interrupt();
                    }
                }
            }
            case 7: {
                EventDispatcher eventDispatcher = (EventDispatcher) this.target;
                // Each run reposts itself after frameIntervalMs while running is true, and
                // clearing running ends the chain.
                if (eventDispatcher.running) {
                    ShortPair poll = (ShortPair) eventDispatcher.pendingTasks.poll();
                    // An empty queue still dispatches (0, 0), so the host gets one call per frame
                    // either way.
                    if (poll == null) {
                        eventDispatcher.host.dispatchPendingData((short) 0, (short) 0);
                    } else {
                        eventDispatcher.host.dispatchPendingData(poll.first, poll.second);
                    }
                    eventDispatcher.mainHandler.postDelayed(this, eventDispatcher.frameIntervalMs);
                    return;
                }
                return;
            }
            case 8: {
                TimeLineView timeLineView = (TimeLineView) this.target;
                ViewStateHolder viewStateHolder = timeLineView.stateHolder;
                // Auto-scroll repeats every 35 ms only while a touch is held, the state is locked
                // and a listener is set.
                if (timeLineView.touching && viewStateHolder.isLocked && timeLineView.scrollListener != null) {
                    if (viewStateHolder.isVisible) {
                        viewStateHolder.count++;
                    }
                    // The count grows only while visible and is capped at 30 every tick, so after
                    // 40 visible ticks it reads 30.
                    viewStateHolder.count = Math.min(viewStateHolder.count, 30);
                    timeLineView.scrollListener.onAutoScroll(timeLineView, viewStateHolder.offset);
                    timeLineView.postDelayed(this, 35L);
                }
                return;
            }
            case 9: {
                TempFileSession tempFileSession = (TempFileSession) this.target;
                tempFileSession.sourceEny = new RMEny(tempFileSession.sourcePath, 2);
                TempFileSession tempFileSession2 = (TempFileSession) this.target;
                tempFileSession2.tempEny = new RMEny(tempFileSession2.tempPath, 2);
                // If either RMEny fails to open, the session is cleaned up and a failed
                // SaveStereoTask with null paths is posted to the UI thread.
                if (!((TempFileSession) this.target).sourceEny.isOpen() || !((TempFileSession) this.target).tempEny.isOpen()) {
                    ((TempFileSession) this.target).cleanup();
                    ProcessState processState = ((TempFileSession) this.target).waveformInfo;
                    ClipProcessDelegate delegate = processState.delegate;
                    // The stream is stopped before the result is posted. Every exit of this case
                    // does the same.
                    delegate.stopStream();
                    boolean keepSource = processState.keepSource;
                    ClipProcessDelegate.runOnUiThread(delegate, new SaveStereoTask(processState, false, null, null, keepSource));
                    return;
                }

                ((TempFileSession) this.target).sourceEny.initSampleRate();
                ((TempFileSession) this.target).tempEny.initSampleRate();

                // Both encoders share one configuration: 44100 Hz, 2 channels, 256000 bit/s.
                EncoderConfig config = new EncoderConfig();
                config.sampleRate = 44100;
                config.channels = 2;
                config.bitRate = 256000;

                TempFileSession tempFileSession5 = (TempFileSession) this.target;
                tempFileSession5.sourceCache = new AacEncoder(tempFileSession5.sourcePath, config, 1);

                TempFileSession tempFileSession6 = (TempFileSession) this.target;
                tempFileSession6.tempCache = new AacEncoder(tempFileSession6.tempPath, config, 1);

                // If either encoder fails to prepare, this takes the same failure path as a failed
                // open.
                if (!((TempFileSession) this.target).sourceCache.prepare() || !((TempFileSession) this.target).tempCache.prepare()) {
                    ((TempFileSession) this.target).cleanup();
                    ProcessState processState = ((TempFileSession) this.target).waveformInfo;
                    ClipProcessDelegate delegate = processState.delegate;
                    delegate.stopStream();
                    boolean keepSource = processState.keepSource;
                    ClipProcessDelegate.runOnUiThread(delegate, new SaveStereoTask(processState, false, null, null, keepSource));
                    return;
                }

                // Reads ask for at most 8192 bytes. Each output buffer receives exactly as many
                // bytes as were read (8192 bytes in, 2048 frames, 8192 bytes into each buffer), so
                // 81920 leaves ample room.
                byte[] monoBuffer = new byte[81920];
                ByteBuffer leftBuffer = ByteBuffer.allocate(81920);
                ByteBuffer rightBuffer = ByteBuffer.allocate(81920);
                int processedFrames = 0;
                // A negative read sets running. That ends this loop, makes the session be cleaned
                // up instead of closed, and reports the result as not succeeded.
                while (processedFrames < ((TempFileSession) this.target).lengthBytes && !((TempFileSession) this.target).running) {
                    int readBytes = ((TempFileSession) this.target).waveformInfo.delegate.readStream(monoBuffer, 8192);
                    if (readBytes < 0) {
                        ((TempFileSession) this.target).running = true;
                    } else {
                        // A frame is 4 bytes: 2 for the left channel and 2 for the right. Leftover
                        // bytes are dropped, so a 10-byte read gives 2 frames and its last 2 bytes
                        // are ignored.
                        int frameCount = readBytes / 4;
                        if (frameCount > 0) {
                            // Clearing resets the position so each chunk fills from index 0. The
                            // writes below use arrayOffset and frameCount * 4, not the buffer
                            // position.
                            leftBuffer.clear();
                            rightBuffer.clear();
                            // Each 4-byte stereo frame becomes a dual-mono frame of its left and of its right channel
                            for (int i = 0; i < frameCount; i++) {
                                int offset = i * 4;
                                leftBuffer.put(monoBuffer[offset]);
                                leftBuffer.put(monoBuffer[offset + 1]);
                                // Repeating the same two bytes puts the left sample in both
                                // channels of the output frame. The right buffer below does the
                                // same with the right sample.
                                leftBuffer.put(monoBuffer[offset]);
                                leftBuffer.put(monoBuffer[offset + 1]);

                                rightBuffer.put(monoBuffer[offset + 2]);
                                rightBuffer.put(monoBuffer[offset + 3]);
                                rightBuffer.put(monoBuffer[offset + 2]);
                                rightBuffer.put(monoBuffer[offset + 3]);
                            }
                            ((TempFileSession) this.target).sourceEny.writeData(leftBuffer.array(), leftBuffer.arrayOffset(), frameCount * 4, 2);
                            ((TempFileSession) this.target).tempEny.writeData(rightBuffer.array(), rightBuffer.arrayOffset(), frameCount * 4, 2);
                            ((TempFileSession) this.target).sourceCache.write(leftBuffer.arrayOffset(), leftBuffer.array(), frameCount * 4);
                            ((TempFileSession) this.target).tempCache.write(rightBuffer.arrayOffset(), rightBuffer.array(), frameCount * 4);
                            processedFrames += frameCount;

                            ProcessState processState2 = ((TempFileSession) this.target).waveformInfo;
                            ClipProcessDelegate delegate2 = processState2.delegate;
                            float progressValue = processedFrames / (float) ((TempFileSession) this.target).lengthBytes;
                            // The dialog is updated only when progress moves by more than 0.001
                            // (0.1%). For example, 0.5004 after 0.5 is skipped, which limits the
                            // number of dialog calls.
                            if (Math.abs(progressValue - processState2.progress) > 0.001d) {
                                processState2.progress = progressValue;
                                float percent = progressValue * 100.0f;
                                if (delegate2.getActivity() != null) {
                                    ProgressDialog2 dialog = delegate2.progressDialog;
                                    if (dialog != null) {
                                        dialog.setProgress(percent);
                                    }
                                }
                            }
                        }
                    }
                }

                // After an early end the session is cleaned up. After a full run, both RMEny files
                // are closed and both encoders are finished.
                if (((TempFileSession) this.target).running) {
                    ((TempFileSession) this.target).cleanup();
                } else {
                    ((TempFileSession) this.target).sourceEny.close();
                    ((TempFileSession) this.target).tempEny.close();
                    ((TempFileSession) this.target).sourceCache.finish();
                    ((TempFileSession) this.target).tempCache.finish();
                }

                ProcessState processState4 = ((TempFileSession) this.target).waveformInfo;
                // The paths are passed on either way, and succeeded tells the receiver whether to
                // use them.
                boolean succeeded = !((TempFileSession) this.target).running;
                TempFileSession finishedSession = (TempFileSession) this.target;
                String sourcePath = finishedSession.sourcePath;
                String tempPath = finishedSession.tempPath;
                ClipProcessDelegate delegate5 = processState4.delegate;
                delegate5.stopStream();
                boolean keepSource = processState4.keepSource;
                ClipProcessDelegate.runOnUiThread(delegate5, new SaveStereoTask(processState4, succeeded, sourcePath, tempPath, keepSource));
                return;
            }
            case 10:
                // Run queued tasks until none is left
                while (true) {
                    rb.a_2 task;
                    // The next task is taken under the lock on the target, but it runs outside the
                    // lock so other threads can still queue or take work meanwhile.
                    synchronized ((rb.e_2) this.target) {
                        task = ((rb.e_2) this.target).c();
                    }
                    if (task == null) {
                        return;
                    }
                    rb.c_2 queue = task.a;
                    if (queue == null) {
                        break;
                    }

                    boolean isLoggable = rb.e_2.i.isLoggable(Level.FINE);
                    // The start time is read only when FINE logging is on. Otherwise it stays -1
                    // and is never used.
                    long nanoTime = isLoggable ? System.nanoTime() : -1L;
                    if (isLoggable) {
                        f3.b_2.f(task, queue, "starting");
                    }
                    try {
                        // If the task throws, this runnable is resubmitted to the pool before the
                        // error is rethrown, so the remaining queued tasks keep draining on
                        // another thread while this one ends.
                        rb.e_2.a((rb.e_2) this.target, task);
                    } catch (Throwable e) {
                        try {
                            ((ThreadPoolExecutor) ((rb.e_2) this.target).g.b).execute(this);
                            throw e;
                        } finally {
                            // The failure is logged in finally, so it is written even when
                            // resubmitting throws.
                            if (isLoggable) {
                                f3.b_2.f(task, queue, "failed a run in " + f3.b_2.t(System.nanoTime() - nanoTime));
                            }
                        }
                    }
                    if (isLoggable) {
                        f3.b_2.f(task, queue, "finished run in " + f3.b_2.t(System.nanoTime() - nanoTime));
                    }
                }
                ya.h.d();
                throw null;
            case 11: {
                ExportSession exportSession = (ExportSession) this.target;
                // The random UUID makes the temporary file name unique for each run.
                exportSession.tempName = "LoundNorm_" + UUID.randomUUID().toString() + "." + EncoderConfig.formatName(4);
                ExportSession exportSession2 = (ExportSession) this.target;
                // The name is used as a prefix with no separator added, so it has to end with one
                // already.
                exportSession2.filePath = exportSession2.name + exportSession2.tempName;
                ExportSession exportSession3 = (ExportSession) this.target;
                exportSession3.engine = new RMEny(exportSession3.filePath, 2);
                if (((ExportSession) this.target).engine == null) {
                    ExportSession.release((ExportSession) this.target);
                    ExportSession exportSession4 = (ExportSession) this.target;
                    ProgressListener progressListener = exportSession4.listener;
                    String tempName = exportSession4.tempName;
                    ClipProcessDelegate delegate7 = (ClipProcessDelegate) progressListener.owner;
                    delegate7.stopStream();
                    // Failure is reported through OperationTask kind 6 with succeeded false.
                    ClipProcessDelegate.runOnUiThread(delegate7, new OperationTask(6, progressListener, tempName, false));
                    return;
                } else {
                    ((ExportSession) this.target).engine.initSampleRate();
                    EncoderConfig encoderConfig2 = new EncoderConfig();
                    encoderConfig2.sampleRate = 44100;
                    encoderConfig2.channels = 2;
                    encoderConfig2.bitRate = 256000;
                    ((ExportSession) this.target).writer = new AacEncoder(((ExportSession) this.target).filePath, encoderConfig2, 4);
                    if (!((ExportSession) this.target).writer.prepare()) {
                        ExportSession.release((ExportSession) this.target);
                        ExportSession exportSession4 = (ExportSession) this.target;
                        ProgressListener progressListener = exportSession4.listener;
                        String tempName = exportSession4.tempName;
                        ClipProcessDelegate delegate7 = (ClipProcessDelegate) progressListener.owner;
                        delegate7.stopStream();
                        ClipProcessDelegate.runOnUiThread(delegate7, new OperationTask(6, progressListener, tempName, false));
                        return;
                    } else {
                        byte[] pcmBuffer = new byte[81920];
                        RMFFLoundNorm loudNorm = new RMFFLoundNorm(((ExportSession) this.target).scale, ((ExportSession) this.target).gain, ((ExportSession) this.target).offset);
                        int processedFrames = 0;
                        // The loop runs until startTime frames are done or the stream reports its
                        // end. A negative read sets finished, and the export is then released and
                        // reported as failed.
                        while (processedFrames < ((ExportSession) this.target).startTime && !((ExportSession) this.target).finished) {
                            int readBytes = ((ClipProcessDelegate) ((ExportSession) this.target).listener.owner).readStream(pcmBuffer, 8192);
                            if (readBytes < 0) {
                                ((ExportSession) this.target).finished = true;
                            } else if (readBytes > 0) {
                                // Each chunk that is put in is drained fully before the next read.
                                // The output overwrites pcmBuffer, whose input the filter has
                                // already taken.
                                loudNorm.putSamples(pcmBuffer, readBytes);
                                // Pull normalized output until the filter has nothing more
                                while (true) {
                                    // Output is requested in pieces of at most readBytes, which is
                                    // at most 8192, so it always fits in pcmBuffer.
                                    int outBytes = loudNorm.takeSamples(pcmBuffer, readBytes);
                                    if (outBytes <= 0) {
                                        break;
                                    }
                                    RMEny eny = ((ExportSession) this.target).engine;
                                    if (eny != null) {
                                        eny.writeData(pcmBuffer, 0, outBytes, 2);
                                    }
                                    ((ExportSession) this.target).writer.write(0, pcmBuffer, outBytes);
                                    processedFrames += readBytes / 4;
                                    ExportSession exportSession5 = (ExportSession) this.target;
                                    ProgressListener progressListener2 = exportSession5.listener;
                                    ClipProcessDelegate delegate8 = (ClipProcessDelegate) progressListener2.owner;
                                    float progressValue = (float) processedFrames / (float) exportSession5.startTime;
                                    if (Math.abs(progressValue - progressListener2.lastValue) > 0.001d) {
                                        progressListener2.lastValue = progressValue;
                                        float percent = progressValue * 100.0f;
                                        if (delegate8.getActivity() != null) {
                                            Dialog dialog = delegate8.progressDialog;
                                            // Unlike the other cases, this one updates the dialog
                                            // only while it is showing.
                                            if (dialog != null && dialog.isShowing()) {
                                                delegate8.progressDialog.setProgress(percent);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (((ExportSession) this.target).finished) {
                            ExportSession.release((ExportSession) this.target);
                        } else {
                            ExportSession exportSession7 = (ExportSession) this.target;
                            RMEny eny = exportSession7.engine;
                            if (eny != null) {
                                eny.close();
                            }
                            ((ExportSession) this.target).writer.finish();
                        }
                        // The filter is closed on both the success and the failure path.
                        loudNorm.close();
                        ExportSession exportSession8 = (ExportSession) this.target;
                        ProgressListener progressListener3 = exportSession8.listener;
                        boolean succeeded = !exportSession8.finished;
                        String tempName = ((ExportSession) this.target).tempName;
                        ClipProcessDelegate delegate9 = (ClipProcessDelegate) progressListener3.owner;
                        delegate9.stopStream();
                        ClipProcessDelegate.runOnUiThread(delegate9, new OperationTask(6, progressListener3, tempName, succeeded));
                        return;
                    }
                }
            }
            case 12: {
                boolean appended;
                boolean ended;
                int failed = 0;
                byte[] pcmBuffer = new byte[81920];
                RecordSession recordSession = (RecordSession) this.target;
                String filePath = recordSession.filePath;
                long position = recordSession.position;
                long duration = recordSession.duration;
                a9.e_2 muteTask = new a9.e_2(3, false);
                muteTask.e = new byte[8192];
                EncoderConfig encoderConfig = new EncoderConfig(44100, 1411200, 2);
                muteTask.c = new AacEncoder(filePath, encoderConfig, 4);
                RMEny eny = new RMEny(filePath, 2);
                muteTask.d = eny;
                eny.initSampleRate();
                muteTask.b = new RMMuteRemover();
                RMMuteRemover remover = (RMMuteRemover) muteTask.b;
                // The remover handle is opened from the session's position and duration before any
                // PCM is appended.
                remover.handle = RMMuteRemover.open(position, duration, 2);
                ((RecordSession) this.target).engine = muteTask;
                int processedFrames = 0;
                // Feed PCM through the silence remover; stop at the first rejected chunk
                while (processedFrames < ((RecordSession) this.target).startTime && !((RecordSession) this.target).finished) {
                    int readBytes = ((ClipProcessDelegate) ((RecordSession) this.target).listener.owner).readStream(pcmBuffer, 8192);
                    if (readBytes < 0) {
                        ((RecordSession) this.target).finished = true;
                    } else {
                        int frameCount = readBytes / 4;
                        if (frameCount > 0) {
                            a9.e_2 engine = ((RecordSession) this.target).engine;
                            RMMuteRemover engineRemover = (RMMuteRemover) engine.b;
                            // A null remover or a zero handle counts as a rejected chunk, and
                            // appendPCM16 is then never called.
                            boolean accepted = engineRemover != null && engineRemover.handle != 0 && RMMuteRemover.appendPCM16(engineRemover.handle, pcmBuffer, readBytes);
                            if (!accepted) {
                                appended = false;
                            } else {
                                appended = engine.p();
                            }
                            if (!appended) {
                                // One rejected chunk ends the loop without further reads. The
                                // session is then released and the result is reported as failed.
                                failed = 1;
                                break;
                            } else {
                                processedFrames += frameCount;
                                RecordSession recordSession3 = (RecordSession) this.target;
                                ProgressListener progressListener4 = recordSession3.listener;
                                ClipProcessDelegate delegate11 = (ClipProcessDelegate) progressListener4.owner;
                                float progressValue = (float) processedFrames / (float) recordSession3.startTime;
                                if (Math.abs(progressValue - progressListener4.lastValue) > 0.001d) {
                                    progressListener4.lastValue = progressValue;
                                    float percent = progressValue * 100.0f;
                                    if (delegate11.getActivity() != null) {
                                        ProgressDialog2 dialog = delegate11.progressDialog;
                                        if (dialog != null) {
                                            dialog.setProgress(percent);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // The remover is closed out with endAppendPCM only when the stream did not end
                // early and every chunk was accepted.
                if (!((RecordSession) this.target).finished && failed == 0) {
                    a9.e_2 engine = ((RecordSession) this.target).engine;
                    RMMuteRemover engineRemover = (RMMuteRemover) engine.b;
                    boolean closed = engineRemover != null && engineRemover.handle != 0 && RMMuteRemover.endAppendPCM(engineRemover.handle);
                    if (!closed) {
                        ended = false;
                    } else {
                        ended = engine.p();
                    }
                    RecordSession recordSession2 = (RecordSession) this.target;
                    if (!ended) {
                        // If closing out fails, the session is released and the result is reported
                        // as failed, just like a rejected chunk.
                        RecordSession.release(recordSession2);
                        failed = 1;
                    } else {
                        recordSession2.engine.e();
                    }
                } else {
                    RecordSession.release((RecordSession) this.target);
                }
                RecordSession recordSession4 = (RecordSession) this.target;
                ProgressListener progressListener5 = recordSession4.listener;
                // Success requires that the stream did not end early and that no step failed.
                boolean succeeded = (recordSession4.finished || failed != 0) ? false : true;
                String tempName = ((RecordSession) this.target).tempName;
                ClipProcessDelegate delegate12 = (ClipProcessDelegate) progressListener5.owner;
                delegate12.stopStream();
                ClipProcessDelegate.runOnUiThread(delegate12, new OperationTask(4, progressListener5, tempName, succeeded));
                return;
            }
            case 13: {
                ClipListFragment clipListFragment = (ClipListFragment) this.target;
                // This works like case 5, but the guard uses detached instead of stopped.
                if (clipListFragment.detached || clipListFragment.recyclerView == null || clipListFragment.gridLayoutManager == null) {
                    return;
                }
                for (int i = 0; i < clipListFragment.recyclerView.getChildCount(); i++) {
                    clipListFragment.recyclerView.getChildAt(i).forceLayout();
                }
                clipListFragment.gridLayoutManager.n0();
                RecyclerView recyclerView2 = clipListFragment.recyclerView;
                if (recyclerView2.n.size() != 0) {
                    f0_2 layoutManager = recyclerView2.m;
                    if (layoutManager != null) {
                        layoutManager.c("Cannot invalidate item decorations during a scroll or layout");
                    }
                    recyclerView2.Q();
                    recyclerView2.requestLayout();
                }
                clipListFragment.recyclerView.requestLayout();
                clipListFragment.recyclerView.invalidate();
                return;
            }
            case 14: {
                ActivityLauncher.launch((AudioImportActivity) this.target);
                return;
            }
            case 15: {
                ActivityLauncher.launch((ImportClipActivity) this.target);
                return;
            }
            case 16: {
                i_2 details1 = (i_2) this.target;
                ValueAnimator animator1 = details1.z;
                int animationState = details1.A;
                // State 1 cancels the running animation first, state 2 fades out from where it is,
                // and any other state is left alone.
                if (animationState != 1) {
                    if (animationState != 2) {
                        return;
                    }

                }
                else {
                    animator1.cancel();
                }
                details1.A = 3;
                // This fades from the current value to 0 over 500 ms. The cast requires the
                // animator's current value to be a Float.
                animator1.setFloatValues((float) animator1.getAnimatedValue(), 0.0f);
                animator1.setDuration(500);
                animator1.start();
                return;
            }
            case 17: {
                ((StaggeredGridLayoutManager) this.target).C0();
                return;
            }
            case 18: {
                x0.h helper = (x0.h) this.target;
                j1_2 listView = helper.c;
                x0.a_2 scroller = helper.a;
                if (helper.o) {
                    if (helper.m) {
                        helper.m = false;
                        long startTime = scroller.e = AnimationUtils.currentAnimationTimeMillis();
                        scroller.g = -1L;
                        scroller.f = startTime;
                        scroller.h_2 = 0.5f;
                    }
                    // Scrolling stops, and no repost happens, once helper.e() is false or once
                    // scroller.g is set and more than scroller.i ms have passed since it.
                    if ((scroller.g > 0 && AnimationUtils.currentAnimationTimeMillis() > scroller.g + scroller.i) || !helper.e()) {
                        helper.o = false;
                        return;
                    }
                    if (helper.n) {
                        helper.n = false;
                        // Cancel the list's own touch handling before scrolling it
                        long uptimeMillis = SystemClock.uptimeMillis();
                        // Action 3 is MotionEvent.ACTION_CANCEL. Sending it stops the list's own
                        // gesture handling before the helper starts scrolling it, and only on the
                        // first pass after helper.n is set.
                        MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                        listView.onTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                    }
                    // A zero scroller.f means the timing was never started, so no delta can be
                    // computed and no repost happens.
                    if (scroller.f != 0) {
                        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        float value = scroller.a(currentAnimationTimeMillis);
                        long elapsed = currentAnimationTimeMillis - scroller.f;
                        scroller.f = currentAnimationTimeMillis;
                        // The factor 4v(1 - v) is 0 at value 0 and 1 and peaks at 1 when value is
                        // 0.5. For example, value 0.5 with 16 ms elapsed scrolls 16 × scroller.d.
                        // The int cast truncates toward zero.
                        int delta = (int) (elapsed * (value * 4.0f + -4.0f * value * value) * scroller.d);
                        helper.q.scrollListBy(delta);
                        WeakHashMap viewMap = r0.x0_2.a;
                        // Reposting for the next animation frame keeps the scroll going until one
                        // of the stop conditions above ends it.
                        listView.postOnAnimation(this);
                        return;
                    }
                    n2.a_2.p("Cannot compute scroll delta before calling start()");
                    return;
                }
                return;
            }
            case 19: {
                x9.f_2 spinner = (x9.f_2) this.target;
                // Each tick adds 30 degrees and wraps once, so 350 becomes 20. The angle stays in
                // [0, 360) as long as it starts there.
                float angle = spinner.a + 30.0f;
                spinner.a = angle;
                spinner.a = angle < 360.0f ? angle : angle - 360.0f;
                spinner.invalidate();
                // The spinner reposts after spinner.b ms while spinner.c holds. Clearing it ends
                // the loop after the next tick.
                if (spinner.c) {
                    spinner.postDelayed(this, spinner.b);
                    return;
                }
                return;
            }
            case 20: {
                Carousel carousel = (Carousel) this.target;
                carousel.p.setProgress(0.0f);
                throw null;
            }
            // Any kind outside 0 to 20 treats target as an Activity and finishes it.
            default: {
                ((Activity) this.target).finish();
            }
        }
    }
}
