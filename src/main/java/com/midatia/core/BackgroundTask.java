/*
 * Runs one background or UI job per instance, chosen by the integer kind and fed by casting target
 * and payload to the types that branch expects. The long branches are streaming loops: they read
 * PCM in fixed-size chunks, pass each chunk to encoders and waveform writers (after vocal removal,
 * sample negation or frame reversal where the branch applies one), poll stop or cancel flags on
 * the target between chunks, and throttle progress updates. Each streaming branch ends by
 * releasing its writers, deleting partial output on failure and reporting the outcome through the
 * caller's callback, or by stopping the delegate's stream and then posting an OperationTask to the
 * UI thread. The short branches show alerts or toasts or bind an activity, so they need to run on
 * the main thread. Callers build an instance and hand it to a thread or handler that calls run.
 */
package com.midatia.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.midatia.RMAPI.RMServerAPI;
import com.midatia.core.RMVocalRemove.RMVocalRemove;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioListFragment;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.BuyVipActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.BuyVipListActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.BuyVipUserInfoCallback;
import com.midatia.ezaudiocut_mt_android.ui.setting.ModifyUserNameActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.ResetPasswordActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.ResetPasswordUserInfoCallback;
import com.midatia.ezaudiocut_mt_android.ui.setting.SendCodeCallback;
import com.midatia.ezaudiocut_mt_android.ui.setting.UserInfoActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.VipInfoCallbackImpl;
import com.midatia.ezaudiocut_mt_android.ui.spleeterui.TorlarenResultActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

import app.audioprocess.ClipProcessDelegate;
import app.audioprocess.OperationTask;
import app.audioprocess.ProgressListener;

import app.melmeno.AudioExportTask;
import app.melmeno.AudioSampleWriter;
import app.melmeno.TempAudioFiles;

import app.permission.ShareResultHandler;
import app.serial.types.PathUtils;
import dialogs.AlertHelper;

import holders.MultiHolder;

import app.importaudio.ExtractProgressListener;
import app.importaudio.ImportCallback;

import app.recorder.AacEncoder;
import app.recorder.EncoderConfig;

import app.export.ActivityBinder;
import app.export.ExportDelegate;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class BackgroundTask implements Runnable {
    /**
     * Selects the branch in run; values with no matching case, such as 8 to 12 or 17 to 22, make
     * run return without doing anything.
     */
    public final int kind;
    /**
     * Second operand of the job, whose type depends on kind: a callback for 0 and 1, the order
     * string for 2, an exception or message for 3 to 7, a ProgressListener for 26 and 27, an
     * AudioSampleWriter for 25, and for 14 the ShareResultHandler.
     */
    public Object payload;
    /**
     * Primary object the branch works on, such as the generator, extractor, TempAudioFiles or
     * AudioExportTask whose stop flags and files the loops read; for 14 it holds the message text
     * instead.
     */
    public final Object target;

    /**
     * Stores the arguments as given: the first object as target, the integer as kind and the
     * second object as payload.
     */
    public BackgroundTask(Object target, int nCliCnt, Object playbackFile) {
        this.kind = nCliCnt;
        this.payload = playbackFile;
        this.target = target;
    }

    /**
     * Stores the first object argument in payload and the second in target, the opposite of their
     * parameter names, so callers of this form must pass them in that order.
     */
    public BackgroundTask(Object target, Object payload, int kind, boolean isOwnThread) {
        this.kind = kind;
        this.payload = target;
        this.target = payload;
    }

    /**
     * Each case casts target and payload to its own types, so an instance built with a mismatched
     * pair fails with ClassCastException when run reaches that cast.
     */
    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                WaveformFileGenerator g = (WaveformFileGenerator) target;
                ConvertCallback callback = (ConvertCallback) payload;

                // opened turns true only when the read loop exits without an exception;
                // needConvert remembers that a converter was present so the input can be removed
                // later; readFinish marks an end of stream without a source error.
                boolean opened = false;
                boolean needConvert = false;
                boolean readFinish = false;
                try {
                    try {
                        // A cancel before start or a failed open leaves opened false, which sends
                        // the job down the failure branch below.
                        if (!g.cancelled && g.open()) {
                            if (g.converter != null) {
                                needConvert = true;
                            }

                            int sourceType = g.source.getClientASBD().channelCount;
                            int sourceFrameSize = g.source.getClientASBD().bytesPerFrame;
                            double totalSample = g.source.totalSample();
                            // Sized for 8192 frames in the source's client format, the same frame
                            // count each read requests.
                            ByteBuffer tempBuffer = ByteBuffer.allocate(sourceFrameSize * 8192);
                            double sampleCount = 0.0d;
                            float reportedPercent = 0.0f;

                            while (!g.cancelled) {
                                ((Buffer) tempBuffer).clear();
                                int readPCMCount = g.source.readPCMBuffer2(tempBuffer, 8192);
                                // A negative count means the source has no more data; it counts as
                                // a complete read only when the source reports no error.
                                if (readPCMCount < 0) {
                                    readFinish = !g.source.hasError();
                                    break;
                                }

                                // Zero frames means nothing is ready yet, so the loop waits 1 ms
                                // and retries; an interrupt restores the thread's interrupt flag
                                // and cancels the job, which ends the loop.
                                if (readPCMCount == 0) {
                                    try {
                                        Thread.sleep(1);
                                    } catch (InterruptedException ex) {
                                        Thread.currentThread().interrupt();
                                        g.cancelled = true;
                                    }
                                    continue;
                                }

                                // Frame count times bytes per frame gives the byte length, and the
                                // converter and waveform writer receive the same PCM bytes.
                                int readPCMBytes = readPCMCount * sourceFrameSize;
                                AacEncoder converter = g.converter;
                                if (converter != null) {
                                    byte[] arr = tempBuffer.array();
                                    converter.write(tempBuffer.arrayOffset(), arr, readPCMBytes);
                                }

                                g.waveform.writeData(tempBuffer.array(), tempBuffer.arrayOffset(), readPCMBytes, sourceType);
                                sampleCount += readPCMCount;
                                float percent;
                                // Progress is frames read over the source's total; a total of zero
                                // or less keeps it at 0. Example: 8192 of 1,000,000 frames gives
                                // 0.008192.
                                if (totalSample > 0.0d) {
                                    percent = Math.min(1.0f, (float) (sampleCount / totalSample));
                                } else {
                                    percent = 0.0f;
                                }
                                g.progress = percent;
                                // Callbacks fire only after progress rises by more than 0.005:
                                // with 1,000,000 frames every 8192-frame read reports, while with
                                // 10,000,000 frames a report comes every seventh read, since six
                                // reads add only about 0.0049.
                                if (percent - reportedPercent > 0.005f) {
                                    callback.onProgress(percent);
                                    reportedPercent = g.progress;
                                }
                            }
                            opened = true;
                        }
                    } catch (final RuntimeException ex2) {
                        // A RuntimeException from opening or reading is logged and swallowed;
                        // opened stays false, so the else branch below releases, deletes temp
                        // files and reports failure.
                        Log.e("RMEnyFileGen", "Unable to generate waveform file", ex2);
                    }
                } catch (Throwable t) {
                    // Any other Throwable gets the same cleanup and failure callback and is then
                    // rethrown to the caller of run.
                    g.release();
                    g.deleteTempFiles();
                    callback.onFinished(Boolean.FALSE, g.converted, g.convertedPath);
                    throw t;
                }

                if (opened) {
                    g.release();

                    // Success needs the loop to have ended at the end of stream, with no source
                    // error and no cancel.
                    boolean result3 = !g.cancelled && readFinish;

                    // The input file is deleted only after a successful conversion, and only when
                    // the original is not kept.
                    if (needConvert && result3 && !g.keepOriginal)
                        new File(g.inputPath).delete();

                    // Temp files are removed on any failure so that a partial waveform or
                    // converted file is not kept.
                    if (!result3)
                        g.deleteTempFiles();

                    callback.onFinished(result3, g.converted, g.convertedPath);
                } else {
                    g.release();
                    g.deleteTempFiles();
                    callback.onFinished(Boolean.FALSE, g.converted, g.convertedPath);
                }
                return;
            }
            case 1: {
                final VideoToAudioExtractor videoToAudio = (VideoToAudioExtractor) target;
                final ExtractProgressListener listener = (ExtractProgressListener) payload;
                boolean prepared = false;
                boolean finished = false;
                try {
                    try {
                        // Raises the calling thread to audio priority; the setting stays on that
                        // thread after this case returns.
                        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
                        if (!videoToAudio.cancelled && videoToAudio.prepare()) {
                            int type = videoToAudio.sourceReader.getClientASBD().channelCount;
                            int frameSize = videoToAudio.sourceReader.getClientASBD().bytesPerFrame;
                            double totalSample = videoToAudio.sourceReader.totalSample();
                            ByteBuffer tempBuffer = ByteBuffer.allocate(frameSize * 8192);
                            long totalPCMbytes = 0;
                            float progress2 = 0.0f;

                            while (!videoToAudio.cancelled) {
                                ((Buffer) tempBuffer).clear();
                                final int pcmCount = videoToAudio.sourceReader.readPCMBuffer2(tempBuffer, 8192);
                                // A negative count ends the stream; extraction counts as finished
                                // only if the source has no error and at least one frame was read,
                                // so an empty source fails.
                                if (pcmCount < 0) {
                                    // end of stream
                                    finished = (!videoToAudio.sourceReader.hasError() && (totalPCMbytes > 0));
                                    break;
                                }
                                if (pcmCount == 0) {
                                    try {
                                        Thread.sleep(1);
                                    } catch (final InterruptedException e) {
                                        Thread.currentThread().interrupt();
                                        videoToAudio.cancelled = true;
                                    }
                                } else {
                                    int pcmBytes = pcmCount * frameSize;
                                    videoToAudio.audioEncoder.write(tempBuffer.arrayOffset(), tempBuffer.array(), pcmBytes);
                                    videoToAudio.waveformFile.writeData(tempBuffer.array(), tempBuffer.arrayOffset(), pcmBytes, type);
                                    // totalPCMbytes adds frame counts, not byte counts, so the
                                    // progress below is frames over the total sample count, the
                                    // same measure as case 0.
                                    totalPCMbytes += pcmCount;
                                    float progress;
                                    if (totalSample > 0.0d) {
                                        progress = Math.min(1.0f, (float) (totalPCMbytes / totalSample));
                                    } else {
                                        progress = 0.0f;
                                    }
                                    videoToAudio.progress = progress;
                                    // Same 0.005 reporting step as the waveform branch.
                                    if (progress - progress2 > 0.005f) {
                                        listener.onProgress(progress);
                                        progress2 = videoToAudio.progress;
                                    }
                                }
                            }
                            prepared = true;
                        }
                    } catch (final RuntimeException e3) {
                        // Logged and swallowed like the waveform branch; prepared stays false, so
                        // the else branch below deletes outputs and reports failure.
                        Log.e("RMVideoToAudio", "Unable to extract audio from video", e3);
                    }
                } catch (Throwable t) {
                    // Non-runtime throwables clean up, report failure with the output path and are
                    // rethrown.
                    videoToAudio.release();
                    videoToAudio.deleteOutputFiles();
                    listener.onExtracted(videoToAudio.outputPath, Boolean.FALSE);
                    throw t;
                }

                if (prepared) {
                    videoToAudio.release();

                    boolean result4;
                    // Success also requires both paths to be set and both files to be regular
                    // files with non-zero length, so a stream that ended cleanly but left an empty
                    // file still fails.
                    if (!videoToAudio.cancelled && finished && videoToAudio.outputPath != null && videoToAudio.waveformPath != null) {
                        final File outputFile = new File(videoToAudio.outputPath);
                        final File waveformFile = new File(videoToAudio.waveformPath);
                        result4 = (outputFile.isFile() && outputFile.length() > 0 && waveformFile.isFile() && waveformFile.length() > 0);
                    } else {
                        result4 = false;
                    }

                    // On failure both outputs are deleted, and the listener still receives
                    // outputPath together with the false flag.
                    if (!result4)
                        videoToAudio.deleteOutputFiles();

                    final ExtractProgressListener reportedListener = listener;
                    final String reportedOutputPath = videoToAudio.outputPath;
                    final Boolean reportedSuccess = result4;
                    reportedListener.onExtracted(reportedOutputPath, reportedSuccess);
                } else {
                    videoToAudio.release();
                    videoToAudio.deleteOutputFiles();

                    final ExtractProgressListener reportedListener = listener;
                    final String reportedOutputPath = videoToAudio.outputPath;
                    final Boolean reportedSuccess = Boolean.FALSE;
                    reportedListener.onExtracted(reportedOutputPath, reportedSuccess);
                }
                return;
            }
            case 2: {
                BuyVipActivity activity = (BuyVipActivity) target;
                // payV2 blocks until the payment flow returns, so this case must run off the main
                // thread; payload must be the order string passed to the SDK.
                Map<String, String> payResult = new PayTask(activity).payV2((String) payload, true);
                // Logs the whole result map as returned by the SDK.
                Log.i("msp", payResult.toString());
                String resultStatus = null;
                // Scans the map for the resultStatus key; if the key is absent resultStatus stays
                // null, and switching on a null String throws NullPointerException.
                for (String key : payResult.keySet()) {
                    if (TextUtils.equals(key, "resultStatus")) {
                        resultStatus = payResult.get(key);
                        continue;
                    }
                    if (TextUtils.equals(key, "result")) {
                        String result = payResult.get(key);
                        continue;
                    }
                    if (TextUtils.equals(key, "memo")) {
                        String memo = payResult.get(key);
                    }
                }
                // Default text used for any status not listed below; each listed code replaces it
                // with its own text.
                String message = "\u5176\u5b83\u652f\u4ed8\u9519\u8bef";
                switch (resultStatus) {
                    case "4000":
                        message = "\u8ba2\u5355\u652f\u4ed8\u5931\u8d25";
                        break;
                    case "5000":
                        message = "\u91cd\u590d\u8bf7\u6c42";
                        break;
                    case "6001":
                        message = "\u7528\u6237\u4e2d\u9014\u53d6\u6d88";
                        break;
                    case "6002":
                        message = "\u7f51\u7edc\u8fde\u63a5\u51fa\u9519";
                        break;
                    case "6004":
                        message = "\u652f\u4ed8\u7ed3\u679c\u672a\u77e5\uff08\u6709\u53ef\u80fd\u5df2\u7ecf\u652f\u4ed8\u6210\u529f\uff09";
                        break;
                    case "8000":
                        message = "\u6b63\u5728\u5904\u7406\u4e2d\uff0c\u652f\u4ed8\u7ed3\u679c\u672a\u77e5\uff08\u6709\u53ef\u80fd\u5df2\u7ecf\u652f\u4ed8\u6210\u529f\uff09";
                        break;
                    case "9000":
                        message = "\u8ba2\u5355\u652f\u4ed8\u6210\u529f";
                        break;
                    default:
                        break;
                }
                // success or possibly paid: refresh the user's VIP state from the server
                if (!TextUtils.equals(resultStatus, "9000") && !TextUtils.equals(resultStatus, "8000") && !TextUtils.equals(resultStatus, "6004")) {
                    // Any status other than 9000, 8000 and 6004, including unlisted ones, only
                    // posts the chosen text to the activity.
                    BuyVipActivity.postTitleMessage(activity, message);
                } else {
                    // The login-info callback receives the activity and a PresetSettings built on
                    // it, and takes over the refresh once the server answers.
                    com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings handler = new com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings(activity);
                    RMServerAPI.checkUserLoginfo(new BuyVipUserInfoCallback(activity, handler, true));
                }
                return;
            }
            case 3: {
                // Cases 3 to 7 change views and show dialogs, so the task has to be run on the
                // main thread for them.
                BuyVipListActivity activity = ((VipInfoCallbackImpl) target).activity;
                // Stops the refresh indicator first, so the list no longer appears to be loading
                // while the alert is shown.
                activity.refreshLayout.setRefreshing(false);
                // A null error shows a fixed text instead of calling toString on null.
                Exception error = (Exception) payload;
                AlertHelper.showAlert(activity, "\u5237\u65b0\u5931\u8d25\uff01",
                        error != null ? error.toString() : "\u672a\u77e5\u9519\u8bef");
                return;
            }
            case 4: {
                ModifyUserNameActivity activity = (ModifyUserNameActivity) target;
                String message = (String) payload;
                AlertHelper.showAlert(activity, "\u4fee\u6539\u5931\u8d25", message);
                return;
            }
            case 5: {
                ResetPasswordActivity activity = ((SendCodeCallback) target).activity;
                // The alert has no message body; the exception text is put into the page-two title
                // instead, after a fixed prefix and inside parentheses.
                AlertHelper.showAlert(activity, "\u9a8c\u8bc1\u7801\u53d1\u9001\u5931\u8d25\uff01", null);
                // payload must be a non-null Exception, since its toString is called directly.
                String text = "\u53d1\u9001\u5931\u8d25 *\uff08" + ((Exception) payload).toString() + ")";
                activity.page2View.titleView.setText(text);
                return;
            }
            case 6: {
                ResetPasswordActivity activity = ((ResetPasswordUserInfoCallback) target).activity;
                // Same non-null Exception requirement as case 5; its toString becomes the alert
                // body.
                String message = ((Exception) payload).toString();
                AlertHelper.showAlert(activity, "\u4fee\u6539\u5bc6\u7801\u5931\u8d25", message);
                return;
            }
            case 7: {
                UserInfoActivity activity = (UserInfoActivity) target;
                String message = (String) payload;
                // payload is the server's message string and becomes the alert body under a fixed
                // title.
                AlertHelper.showAlert(activity, "\u83b7\u53d6\u8d2d\u4e70\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5",
                        message);
                return;
            }
            case 13:
                // Like the toasts in 14, 16 and 24, this needs a thread with a Looper, normally
                // the main thread.
                Toast.makeText((TorlarenResultActivity) target, (String) payload, Toast.LENGTH_SHORT).show();
                return;
            case 14: {
                // Roles are reversed here: payload is the ShareResultHandler and target is the
                // message text; the toast is skipped when no activity is attached, but release
                // runs either way.
                ShareResultHandler holder = (ShareResultHandler) payload;
                Activity activity = holder.getActivity();
                if (activity != null) {
                    Toast.makeText(activity, (String) target, Toast.LENGTH_SHORT).show();
                }
                holder.release();
                return;
            }
            case 15: {
                // payload is bound only while the delegate has an activity; otherwise the binder
                // gets no call at all.
                Activity activity = ((ExportDelegate) target).getActivity();
                if (activity != null) {
                    ((ActivityBinder) payload).bindActivity(activity);
                }
                return;
            }
            case 16:
                // Uses the delegate's application context, so this toast does not depend on an
                // attached activity.
                Toast.makeText(((ExportDelegate) target).appContext, (String) payload, Toast.LENGTH_SHORT).show();
                return;
            case 23: {
                // Vocal-removal render: pulls stereo 16-bit frames from the delegate's stream,
                // filters them in place with the RMVocalRemove in payload, and writes them to an
                // AAC encoder and an RMEny waveform, both created on projectPath.
                TempAudioFiles files = (TempAudioFiles) target;
                files.encoder = new RMEny(files.projectPath, 2);
                RMEny encoder = files.encoder;
                // If the waveform cannot be opened nothing is written: the stream is stopped and
                // operation 1 is posted to the UI thread as failed, with basePath.
                if (!encoder.isOpen()) {
                    // files.lock holds the ProgressListener, whose owner is the
                    // ClipProcessDelegate that owns the stream and the progress dialog.
                    ProgressListener listener = (ProgressListener) files.lock;
                    ClipProcessDelegate delegate = (ClipProcessDelegate) listener.owner;
                    delegate.stopStream();
                    ClipProcessDelegate.runOnUiThread(delegate, new OperationTask(1, listener, files.basePath, false));
                } else {
                    encoder.initSampleRate();
                    final EncoderConfig wfmCfg = new EncoderConfig();
                    wfmCfg.sampleRate = 44100;
                    wfmCfg.channels = 2;
                    wfmCfg.bitRate = 256000;
                    files.writer = new AacEncoder(files.projectPath, wfmCfg, 2);
                    // prepare must succeed before any write; if it fails the branch at the end of
                    // this case reports failure.
                    if (files.writer.prepare()) {
                        byte[] buffer = new byte[40960];
                        long processedFrames = 0L;
                        // startTime is used as the number of frames to render; a value of zero or
                        // less skips the loop, and the job then ends as a success with nothing
                        // written.
                        while (processedFrames < files.startTime && !files.stopped) {
                            ClipProcessDelegate delegate = (ClipProcessDelegate) ((ProgressListener) files.lock).owner;
                            RMStreamManager streamManager = delegate.streamManager;
                            int bytesRead;
                            // A cancelled delegate or a missing or released stream manager counts
                            // as end of stream and stops the job.
                            if (!delegate.cancelled && streamManager != null && !streamManager.isReleased()) {
                                // wait until enough frames are buffered
                                if (streamManager.getRenderedSample() < 1024) {
                                    bytesRead = 0;
                                } else {
                                    // Asks for at most 4096 bytes (1024 frames) and never past the
                                    // target: with 500 frames left it asks for 2000 bytes.
                                    bytesRead = delegate.readStream(buffer, (int) Math.min(4096L, (files.startTime - processedFrames) * 4));
                                }
                            } else {
                                bytesRead = -1;
                            }
                            // A negative read marks the job stopped, which later deletes the
                            // partial outputs.
                            if (bytesRead < 0) {
                                files.stopped = true;
                                break;
                            }
                            // Nothing available yet, so the loop sleeps 1 ms and polls again; the
                            // interrupt is ignored, so only a stop, cancel or released stream ends
                            // the wait.
                            if (bytesRead == 0) {
                                try {
                                    Thread.sleep(1L);
                                } catch (InterruptedException e) {
                                    // keep polling
                                }
                                continue;
                            }
                            ((RMVocalRemove) payload).process(buffer, bytesRead);
                            // The filtered buffer goes to the encoder and then to the waveform;
                            // each write is skipped if its field is null.
                            AacEncoder writer = files.writer;
                            if (writer != null) {
                                writer.write(0, buffer, bytesRead);
                            }
                            RMEny waveform = files.encoder;
                            if (waveform != null) {
                                waveform.writeData(buffer, 0, bytesRead, 2);
                            }
                            // Four bytes per frame: a 2000-byte read advances 500 frames, and
                            // progress is frames done over startTime.
                            processedFrames += bytesRead / 4;
                            float progress = (float) processedFrames / files.startTime;
                            ProgressListener listener = (ProgressListener) files.lock;
                            ClipProcessDelegate host = (ClipProcessDelegate) listener.owner;
                            // The dialog is updated only when progress moves by more than 0.001
                            // and an activity is attached; it takes percent, so 0.25 becomes 25.
                            if (Math.abs(progress - listener.progress) > 0.001) {
                                listener.progress = progress;
                                float percent = progress * 100.0F;
                                if (host.getActivity() != null) {
                                    ProgressDialog2 dialog = host.progressDialog;
                                    if (dialog != null) {
                                        dialog.setProgress(percent);
                                    }
                                }
                            }
                        }
                        RMEny waveform = files.encoder;
                        // A stopped job closes and clears the waveform, deletes projectPath plus
                        // .wfm, finishes and clears the encoder, then deletes the file at
                        // projectPath, so no partial result remains.
                        if (files.stopped) {
                            if (waveform != null && waveform.isOpen()) {
                                files.encoder.close();
                                files.encoder = null;
                            }
                            String wfmPath = PathUtils.join(new StringBuilder(), files.projectPath, ".wfm");
                            File wfmFile = new File(wfmPath);
                            if (wfmFile.exists()) {
                                wfmFile.delete();
                            }
                            AacEncoder writer = files.writer;
                            if (writer != null) {
                                writer.finish();
                                files.writer = null;
                            }
                            File outputFile = new File(files.projectPath);
                            if (outputFile.exists()) {
                                outputFile.delete();
                            }
                        } else {
                            // A normal end closes the waveform and finishes the encoder, leaving
                            // both outputs in place.
                            waveform.close();
                            files.writer.finish();
                        }
                        // The stream is stopped on this thread before operation 1 is posted with
                        // the outcome, so the UI callback runs only after reading has ended.
                        ProgressListener listener = (ProgressListener) files.lock;
                        boolean success = !files.stopped;
                        ClipProcessDelegate delegate = (ClipProcessDelegate) listener.owner;
                        delegate.stopStream();
                        ClipProcessDelegate.runOnUiThread(delegate, new OperationTask(1, listener, files.basePath, success));
                        return;
                    }
                    // Reached only when the encoder failed to prepare: failure is posted, then the
                    // waveform that was already open is closed.
                    ProgressListener listener = (ProgressListener) files.lock;
                    ClipProcessDelegate delegate = (ClipProcessDelegate) listener.owner;
                    delegate.stopStream();
                    ClipProcessDelegate.runOnUiThread(delegate, new OperationTask(1, listener, files.basePath, false));
                    files.encoder.close();
                }
                return;
            }
            case 24:
                Toast.makeText((ClipSingleEditActivity) target, (String) payload, Toast.LENGTH_SHORT).show();
                return;
            case 25:
                exportStream();
                return;
            case 26:
                invertPolarityAndEncode();
                return;
            case 27:
                reverseAudioFile();
                return;
        }
    }

    /**
     * Renders the stream in two passes: first into a temporary PCM file, then back out in reverse
     * frame order into the AAC encoder and RMEny waveform at basePath, reporting operation 2 with
     * projectPath. Progress runs from 0 to 0.5 in the first pass and from 0.5 to 1 in the second,
     * through the ProgressListener in payload.
     */
    private void reverseAudioFile(){
        ((TempAudioFiles)target).encoder = new RMEny(((TempAudioFiles)target).basePath, 2);
        // An open or prepare failure deletes the temp files, stops the stream and reports
        // operation 2 as failed.
        if(!((TempAudioFiles)target).encoder.isOpen()){
            TempAudioFiles.deleteTempFiles((TempAudioFiles)target);
            ProgressListener listener = (ProgressListener) ((TempAudioFiles)target).lock;
            ClipProcessDelegate delegate = (ClipProcessDelegate) listener.owner;
            delegate.stopStream();
            ClipProcessDelegate.runOnUiThread(delegate, new OperationTask(2, listener, ((TempAudioFiles)target).projectPath, false));
            return;
        }
        ((TempAudioFiles)target).encoder.initSampleRate();
        final EncoderConfig wfmCfg = new EncoderConfig();
        wfmCfg.sampleRate = 44100;
        wfmCfg.channels = 2;
        wfmCfg.bitRate = 256000;
        ((TempAudioFiles)target).writer = new AacEncoder(((TempAudioFiles)target).basePath, wfmCfg, 4);
        if (!((TempAudioFiles)target).writer.prepare()) {
            TempAudioFiles.deleteTempFiles((TempAudioFiles)target);
            ProgressListener listener = (ProgressListener) ((TempAudioFiles)target).lock;
            ClipProcessDelegate delegate = (ClipProcessDelegate) listener.owner;
            delegate.stopStream();
            ClipProcessDelegate.runOnUiThread(delegate, new OperationTask(2, listener, ((TempAudioFiles)target).projectPath, false));
            return;
        }
        final byte[] readBuffer = new byte[81920];
        final byte[] reverseBuffer = new byte[81920];
        // Temporary file at basePath plus .pcm; mode 1 is used for writing in this pass and mode 2
        // for reading in the next.
        final String pcmPath = PathUtils.join(new StringBuilder(), ((TempAudioFiles)target).basePath, ".pcm");
        final RMPCMFileWriter pcmWriter = new RMPCMFileWriter(1, pcmPath);
        // first pass: copy the source into a temporary PCM file
        int totalPCM = 0;
        while (totalPCM < ((TempAudioFiles)target).startTime && !((TempAudioFiles)target).stopped) {
            // Requests at most 8192 bytes (2048 frames), capped to the frames still needed, from
            // the delegate that owns the listener in files.lock.
            final int bytesRead = ((ClipProcessDelegate) ((ProgressListener) ((TempAudioFiles)target).lock).owner).readStream(readBuffer, (int) Math.min(8192L, (((TempAudioFiles)target).startTime - totalPCM) * 4));
            if (bytesRead < 0) {
                ((TempAudioFiles)target).stopped = true;
                break;
            }
            final int frameCount = bytesRead / 4;
            // A read shorter than one frame makes no progress and loops straight back without
            // sleeping.
            if (frameCount <= 0) {
                continue;
            }
            // Data is written only if the native handle opened, but the frames are counted either
            // way.
            if (pcmWriter.nativeHandle != 0L) {
                pcmWriter.PCMWriteFileData(pcmWriter.nativeHandle, readBuffer, 0, bytesRead);
            }
            totalPCM += frameCount;
            // Scaled by 0.5 so this pass fills the first half: 1000 of 4000 frames gives 0.125.
            final float progress = (float) totalPCM / ((TempAudioFiles)target).startTime * 0.5f;
            ((ProgressListener)payload).setProgress(progress);
        }
        // Closed before the same path is reopened for reading.
        pcmWriter.close();
        // second pass: read the PCM file from the end and write the frames in reverse order
        final RMPCMFileWriter pcmReader = new RMPCMFileWriter(2, pcmPath);
        // remaining is a byte count; a native handle of 0 makes it 0 and skips the reversal loop.
        long remaining = (pcmReader.nativeHandle != 0L) ? pcmReader.PCMFileLen(pcmReader.nativeHandle) : 0L;
        final long totalBytes = remaining;
        while (remaining > 0L && !((TempAudioFiles)target).stopped) {
            // Chunks are taken from the end backwards: a 10000-byte file is read at offsets 5904,
            // 1808 and 0 with sizes 4096, 4096 and 1808, and reversing each chunk in that order
            // reverses the whole file. Frames stay aligned while the file length is a multiple of
            // 4 bytes.
            final int toRead = Math.min(4096, (int) remaining);
            pcmReader.seek(remaining - toRead);
            final long bytesRead2 = pcmReader.readData(readBuffer, toRead);
            remaining -= bytesRead2;
            final int frameCount2 = (int)(bytesRead2 / 4L);
            // Reverses the order of frames within the chunk and keeps each frame's left and right
            // samples in order. With 4096 bytes read (1024 frames, 2048 samples), i = 0 and 1 copy
            // bytes 4092-4093 and 4094-4095, so the last frame becomes the first.
            for (int i = 0; i < frameCount2 * 2; ++i) {
                final int src = (frameCount2 - i / 2) * 4 - 2 + (i % 2) * 2;
                reverseBuffer[i * 2] = readBuffer[src - 2];
                reverseBuffer[i * 2 + 1] = readBuffer[src - 1];
            }
            // A chunk shorter than one frame writes nothing to either output.
            if (frameCount2 > 0) {
                ((TempAudioFiles)target).writer.write(0, reverseBuffer, (int)bytesRead2);
                ((TempAudioFiles)target).encoder.writeData(reverseBuffer, 0, (int)bytesRead2, 2);
            }
            // Second half of the bar: with 5904 of 10000 bytes left, progress2 is 0.4096 and the
            // total is 0.7048.
            final float progress2 = 1.0f - remaining / (float)totalBytes;
            final float totalProgress = 0.5f + 0.5f * progress2;
            ((ProgressListener)payload).setProgress(totalProgress);
        }
        pcmReader.close();
        // A stop deletes the temp files through TempAudioFiles; a normal end closes the waveform,
        // finishes the encoder and removes the .pcm file.
        if (((TempAudioFiles)target).stopped) {
            TempAudioFiles.deleteTempFiles((TempAudioFiles)target);
        }
        else {
            ((TempAudioFiles)target).encoder.close();
            ((TempAudioFiles)target).writer.finish();
            final File pcmFile = new File(pcmPath);
            if (pcmFile.exists()) {
                pcmFile.delete();
            }
        }
        // The stream is stopped before the result is posted, as in the vocal-removal branch.
        ProgressListener listener = (ProgressListener) ((TempAudioFiles)target).lock;
        boolean success = !((TempAudioFiles)target).stopped;
        ClipProcessDelegate delegate = (ClipProcessDelegate) listener.owner;
        delegate.stopStream();
        ClipProcessDelegate.runOnUiThread(delegate, new OperationTask(2, listener, ((TempAudioFiles)target).projectPath, success));
    }

    /**
     * Streams frames from the delegate, negates every 16-bit sample in place and writes the result
     * to the AAC encoder and RMEny waveform at basePath, then posts operation 3 with projectPath.
     * Open, prepare and stop failures clear temp files through clearTempFiles.
     */
    private void invertPolarityAndEncode() {

        ((TempAudioFiles)target).encoder = new RMEny(((TempAudioFiles)target).basePath, 2);
        if(!((TempAudioFiles)target).encoder.isOpen()){
            TempAudioFiles.clearTempFiles((TempAudioFiles)target);
            ProgressListener listener = (ProgressListener) ((TempAudioFiles)target).lock;
            ClipProcessDelegate delegate = (ClipProcessDelegate) listener.owner;
            delegate.stopStream();
            ClipProcessDelegate.runOnUiThread(delegate, new OperationTask(3, listener, ((TempAudioFiles)target).projectPath, false));
            return;
        }

        ((TempAudioFiles)target).encoder.initSampleRate();
        final EncoderConfig wfmCfg = new EncoderConfig();
        wfmCfg.sampleRate = 44100;
        wfmCfg.channels = 2;
        wfmCfg.bitRate = 256000;
        ((TempAudioFiles)target).writer = new AacEncoder(((TempAudioFiles)target).basePath, wfmCfg, 4);
        if (!((TempAudioFiles)target).writer.prepare()) {
            TempAudioFiles.clearTempFiles((TempAudioFiles)target);
            ProgressListener listener = (ProgressListener) ((TempAudioFiles)target).lock;
            ClipProcessDelegate delegate = (ClipProcessDelegate) listener.owner;
            delegate.stopStream();
            ClipProcessDelegate.runOnUiThread(delegate, new OperationTask(3, listener, ((TempAudioFiles)target).projectPath, false));
            return;
        }
        final byte[] inputBuffer = new byte[81920];
        int framesRead = 0;
        while (framesRead < ((TempAudioFiles)target).startTime && !((TempAudioFiles)target).stopped) {
            // Requests at most 8192 bytes, capped to the frames still needed; a zero-byte read
            // loops straight back without sleeping.
            final int bytesRead = ((ClipProcessDelegate) ((ProgressListener) ((TempAudioFiles)target).lock).owner).readStream(inputBuffer, (int) Math.min(8192L, (((TempAudioFiles)target).startTime - framesRead) * 4));
            if (bytesRead < 0) {
                ((TempAudioFiles)target).stopped = true;
                break;
            }
            if (bytesRead > 0) {
                final int frameCount = bytesRead / 4;
                // negate each 16-bit little-endian sample
                for (int i = 0; i < frameCount * 2; ++i) {
                    // The high byte is sign-extended when promoted, so the combined value is the
                    // signed sample. Example: bytes 0x34, 0x12 give 4660, negated to -4660
                    // (0xEDCC) and stored as 0xCC, 0xED. -32768 has no positive counterpart in 16
                    // bits, so the short cast turns it back into -32768.
                    final short sample = (short)(-(inputBuffer[i * 2 + 1] << 8 | (inputBuffer[i * 2] & 0xFF)));
                    inputBuffer[i * 2 + 1] = (byte)(sample >> 8);
                    inputBuffer[i * 2] = (byte)sample;
                }
                if (frameCount > 0) {
                    ((TempAudioFiles)target).writer.write(0, inputBuffer, bytesRead);
                    ((TempAudioFiles)target).encoder.writeData(inputBuffer, 0, bytesRead, 2);
                }
                framesRead += frameCount;
                final float progress2 = framesRead / (float)((TempAudioFiles)target).startTime;
                ProgressListener progressListener = (ProgressListener) payload;
                ClipProcessDelegate host = (ClipProcessDelegate) progressListener.owner;
                // Same 0.001 throttle and percent conversion as the vocal-removal branch, driven
                // by the ProgressListener in payload.
                if (Math.abs(progress2 - progressListener.progress) > 0.001) {
                    progressListener.progress = progress2;
                    float percent = progress2 * 100.0F;
                    if (host.getActivity() != null) {
                        ProgressDialog2 dialog = host.progressDialog;
                        if (dialog != null) {
                            dialog.setProgress(percent);
                        }
                    }
                }
            }
        }
        // A stop clears the temp files; a normal end closes the waveform and finishes the encoder
        // so the outputs are complete.
        if (((TempAudioFiles)target).stopped) {
            TempAudioFiles.clearTempFiles((TempAudioFiles)target);
        }
        else {
            ((TempAudioFiles)target).encoder.close();
            ((TempAudioFiles)target).writer.finish();
        }
        ProgressListener listener = (ProgressListener) ((TempAudioFiles)target).lock;
        boolean success = !((TempAudioFiles)target).stopped;
        ClipProcessDelegate delegate = (ClipProcessDelegate) listener.owner;
        delegate.stopStream();
        ClipProcessDelegate.runOnUiThread(delegate, new OperationTask(3, listener, ((TempAudioFiles)target).projectPath, success));
    }

    /**
     * Pulls PCM from the AudioSampleWriter in payload in chunks of up to 1024 frames and writes it
     * to the AudioExportTask output, either directly or through its resampler. It then finalizes
     * or cleans up, calls onDone from the finally block on every exit and clears running last.
     */
    private void exportStream(){
        // Raises the calling thread to audio priority for the length of the export loop and after
        // it.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
        final byte[] inputBuffer = new byte[40960];
        long writtenFrames = 0L;
        long emptyReads = 0L;
        boolean success = false;
        try {
            while (writtenFrames < ((AudioExportTask)target).durationSamples && !((AudioExportTask)target).cancelled) {
                final int maxFramesInChunk = 1024;
                // Example: durationSamples 2500 gives chunks of 1024, 1024 and 452 frames, the
                // last asking for 1808 bytes.
                final int remaining = (int)Math.min(maxFramesInChunk, ((AudioExportTask)target).durationSamples - writtenFrames);
                int maxBytes = remaining * 4;
                int bytesRead = ((AudioSampleWriter)this.payload).writeSamples(inputBuffer, maxBytes);
                if (bytesRead == 0) {
                    // Gives up after 5000 consecutive empty reads; the return still runs the
                    // finally block, which cleans up and reports failure.
                    if (++emptyReads >= 5000L) {
                        Log.e("RMExportProcess", "Export aborted after repeated empty stream reads");
                        return;
                    }
                    try {
                        Thread.sleep(1L);
                    }
                    catch (final InterruptedException ex) {
                        // An interrupt ends the export when it is cancelled; otherwise the
                        // interrupt flag is set again, so later sleeps throw at once and the
                        // empty-read limit is reached without the 1 ms pauses.
                        if (((AudioExportTask)target).cancelled) {
                            return;
                        }
                        Thread.currentThread().interrupt();
                    }
                }
                else {
                    // A negative, oversize or partial-frame read counts as failure and ends the
                    // export through the finally block.
                    if (bytesRead < 0 || bytesRead > maxBytes || bytesRead % 4 != 0) {
                        return;
                    }
                    // maxBytes now holds the frame count of this read.
                    maxBytes = bytesRead / 4;
                    float progress;
                    // Without resampling the bytes go straight to writeOutput; with it they are
                    // queued in inBuffer, and drainInput must succeed or the export fails.
                    if (!((AudioExportTask)target).needsResample) {
                        ((AudioExportTask)target).writeOutput(0, inputBuffer, bytesRead);
                        writtenFrames += maxBytes;
                        progress = writtenFrames / (float)((AudioExportTask)target).durationSamples;
                        ((AudioSampleWriter)this.payload).setProgress(progress);
                    }
                    else {
                        ((AudioExportTask)target).inBuffer.put(inputBuffer, 0, bytesRead);
                        if (!AudioExportTask.drainInput(((AudioExportTask)target))) {
                            return;
                        }
                        writtenFrames += maxBytes;
                        progress = writtenFrames / (float)((AudioExportTask)target).durationSamples;
                        ((AudioSampleWriter)this.payload).setProgress(progress);
                    }
                    // Resetting here makes the 5000 limit count only consecutive empty reads.
                    emptyReads = 0L;
                }
            }
            // With a resampler, its remaining output is flushed and that result decides success; a
            // cancel skips the flush, and the finally block then treats the run as failed.
            if (((AudioExportTask)target).needsResample && !((AudioExportTask)target).cancelled) {
                success = AudioExportTask.flushResampler(((AudioExportTask)target));
            }
            else {
                success = true;
            }
        }
        catch (Throwable throwable) {
            Log.e("RMExportProcess", "Export worker failed", throwable);
        }
        finally {
            // The resampler is released on every exit; an error there turns the result into
            // failure.
            try {
                ((AudioExportTask)target).releaseResampler();
            }
            catch (Throwable throwable2) {
                Log.e("RMExportProcess", "Unable to close export resampler", throwable2);
                success = false;
            }
            // A cancel overrides success, even when every frame was written.
            boolean finalSuccess = success && !((AudioExportTask)target).cancelled;
            boolean success2 = false;
            try {
                // Failure removes the output through cleanup; success closes rmEncoder and
                // finishes encoder, setting both fields to null.
                if (!finalSuccess) {
                    ((AudioExportTask)target).cleanup();
                }
                else {
                    if (((AudioExportTask)target).rmEncoder != null) {
                        ((AudioExportTask)target).rmEncoder.close();
                        ((AudioExportTask)target).rmEncoder = null;
                    }
                    if (((AudioExportTask)target).encoder != null) {
                        ((AudioExportTask)target).encoder.finish();
                        ((AudioExportTask)target).encoder = null;
                    }
                    success2 = true;
                }
            }
            catch (Throwable throwable4) {
                // An error while finishing is logged, cleanup is attempted, and the export is
                // reported as failed.
                Log.e("RMExportProcess", "Unable to finalize export output", throwable4);
                try {
                    ((AudioExportTask)target).cleanup();
                }
                catch (Throwable throwable5) {
                    Log.e("RMExportProcess", "Unable to clean failed export output", throwable5);
                }
                success2 = false;
            }
            // onDone gets the output path, name and final flag, and its exceptions are only
            // logged; running is set to false last, so it turns false only after onDone has
            // returned or thrown.
            try {
                ((AudioSampleWriter)this.payload).onDone(((AudioExportTask)target).outputPath, ((AudioExportTask)target).outputName, success2);
            }
            catch (Throwable throwable3) {
                Log.e("RMExportProcess", "Export completion callback failed", throwable3);
            }
            finally {
                ((AudioExportTask)target).running = false;
            }
        }
    }
}
