/*
 * Runs one of several jobs on target, chosen by kind: storage polling and event dispatch that
 * re-post themselves, relayout of two RecyclerView lists, activity launch or finish, and three
 * long audio passes. Each audio pass reads PCM through a ClipProcessDelegate's readStream, writes
 * output through RMEny and AacEncoder writers, and pushes progress into a ProgressDialog2. On
 * every path an audio pass calls stopStream before it posts its result task with
 * ClipProcessDelegate.runOnUiThread. The self-posting kinds hand this same instance back to a
 * Handler, so each run repeats the same work on the same target.
 */
package app.tasks;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import app.bravinix.EventDispatcher;
import app.bravinix.ShortPair;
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
import app.importaudio.StorageScanTask;
import storage.StorageSpaceManager;

import com.alipay.sdk.app.PayResultActivity;
import com.midatia.core.RMAudioLib.RMMuteRemover;
import com.midatia.core.RMEny;
import com.midatia.core.ffmpeg.RMFFLoundNorm;
import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioListFragment;
import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.externalimport.AudioImportActivity;
import com.midatia.ezaudiocut_mt_android.ui.externalimport.ImportClipActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.ActivityLauncher;


import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Runnable that performs one of several tasks, selected by {@code kind}, on {@code target}.
 */
public final class TaskRunnable implements Runnable {

    /**
     * Picks the branch in run. Kinds 3, 4, 5, 7, 9, 11, 12, 13, 14 and 15 have their own cases,
     * and every other value finishes target as an Activity.
     */
    public final int kind;

    /**
     * The branch chosen by kind casts this object to its own type. If the runtime type does not
     * match the kind, the cast throws ClassCastException.
     */
    public final Object target;

    /**
     * Both values are final, so an instance that re-posts itself keeps doing the same job on the
     * same target.
     */
    public TaskRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The audio kinds loop until their input is used up or a stop flag is set. Their UI results
     * are handed over through ClipProcessDelegate.runOnUiThread rather than touched directly.
     */
    @Override
    public final void run() {
        switch (this.kind) {
            // Polls storage info while the manager's listening flag is set, re-posting this
            // runnable on the manager's main handler every 60000 ms. Once listening is false, the
            // next run neither requests nor reschedules, so the chain ends.
            case 3: {
                StorageSpaceManager storageSpaceManager = (StorageSpaceManager) this.target;
                if (storageSpaceManager.listening) {
                    storageSpaceManager.requestInfo(true, null);
                    storageSpaceManager.mainHandler.postDelayed(this, 60000L);
                    return;
                }
                return;
            }
            // Closes the payment result activity.
            case 4: {
                ((PayResultActivity) this.target).finish();
                return;
            }
            // Forces the audio list to re-measure. This is skipped when the fragment is stopped or
            // when either the RecyclerView or the layout manager reference is null.
            case 5: {
                AudioListFragment audioListFragment = (AudioListFragment) this.target;

                if (!audioListFragment.stopped && audioListFragment.recyclerView != null && audioListFragment.gridLayoutManager != null) {
                    // forceLayout only flags each attached child. The requestLayout calls below
                    // start the actual layout pass.
                    for (int i2 = 0; i2 < audioListFragment.recyclerView.getChildCount(); i2++) {
                        audioListFragment.recyclerView.getChildAt(i2).forceLayout();
                    }


                    audioListFragment.gridLayoutManager.requestLayout();

                    RecyclerView recyclerView = audioListFragment.recyclerView;
                    // Item decorations are invalidated only when some exist. The assert throws
                    // IllegalStateException if this runs during a layout or scroll.
                    if (recyclerView.getItemDecorationCount() != 0) {
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager != null) {
                            layoutManager.assertNotInLayoutOrScroll("Cannot invalidate item decorations during a scroll or layout");
                        }
                        recyclerView.invalidateItemDecorations();
                        recyclerView.requestLayout();
                    }

                    // invalidate also schedules a redraw, so children and decorations repaint even
                    // when layout changes no sizes.
                    audioListFragment.recyclerView.requestLayout();
                    audioListFragment.recyclerView.invalidate();
                }
                return;
            }
            // Ticks the dispatcher at a fixed interval while running, dispatching one queued pair
            // per tick. An empty queue still dispatches (0, 0), so the host is called on every
            // tick.
            case 7: {
                EventDispatcher eventDispatcher = (EventDispatcher) this.target;
                if (eventDispatcher.running) {
                    ShortPair poll = (ShortPair) eventDispatcher.pendingTasks.poll();
                    if (poll == null) {
                        eventDispatcher.host.dispatchPendingData((short) 0, (short) 0);
                    } else {
                        eventDispatcher.host.dispatchPendingData(poll.first, poll.second);
                    }
                    // Re-posting with frameIntervalMs keeps the loop alive. After running turns
                    // false, the next tick neither dispatches nor reschedules.
                    eventDispatcher.mainHandler.postDelayed(this, eventDispatcher.frameIntervalMs);
                    return;
                }
                return;
            }
            // Splits a stereo stream into two dual-mono outputs. The left channel goes to
            // sourcePath and the right channel to tempPath, each written through both an RMEny and
            // an AacEncoder.
            case 9: {
                TempFileSession tempFileSession = (TempFileSession) this.target;
                tempFileSession.sourceEny = new RMEny(tempFileSession.sourcePath, 2);
                TempFileSession tempFileSession2 = (TempFileSession) this.target;
                tempFileSession2.tempEny = new RMEny(tempFileSession2.tempPath, 2);
                // If either RMEny fails to open, the session is cleaned up, the stream stopped and
                // failure reported. No paths are sent, only null, and keepSource is still passed
                // on.
                if (!((TempFileSession) this.target).sourceEny.isOpen() || !((TempFileSession) this.target).tempEny.isOpen()) {
                    ((TempFileSession) this.target).cleanup();
                    ProcessState processState = ((TempFileSession) this.target).waveformInfo;
                    ClipProcessDelegate delegate = processState.delegate;
                    delegate.stopStream();
                    boolean keepSource = processState.enabled;
                    // The result is built here but delivered on the UI thread. keepSource is the
                    // ProcessState's enabled flag, passed through unchanged.
                    ClipProcessDelegate.runOnUiThread(delegate, new SaveStereoTask(processState, false, null, null, keepSource));
                    return;
                }

                ((TempFileSession) this.target).sourceEny.initSampleRate();
                ((TempFileSession) this.target).tempEny.initSampleRate();

                // Both encoders share one config: 44100 Hz, 2 channels and 256000 bit/s.
                EncoderConfig config = new EncoderConfig();
                config.sampleRate = 44100;
                config.channels = 2;
                config.bitRate = 256000;

                TempFileSession tempFileSession5 = (TempFileSession) this.target;
                tempFileSession5.sourceCache = new AacEncoder(tempFileSession5.sourcePath, config, 1);

                TempFileSession tempFileSession6 = (TempFileSession) this.target;
                tempFileSession6.tempCache = new AacEncoder(tempFileSession6.tempPath, config, 1);

                // An encoder that fails to prepare takes the same failure path as a failed open.
                if (!((TempFileSession) this.target).sourceCache.prepare() || !((TempFileSession) this.target).tempCache.prepare()) {
                    ((TempFileSession) this.target).cleanup();
                    ProcessState processState = ((TempFileSession) this.target).waveformInfo;
                    ClipProcessDelegate delegate = processState.delegate;
                    delegate.stopStream();
                    boolean keepSource = processState.enabled;
                    ClipProcessDelegate.runOnUiThread(delegate, new SaveStereoTask(processState, false, null, null, keepSource));
                    return;
                }

                // Reads are capped at 8192 bytes, which is 2048 four-byte frames. Each split frame
                // puts 4 bytes into each output buffer, so only the first 8192 bytes of these
                // 81920-byte buffers are used per chunk.
                byte[] monoBuffer = new byte[81920];
                ByteBuffer leftBuffer = ByteBuffer.allocate(81920);
                ByteBuffer rightBuffer = ByteBuffer.allocate(81920);
                int processedFrames = 0;
                // A negative read sets stopped. That ends this loop, makes the session be cleaned
                // up instead of closed, and reports the result as not succeeded.
                while (processedFrames < ((TempFileSession) this.target).lengthBytes && !((TempFileSession) this.target).stopped) {
                    // Requests the smaller of 8192 and four bytes per remaining unit of
                    // lengthBytes. For example, with 1000 units left, 4000 bytes are asked for, so
                    // the last read stops at the target length.
                    int readBytes = ((TempFileSession) this.target).waveformInfo.delegate.readStream(monoBuffer, (int) Math.min(8192L, (((TempFileSession) this.target).lengthBytes - processedFrames) * 4));
                    if (readBytes < 0) {
                        ((TempFileSession) this.target).stopped = true;
                    } else {
                        // Integer division drops a trailing partial frame. A read that yields zero
                        // frames writes nothing, and the loop simply reads again.
                        int frameCount = readBytes / 4;
                        if (frameCount > 0) {
                            // clear resets the position so each chunk fills from index 0. The
                            // writers below take arrayOffset as their start for the same reason.
                            leftBuffer.clear();
                            rightBuffer.clear();
                            // Each 4-byte stereo frame becomes a dual-mono frame of its left and of its right channel
                            for (int i = 0; i < frameCount; i++) {
                                int offset = i * 4;
                                // Bytes offset and offset+1 are the left 16-bit sample, written
                                // twice. For frame bytes a b c d, the left buffer gets a b a b and
                                // the right buffer gets c d c d.
                                leftBuffer.put(monoBuffer[offset]);
                                leftBuffer.put(monoBuffer[offset + 1]);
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
                            // Progress counts frames. For example, with lengthBytes 100000, the
                            // first full 2048-frame chunk gives a fraction of 0.02048.
                            processedFrames += frameCount;

                            ProcessState processState2 = ((TempFileSession) this.target).waveformInfo;
                            ClipProcessDelegate delegate2 = processState2.delegate;
                            float progressValue = processedFrames / (float) ((TempFileSession) this.target).lengthBytes;
                            // The dialog is updated only when the fraction moves by more than
                            // 0.001, which caps updates at about a thousand per pass. It is
                            // touched only while the delegate still has an activity.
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

                // A stopped pass is discarded through cleanup. A complete pass closes both RMEny
                // writers and finishes both encoders.
                if (((TempFileSession) this.target).stopped) {
                    ((TempFileSession) this.target).cleanup();
                } else {
                    ((TempFileSession) this.target).sourceEny.close();
                    ((TempFileSession) this.target).tempEny.close();
                    ((TempFileSession) this.target).sourceCache.finish();
                    ((TempFileSession) this.target).tempCache.finish();
                }

                ProcessState processState4 = ((TempFileSession) this.target).waveformInfo;
                // Success means only that stopped was never set, whether by a negative read or by
                // any other code that writes the field.
                boolean succeeded = !((TempFileSession) this.target).stopped;
                TempFileSession finishedSession = (TempFileSession) this.target;
                String sourcePath = finishedSession.sourcePath;
                String tempPath = finishedSession.tempPath;
                ClipProcessDelegate delegate5 = processState4.delegate;
                // stopStream runs before the result is posted, here and on both early failure
                // paths.
                delegate5.stopStream();
                boolean keepSource = processState4.enabled;
                ClipProcessDelegate.runOnUiThread(delegate5, new SaveStereoTask(processState4, succeeded, sourcePath, tempPath, keepSource));
                return;
            }
            // Applies loudness normalization. It reads PCM up to startTime frames, pushes it
            // through an RMFFLoundNorm built from scale, offset and gain, and writes the filtered
            // output to a new file.
            case 11: {
                ExportSession exportSession = (ExportSession) this.target;
                // A random UUID gives each run its own file name. The extension comes from
                // EncoderConfig.formatName(4), the same type later passed to the AacEncoder.
                exportSession.tempName = "LoundNorm_" + UUID.randomUUID().toString() + "." + EncoderConfig.formatName(4);
                ExportSession exportSession2 = (ExportSession) this.target;
                // name and tempName are joined with no separator, so any directory separator must
                // already end name.
                exportSession2.filePath = exportSession2.name + exportSession2.tempName;
                ExportSession exportSession3 = (ExportSession) this.target;
                exportSession3.engine = new RMEny(exportSession3.filePath, 2);
                // If the writer fails to open, the session is released and OperationTask kind 6 is
                // posted with success false. The temp name still goes with the result.
                if (!((ExportSession) this.target).engine.isOpen()) {
                    ExportSession.release((ExportSession) this.target);
                    ExportSession exportSession4 = (ExportSession) this.target;
                    ProgressListener progressListener = exportSession4.listener;
                    String tempName = exportSession4.tempName;
                    ClipProcessDelegate delegate7 = (ClipProcessDelegate) progressListener.owner;
                    delegate7.stopStream();
                    ClipProcessDelegate.runOnUiThread(delegate7, new OperationTask(6, progressListener, tempName, false));
                    return;
                } else {
                    ((ExportSession) this.target).engine.initSampleRate();
                    // Uses the same 44100 Hz, 2 channel, 256000 bit/s settings as the stereo
                    // split, but encoder type 4.
                    EncoderConfig encoderConfig2 = new EncoderConfig();
                    encoderConfig2.sampleRate = 44100;
                    encoderConfig2.channels = 2;
                    encoderConfig2.bitRate = 256000;
                    ((ExportSession) this.target).writer = new AacEncoder(((ExportSession) this.target).filePath, encoderConfig2, 4);
                    // An encoder that fails to prepare reports failure exactly as a failed open
                    // does.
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
                        RMFFLoundNorm loudNorm = new RMFFLoundNorm(((ExportSession) this.target).scale, ((ExportSession) this.target).offset, ((ExportSession) this.target).gain);
                        int processedFrames = 0;
                        // The loop ends when startTime frames have been read or finished is set,
                        // either by a negative read or elsewhere.
                        while (processedFrames < ((ExportSession) this.target).startTime && !((ExportSession) this.target).finished) {
                            // Uses the same 8192-byte cap as the other passes. For example, with
                            // 500 frames left, 2000 bytes are requested.
                            int readBytes = ((ClipProcessDelegate) ((ExportSession) this.target).listener.owner).readStream(pcmBuffer, (int) Math.min(8192L, (((ExportSession) this.target).startTime - processedFrames) * 4));
                            if (readBytes < 0) {
                                ((ExportSession) this.target).finished = true;
                            } else if (readBytes > 0) {
                                // Input counts as consumed once it is pushed, even if the filter
                                // holds some back. Progress therefore tracks input frames, not
                                // output.
                                loudNorm.pushPCM16Buffer(pcmBuffer, readBytes);
                                processedFrames += readBytes / 4;
                                // Pull normalized output until the filter has nothing more
                                while (true) {
                                    // pcmBuffer is reused for output, and readBytes is passed as
                                    // the pull size. The loop keeps pulling until the filter
                                    // returns zero or less.
                                    int outBytes = loudNorm.pullData(pcmBuffer, readBytes);
                                    if (outBytes <= 0) {
                                        break;
                                    }
                                    // Because of this null check, output still reaches the encoder
                                    // when the RMEny writer is absent.
                                    RMEny eny = ((ExportSession) this.target).engine;
                                    if (eny != null) {
                                        eny.writeData(pcmBuffer, 0, outBytes, 2);
                                    }
                                    ((ExportSession) this.target).writer.write(0, pcmBuffer, outBytes);
                                    ExportSession exportSession5 = (ExportSession) this.target;
                                    ProgressListener progressListener2 = exportSession5.listener;
                                    ClipProcessDelegate delegate8 = (ClipProcessDelegate) progressListener2.owner;
                                    // Progress is recomputed only when output is pulled, so a
                                    // chunk that yields no output leaves the dialog unchanged.
                                    float progressValue = (float) processedFrames / (float) exportSession5.startTime;
                                    if (Math.abs(progressValue - progressListener2.progress) > 0.001d) {
                                        progressListener2.progress = progressValue;
                                        float percent = progressValue * 100.0f;
                                        if (delegate8.getActivity() != null) {
                                            ProgressDialog2 dialog = delegate8.progressDialog;
                                            // Unlike the other passes, this one also requires the
                                            // dialog to be showing before setting progress.
                                            if (dialog != null && dialog.isShowing()) {
                                                dialog.setProgress(percent);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // An interrupted pass releases the session. Otherwise the RMEny writer, if
                        // present, is closed and the encoder finished.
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
                        // The filter is closed on both outcomes, after the writers are dealt with.
                        loudNorm.close();
                        ExportSession exportSession8 = (ExportSession) this.target;
                        ProgressListener progressListener3 = exportSession8.listener;
                        // Success means only that finished was never set.
                        boolean succeeded = !exportSession8.finished;
                        String tempName = ((ExportSession) this.target).tempName;
                        ClipProcessDelegate delegate9 = (ClipProcessDelegate) progressListener3.owner;
                        delegate9.stopStream();
                        ClipProcessDelegate.runOnUiThread(delegate9, new OperationTask(6, progressListener3, tempName, succeeded));
                        return;
                    }
                }
            }
            // Removes silence from a recording. PCM up to startTime frames is appended to an
            // RMMuteRemover opened over position and duration, and the result is reported through
            // OperationTask kind 4.
            case 12: {
                boolean appended;
                boolean ended;
                int failed = 0;
                byte[] pcmBuffer = new byte[81920];
                RecordSession recordSession = (RecordSession) this.target;
                String filePath = recordSession.filePath;
                long position = recordSession.position;
                long duration = recordSession.duration;
                // The StorageScanTask is assembled here from an 8192-byte array, an AacEncoder and
                // an RMEny for filePath, and the remover. It then becomes the session's engine,
                // which the loop reads back.
                StorageScanTask muteTask = new StorageScanTask(3, false);
                muteTask.e = new byte[8192];
                EncoderConfig encoderConfig = new EncoderConfig(44100, 1411200, 2);
                muteTask.c = new AacEncoder(filePath, encoderConfig, 4);
                muteTask.c.prepare();
                RMEny eny = new RMEny(filePath, 2);
                muteTask.d = eny;
                eny.initSampleRate();
                muteTask.b = new RMMuteRemover();
                RMMuteRemover remover = (RMMuteRemover) muteTask.b;
                // The native handle is opened with position, duration and 2. The checks below
                // treat a zero handle as failure for every append and for the end step.
                remover.handle = RMMuteRemover.open(position, duration, 2);
                ((RecordSession) this.target).engine = muteTask;
                int processedFrames = 0;
                // Feed PCM through the silence remover; stop at the first rejected chunk
                while (processedFrames < ((RecordSession) this.target).startTime && !((RecordSession) this.target).finished) {
                    // Uses the same capped request size as the other passes.
                    int readBytes = ((ClipProcessDelegate) ((RecordSession) this.target).listener.owner).readStream(pcmBuffer, (int) Math.min(8192L, (((RecordSession) this.target).startTime - processedFrames) * 4));
                    if (readBytes < 0) {
                        ((RecordSession) this.target).finished = true;
                    } else {
                        int frameCount = readBytes / 4;
                        if (frameCount > 0) {
                            StorageScanTask engine = ((RecordSession) this.target).engine;
                            RMMuteRemover engineRemover = (RMMuteRemover) engine.b;
                            // A chunk counts only if the remover exists, its handle is non-zero,
                            // appendPCM16 accepts the bytes and engine.p() then returns true. Any
                            // miss sets failed and leaves the loop without counting that chunk.
                            boolean accepted = engineRemover != null && engineRemover.handle != 0 && RMMuteRemover.appendPCM16(engineRemover.handle, pcmBuffer, readBytes);
                            if (!accepted) {
                                appended = false;
                            } else {
                                appended = engine.p();
                            }
                            if (!appended) {
                                failed = 1;
                                break;
                            } else {
                                // For example, with startTime 200000, after 2048 frames progress
                                // is about 0.01, which shows as 1.024 percent.
                                processedFrames += frameCount;
                                RecordSession recordSession3 = (RecordSession) this.target;
                                ProgressListener progressListener4 = recordSession3.listener;
                                ClipProcessDelegate delegate11 = (ClipProcessDelegate) progressListener4.owner;
                                float progressValue = (float) processedFrames / (float) recordSession3.startTime;
                                if (Math.abs(progressValue - progressListener4.progress) > 0.001d) {
                                    progressListener4.progress = progressValue;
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
                // End of input is signalled to the remover only after a complete pass with no
                // failure. It gets the same handle checks as an append, again followed by
                // engine.p().
                if (!((RecordSession) this.target).finished && failed == 0) {
                    StorageScanTask engine = ((RecordSession) this.target).engine;
                    RMMuteRemover engineRemover = (RMMuteRemover) engine.b;
                    boolean closed = engineRemover != null && engineRemover.handle != 0 && RMMuteRemover.endAppendPCM(engineRemover.handle);
                    if (!closed) {
                        ended = false;
                    } else {
                        ended = engine.p();
                    }
                    RecordSession recordSession2 = (RecordSession) this.target;
                    if (!ended) {
                        // A failure at the end step releases the session and marks the run failed.
                        // On success, engine.e() runs instead.
                        RecordSession.release(recordSession2);
                        failed = 1;
                    } else {
                        recordSession2.engine.e();
                    }
                } else {
                    // An interrupted or failed loop releases the session without signalling end of
                    // input.
                    RecordSession.release((RecordSession) this.target);
                }
                RecordSession recordSession4 = (RecordSession) this.target;
                ProgressListener progressListener5 = recordSession4.listener;
                // Success needs both that finished was never set and that no append or end step
                // failed.
                boolean succeeded = (recordSession4.finished || failed != 0) ? false : true;
                String tempName = ((RecordSession) this.target).tempName;
                ClipProcessDelegate delegate12 = (ClipProcessDelegate) progressListener5.owner;
                delegate12.stopStream();
                // Unlike the loudness pass, this result uses OperationTask kind 4, and the temp
                // name is sent on failure too.
                ClipProcessDelegate.runOnUiThread(delegate12, new OperationTask(4, progressListener5, tempName, succeeded));
                return;
            }
            // Does the same relayout as kind 5 for the clip list. It is gated on detached instead
            // of stopped, with the same null checks.
            case 13: {
                ClipListFragment clipListFragment = (ClipListFragment) this.target;
                if (clipListFragment.detached || clipListFragment.recyclerView == null || clipListFragment.gridLayoutManager == null) {
                    return;
                }
                for (int i = 0; i < clipListFragment.recyclerView.getChildCount(); i++) {
                    clipListFragment.recyclerView.getChildAt(i).forceLayout();
                }
                clipListFragment.gridLayoutManager.requestLayout();
                RecyclerView recyclerView2 = clipListFragment.recyclerView;
                if (recyclerView2.getItemDecorationCount() != 0) {
                    RecyclerView.LayoutManager layoutManager = recyclerView2.getLayoutManager();
                    if (layoutManager != null) {
                        layoutManager.assertNotInLayoutOrScroll("Cannot invalidate item decorations during a scroll or layout");
                    }
                    recyclerView2.invalidateItemDecorations();
                    recyclerView2.requestLayout();
                }
                clipListFragment.recyclerView.requestLayout();
                clipListFragment.recyclerView.invalidate();
                return;
            }
            // Hands the audio import activity to ActivityLauncher.launch. Kind 15 does the same
            // with ImportClipActivity.
            case 14: {
                ActivityLauncher.launch((AudioImportActivity) this.target);
                return;
            }
            case 15: {
                ActivityLauncher.launch((ImportClipActivity) this.target);
                return;
            }
            // Any kind without its own case treats target as an Activity and finishes it.
            default: {
                ((Activity) this.target).finish();
            }
        }
    }
}
