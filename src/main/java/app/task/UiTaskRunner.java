/*
 * Runs one job chosen by kind against target. The jobs are an audio capture loop, a sink callback,
 * two polling jobs, a one-time SDK setup, deleting result files, and showing or dismissing
 * progress. Kinds 13 and 15 repost this same runner through the target's handler, so one instance
 * keeps polling until a flag on the target changes. Kind 2 blocks its thread until stopRequested
 * is set or a read fails. It then stops the AudioRecord, calls releaseResources and sets
 * threadFinished.
 */
package app.task;

import app.recorder.AacEncoder;
import app.recorder.AudioRecorder;
import app.recorder.DataListener;
import app.export.ExportDelegate;

import recservice.RecordAudioSink;
import recservice.RecordServiceBinder;

import android.util.Log;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.LaunchSreenActvity;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.setting.ActivityLauncher;
import com.midatia.ezaudiocut_mt_android.ui.spleeterui.TorlarenResultActivity;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;

import app.torlaren.dialog.ItemList;
import app.torlaren.dialog.SelectableItem;

import util.StringUtils;

import app.fileutil.AppFileUtils;

/**
 * Runs one of many small jobs chosen by kind. Target must have the type the matching case casts it
 * to, or the cast throws ClassCastException. A kind without a case does nothing.
 */
public final class UiTaskRunner
        implements Runnable {

    /**
     * Picks the switch case, and so the type target must have.
     */
    public final int kind;
    public final Object target;

    public UiTaskRunner(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Only case 14 uses this variable.
        EZAudioCutMTAPP mtApp;
        switch (kind) {
            case 2: {
                AudioRecorder recorder = (AudioRecorder) target;
                // Sized to minBufferSize, which also caps each read, so processing never runs past
                // the array.
                byte[] buf = new byte[recorder.minBufferSize];
                long lastStopReportMs = 0;

                // totalBytes holds the capture start time in milliseconds here, and the first
                // successful read subtracts it to log the startup delay.
                recorder.totalBytes = System.currentTimeMillis();
                boolean firstRead = true;

                // If startRecording throws, the loop is skipped and the recorder is torn down with
                // state set to 1, so anything watching threadFinished still sees the thread end.
                try {
                    ((AudioRecorder) target).audioRecord.startRecording();
                } catch (IllegalStateException e) {
                    Log.e("RMRecorder", "Unable to start AudioRecord", e);
                    ((AudioRecorder) target).releaseResources();
                    ((AudioRecorder) target).threadFinished = true;
                    ((AudioRecorder) target).state = 1;
                    return;
                }

                // stopRequested is checked once per pass, so stopping takes effect after the
                // current read returns or the pause sleep ends.
                while (!((AudioRecorder) target).stopRequested) {
                    if (((AudioRecorder) target).paused) {
                        // While paused nothing is read, and an interrupt is swallowed so the loop
                        // just checks the flags again.
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                        }
                    } else {
                        int read = ((AudioRecorder) target).audioRecord.read(buf, 0, ((AudioRecorder) target).minBufferSize);
                        // A negative result is an error code; this AudioRecord cannot continue, so
                        // leave the loop and run the normal teardown.
                        if (read < 0) {
                            Log.e("RMRecorder", "AudioRecord read failed: " + read);
                            break;
                        }
                        // Logs timing once per run, where block is read/4 on the assumption of
                        // 4-byte 16-bit stereo frames.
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
                            // Frame i spans bytes 4i..4i+3, so for i=1 mode 2 sets buf[6]=buf[4]
                            // and buf[7]=buf[5], and mode 3 copies the other way. Any other mode
                            // leaves the frame unchanged.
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
                            // An odd trailing byte in a read is left unscaled.
                            int sampleCount = read / 2;
                            for (int i = 0; i < sampleCount; i++) {
                                int low = buf[i * 2];
                                int high = buf[i * 2 + 1];
                                // Example: low 0x00 and high 0x90 give 0x9000 = 36864, which
                                // becomes -28672 after the sign fix. With gain 2 that is -57344,
                                // clamped to -32768 and stored as bytes 0x00 and 0x80.
                                int sample = (high & 0xFF) << 8 | low & 0xFF;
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

                        // The encoder, info writer and listener all get the same processed bytes,
                        // in that order.
                        AacEncoder encoder = ((AudioRecorder) target).encoderSession;
                        if (encoder != null) {
                            encoder.write(0, buf, read);
                        }

                        if (((AudioRecorder) target).infoWriter != null) {
                            // When a lock object is set, writeData runs while holding it.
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
                        // baseTime accumulates a frame count, so a 3528-byte read adds 882.
                        long totalFrames = targetRecorder.baseTime + (read / 4);
                        targetRecorder.baseTime = totalFrames;
                        if (totalFrames - lastStopReportMs > 1047L) {
                            lastStopReportMs = totalFrames;
                        }
                    }
                }

                // A failed stop is only logged, so releaseResources and threadFinished still run.
                try {
                    ((AudioRecorder) target).audioRecord.stop();
                } catch (RuntimeException e) {
                    Log.e("Stop Failed", e.toString());
                }
                ((AudioRecorder) target).releaseResources();
                ((AudioRecorder) target).threadFinished = true;
                return;
            }
            case 12: {
                ((RecordAudioSink) target).onResult(false);
                return;
            }
            case 13: {
                RecordServiceBinder control = (RecordServiceBinder) target;
                // The job reposts itself every 200 ms and stops once recordingStarted is cleared.
                if (control.recordingStarted) {
                    // Each tick calls updateState(false) before scheduling the next one.
                    control.updateState(false);
                    control.handler.postDelayed(this, 200L);
                }
                return;
            }
            case 14: {
                mtApp = (EZAudioCutMTAPP) target;
                // resumedFlag makes UMConfigure.init run once per app instance. initialized is set
                // every time, and case 15 polls it.
                if (!mtApp.resumedFlag) {
                    UMConfigure.init(mtApp, "YOUR_UMENG_APP_KEY", "QQ", 1, null);
                    mtApp.resumedFlag = true;
                }
                mtApp.initialized = true;
                return;
            }
            case 15: {
                EZAudioCutMTAPP appInstance = null;
                // Retries every 100 ms until the application reports initialized, then launches
                // once, with launchHandled preventing a second launch. Polling stops once the
                // activity is finishing or destroyed, and it also continues while the application
                // is not an EZAudioCutMTAPP.
                LaunchSreenActvity activity = (LaunchSreenActvity) target;
                if (activity.getApplication() instanceof EZAudioCutMTAPP) {
                    appInstance = (EZAudioCutMTAPP) activity.getApplication();
                }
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
            case 20: {
                TorlarenResultActivity activity = (TorlarenResultActivity) target;
                // Deletes each item's file and its .wfm companion. It then deletes the directory
                // of the first item's path, taken up to the last '/' (char 47). An empty list
                // makes get(0) throw, and so does a path without '/', because substring(0, -1)
                // fails.
                int idx = 0;
                while (true) {
                    ItemList model = activity.model;
                    if (idx < model.items.size()) {
                        String pathname = ((SelectableItem) model.items.get(idx)).filePath;

                        File avFile = new File(pathname);
                        if (avFile.exists()) {
                            // The delete result is ignored, so a file that cannot be removed is
                            // skipped silently.
                            avFile.delete();
                        }

                        String waveformPathname = StringUtils.concat(pathname, ".wfm");

                        File waveformFile = new File(waveformPathname);
                        if (waveformFile.exists()) {
                            waveformFile.delete();
                        }
                        idx++;
                        continue;
                    }
                    String pathname = ((SelectableItem) model.items.get(0)).filePath;
                    // Example: "/a/b/x.mp3" gives "/a/b".
                    String pathSubString = pathname.substring(0, pathname.lastIndexOf(47));

                    AppFileUtils.deleteDirectory(new File(pathSubString));
                    return;
                }
            }
            case 22: {
                ((ExportDelegate) target).showProgressDialog();
                return;
            }
            case 23: {
                ((ProgressDialog2) target).dismiss();
                return;
            }
        }
    }
}
