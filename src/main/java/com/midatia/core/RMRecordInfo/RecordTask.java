/*
 * Runs one of four recording steps, picked by mode, as a Runnable on whatever thread or handler it
 * is posted to. Mode 0 passes a boolean to a ResultCallback, which is how RecordSaver.finishSave
 * delivers its result on the main thread. Mode 1 checks that a start request is still current,
 * then builds the recorder, output file, move info and recovery cache, and starts capture and
 * monitoring, rolling all of this back if a step fails. Mode 2 saves and closes the open project
 * and posts a ServiceCleanupTask. Any other mode forwards flag to the binder's RecordListener.
 */
package com.midatia.core.RMRecordInfo;

import android.content.SharedPreferences;
import android.os.Handler;

import androidx.lifecycle.Lifecycle;

import com.midatia.core.IdCounter;
import com.midatia.core.RMPrj;
import com.midatia.core.RMService.RMRecOutputService;
import com.midatia.core.rmaudio.AudioBuffer;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;
import com.midatia.ezaudiocut_mt_android_cn.R;
import app.importaudio.ImportCallback;
import app.recorder.AudioRecorder;
import recservice.RecordAudioSink;
import recservice.RecordListener;
import recservice.RecordServiceBinder;
import recordservice.ServiceCleanupTask;
import app.bravinix.BraviNixListener;
import app.bravinix.LongBitSet;
import app.project.OpenedProjectManager;
import app.serial.types.PathUtils;
import menu.HeadphoneCheck;
import util.ActivityUtils;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

public final class RecordTask implements Runnable {
    // 0: 投递保存结果；1: 开始录音；2: 任务移除后保存并关闭工程；其它: 通知录音状态监听
    public final int mode;
    /**
     * Meaning depends on mode: the save result for mode 0, whether the start request is allowed
     * for mode 1, the finished value passed on for mode 2, and the state for listeners otherwise.
     */
    public final boolean flag;
    /**
     * Cast in run to the type its mode expects: ResultCallback, ImportCallback, RMRecOutputService
     * or RecordServiceBinder; any other type throws ClassCastException.
     */
    public final Object target;

    public RecordTask(Object target, boolean flag,int mode) {
        this.mode = mode;
        this.target = target;
        this.flag = flag;
    }
    @Override
    public final void run() {
        switch (mode) {
            case 0:
                final ResultCallback cb = (ResultCallback) target;
                cb.onResult(flag);
                break;

            case 1:
                ImportCallback callback = (ImportCallback) target;
                boolean startAllowed = false;

                // 仅当请求仍是当前请求且编辑界面处于前台时才开始录音
                if (flag) {
                    RMPrj currentProject = callback.project;
                    if (currentProject == RecordServiceBinder.currentProject()
                            && currentProject.nativeHandle != 0L) {
                        synchronized (callback.binder) {
                            startAllowed = callback.id == callback.binder.generation;
                        }
                        if (startAllowed) {
                            LongBitSet holder = callback.holder;
                            BraviNixActivity activity = (BraviNixActivity) holder.next;
                            startAllowed = holder.bits == activity.recordRequestId
                                    && !activity.isFinishing() && !activity.isDestroyed()
                                    && activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
                        }
                    }
                }

                boolean started = false;
                if (startAllowed) {
                    RecordServiceBinder binder = callback.binder;
                    RMPrj project = callback.project;

                    started = binder.startForegroundNotification(true);
                    // Play state 3 is the value this method sets once recording starts, so finding
                    // it already set means another recording is running, and this start is
                    // dropped.
                    if (started && RecordServiceBinder.getPlayState() == 3) {
                        binder.stopService();
                        started = false;
                    } else if (started) {
                        binder.resetProgress();

                        String fUUUID = UUID.randomUUID().toString();
                        // The random UUID keeps names unique within the project directory, and the
                        // extension follows the lossless setting: flac when it is on, mp3
                        // otherwise.
                        String fileName = "REC" + fUUUID + (PresetSettings.instance.getForceLossLess() ? ".flac" : ".mp3");
                        boolean isLossLess = PresetSettings.instance.getForceLossLess();

                        String outputPath = PathUtils.concat(EZAudioCutMTAPP.instance.mainEngine.getProjectDir(), "/", fileName);
                        int type;
                        // The recorder type follows the same setting as the extension: 4 with
                        // flac, 3 with mp3.
                        if (isLossLess) {
                            type = 4;
                        } else {
                            type = 3;
                        }
                        int smode = RecordServiceBinder.getSimulatorMode();

                        AudioRecorder recorder = new AudioRecorder(type, outputPath, true);
                        binder.recordSegment = recorder;
                        recorder.sampleMode = smode;
                        recorder.listener = new RecordAudioSink(binder, 5);
                        AudioBuffer buffer = (AudioBuffer) binder.eventPool.target;
                        ReentrantLock bufferLock = (ReentrantLock) buffer.lock;
                        // The ring buffer is reset under its own lock, so a thread reading it
                        // never sees read, write and size positions from different states.
                        bufferLock.lock();
                        try {
                            buffer.readPos = 0;
                            buffer.writePos = 0;
                            buffer.size = 0;
                        } finally {
                            bufferLock.unlock();
                        }

                        // Recording starts at the project's head cursor, which becomes the start
                        // time in both the move info and the recovery record.
                        long startTime = RecordServiceBinder.currentProject().getHeadCursor();
                        int trackIndex = EZAudioCutMTAPP.instance.mainEngine.getVolPanInfo().getRecTrack();
                        String markName = binder.outputService.getString(R.string.recordTitle) + ActivityUtils.timestamp() + (PresetSettings.instance.getForceLossLess() ? ".flac" : ".mp3");
                        binder.moveInfo = RecordServiceBinder.currentProject().createRecordMoveInfo(trackIndex, startTime);
                        binder.moveInfo.recMarkName = markName;
                        binder.moveInfo.recFilePath = outputPath;
                        AudioRecorder aRecorder = binder.recordSegment;
                        RecordInfoHolder recordInfo = new RecordInfoHolder();
                        recordInfo.recordedSamples = 0L;
                        recordInfo.recorder = aRecorder;
                        binder.recordCacheInfo = recordInfo;
                        recordInfo.trackIndex = trackIndex;
                        recordInfo.startTime = startTime;
                        recordInfo.markName = markName;
                        recordInfo.filePath = outputPath;
                        boolean splitAllowed = RecordServiceBinder.currentProject().getEditMode() == 1;
                        // The recovery cache is built from the new record info, and splitting is
                        // allowed only in edit mode 1.
                        RMRecordCacheInfo initialCache = RMRecordCacheInfo.createWithRecordInfo(binder.recordCacheInfo, splitAllowed, RecordServiceBinder.currentProject().getSampleRate());
                        if (initialCache != null) {
                            RMPrj prj = RecordServiceBinder.currentProject();
                            ReentrantLock pLock = prj.lock;
                            boolean saved;
                            // The cache is installed and the old backup dropped under the project
                            // lock, so other users of the lock see the new state as one step.
                            pLock.lock();
                            try {
                                prj.recordCacheInfo = initialCache;
                                prj.recordCacheBackup = null;
                                saved = initialCache.saveToPath(prj.getRecordCachePath());
                            } finally {
                                pLock.unlock();
                            }
                            // A failed first write is only logged; the recording goes on without a
                            // recovery file on disk.
                            if (!saved) {
                                android.util.Log.e("RMRecService", "录音缓存 V2 初次落盘失败，当前录音仍继续");
                            }
                        } else {
                            android.util.Log.e("RMRecService", "录音缓存 V2 初次落盘失败，当前录音仍继续");
                        }

                        long firstSegmentRemainingMs = RecordServiceBinder.currentProject().getSplitThreshold();
                        // In edit mode 1, a start time at or past the split threshold marks the
                        // move info as split before any audio is written.
                        if (RecordServiceBinder.currentProject().getEditMode() == 1 && startTime >= firstSegmentRemainingMs && !binder.moveInfo.bSplit) {
                            binder.moveInfo.bSplit = true;
                        }

                        EZAudioCutMTAPP.instance.mainEngine.recordInfoCache = binder.recordCacheInfo;

                        // Converts the stored decibel gain to a linear factor as 10^(dB/20): 0 dB
                        // gives 1.0, 6 dB about 1.995, and -20 dB gives 0.1.
                        final float micphoneGain = (float) Math.pow(10.0,
                                ((SharedPreferences) PresetSettings.instance.prefs).getFloat("micphoneGainDB", 0.0F) / 20.0F);
                        recorder.gain = micphoneGain;
                        // If capture fails to start, every field set above is cleared, the project
                        // cache is cleared under its lock, the partly written file is deleted and
                        // the service stopped.
                        if (!recorder.startRecording()) {
                            android.util.Log.e("RMRecService", "AudioRecord 初始化失败");
                            binder.recordSegment = null;
                            binder.recordCacheInfo = null;
                            binder.moveInfo = null;
                            EZAudioCutMTAPP.instance.mainEngine.recordInfoCache = null;
                            RMPrj prj = RecordServiceBinder.currentProject();
                            prj.lock.lock();
                            try {
                                prj.clearRecordCache();
                            } finally {
                                prj.lock.unlock();
                            }
                            File failedFile = new File(outputPath);
                            if (failedFile.exists() && !failedFile.delete()) {
                                android.util.Log.w("RMRecService", "删除启动失败的录音文件失败: " + outputPath);
                            }
                            binder.stopService();
                            started = false;
                        } else {
                            android.util.Log.d("audiotrack Lancy", "Audio Track Lancy " + binder.latencySamples);
                            // Play state 3 is set before the monitoring stream starts, and the
                            // failure path below puts it back to 1.
                            binder.setPlayState(3);
                            // The monitoring stream gets a new id from the shared counter and the
                            // current elapsed-realtime timestamp in nanoseconds.
                            if (!binder.startPlayStream(true, IdCounter.counter.incrementAndGet(),
                                    android.os.SystemClock.elapsedRealtimeNanos())) {
                                android.util.Log.e("RMRecService", "录音监听渲染引擎启动失败，取消本次录音");
                                binder.setPlayState(1);
                                // The file path is read before recordCacheInfo is cleared, because
                                // the file is deleted only after that.
                                String failedFilePath = binder.recordCacheInfo != null ? binder.recordCacheInfo.filePath : null;
                                if (binder.recordSegment != null) {
                                    binder.recordSegment.stopRecording();
                                    binder.recordSegment = null;
                                }
                                binder.resetProgress();
                                binder.recordCacheInfo = null;
                                binder.moveInfo = null;
                                EZAudioCutMTAPP.instance.mainEngine.recordInfoCache = null;
                                // callback.project is used here; the start checks above required
                                // it to be the binder's current project.
                                project.lock.lock();
                                try {
                                    project.clearRecordCache();
                                } finally {
                                    project.lock.unlock();
                                }
                                if (failedFilePath != null) {
                                    File failedFile = new File(failedFilePath);
                                    if (failedFile.exists() && !failedFile.delete()) {
                                        android.util.Log.w("RMRecService", "删除启动失败的录音文件失败: " + failedFilePath);
                                    }
                                }
                                binder.stopService();
                                started = false;
                            } else {
                                // The microphone monitor setting and the headphone check are read
                                // only once capture and monitoring are both running.
                                binder.inputActive = ((SharedPreferences) PresetSettings.instance.prefs).getBoolean("isMicphoneOut", false);
                                binder.outputActive = HeadphoneCheck.isHeadphoneOutput(binder.outputService);
                                started = true;
                            }
                        }
                    }
                }

                if (!started) {
                    android.util.Log.e("RMRecService", "录音启动已取消或 autosave 同步失败");
                }
                BraviNixListener proxy = callback.listener;
                BraviNixActivity activity = proxy.activity;
                // UI updates run only when recording really started and the activity is still
                // alive; a failed start leaves the UI unchanged.
                if (started && !activity.isFinishing() && !activity.isDestroyed()) {
                    activity.trackControl.setInRecord(true);
                    activity.refreshMonitorView();
                    activity.updateMenuView();
                    activity.updateToolBar();
                }
                break;

            case 2:
                boolean keepRecoveryCache = false;
                boolean saveComplete;
                try {
                    OpenedProjectManager engine = EZAudioCutMTAPP.instance.mainEngine;
                    // When no project is open, the save counts as successful, and the engine is
                    // closed only if it is still open after saving.
                    boolean saved = engine.isOpen()
                            ? engine.saveAndRelease()
                            : true;
                    if (engine.isOpen()) {
                        engine.close();
                    }
                    // keepRecoveryCache stays false when an exception skips this line, so a throw
                    // both marks the save incomplete and does not keep the cache.
                    keepRecoveryCache = saved;
                    saveComplete = true;
                } catch (Throwable t) {
                    android.util.Log.e("RMRecService", "任务移除后的工程保存/关闭失败", t);
                    saveComplete = false;
                }
                Handler mainHandler = ((RMRecOutputService) target).mainHandler;
                boolean finished = flag;
                // Cleanup is posted to the service's main handler, so it runs on that handler's
                // thread after this background work.
                mainHandler.post(new ServiceCleanupTask(this, finished, keepRecoveryCache, saveComplete));
                break;

            default:
                RecordServiceBinder binder = (RecordServiceBinder) target;
                RecordListener listener = binder.listener;
                // The listener may be null, in which case the state change is dropped silently.
                if (listener != null) {
                    listener.onStateChanged(flag);
                }
                break;
        }
    }
}
