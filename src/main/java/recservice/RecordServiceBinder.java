/*
 * Connects a recording and playback service to the editor engine. It starts and stops the render
 * stream and the AudioTrack-backed output, turns a finished take into an inserted record, and
 * keeps the service in the foreground while audio runs. The engine's play state (values 1, 2 and 3
 * are used) drives most branches: stopRecording and stopPlayback read it, and setPlayState writes
 * it and then forces an updateState emit. Stop requests are merged under this object's monitor,
 * and the callbacks they queue run once, in stopPlayback. Recorded sample counts collect in
 * sampleCounter and are applied to moveInfo by flushProgress, while levels and per-track updates
 * reach the main thread as Handler messages.
 */
package recservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.midatia.core.IdCounter;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRecordInfo.RMRecordCacheInfo;
import com.midatia.core.RMRecordInfo.RecordInfoHolder;
import com.midatia.core.RMRecordInfo.RecordTask;
import com.midatia.core.RMRecordMoveInfo;
import com.midatia.core.RMService.RMRecOutputService;
import com.midatia.core.RMVolPanInfo;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.core.rmaudio.AudioOutput;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;
import com.midatia.ezaudiocut_mt_android_cn.R;

import app.task.PrefsUtil;
import app.task.UiTaskRunner;
import app.recorder.AudioRecorder;
import app.recorder.PlatformApiHelper;
import handlers.HandlerCallback;
import androidx.core.app.NotificationCompat;
import audio.tasks.TypedWrapper;
import androidx.core.util.Pools;
import app.bravinix.AudioLevelMeter;
import app.bravinix.EventDispatcher;
import app.bravinix.ShortPair;
import holders.MultiHolder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The listener reference is guarded by lock. The stop bookkeeping fields are guarded by this
 * object's monitor, and the progress counters are atomics, so methods running on the main thread
 * and on other threads can share them.
 */
public final class RecordServiceBinder extends Binder {
    public static final int STATE_IDLE = 0;

    private static final String TAG = "RMRecService";
    /**
     * The owning service, used here for strings, notifications, foreground control and stopSelf.
     */
    public final RMRecOutputService outputService;
    public AudioOutput audioOutput;
    public AudioRecorder recordSegment;
    public RecordInfoHolder recordCacheInfo;
    public boolean cacheValid;
    public boolean lastInputAvailable;
    public boolean lastOutputEnabled;
    /**
     * Written under lock but read without it; volatile makes the latest reference visible, and
     * each reader copies it to a local before the null check so a concurrent clear cannot fail
     * between check and call.
     */
    public volatile RecordListener listener;
    public final AudioLevelMeter dataQueue;
    /**
     * Holds one ConcurrentLinkedQueue per project track; startPlayStream resizes it to the track
     * count and empties it into the shared pool.
     */
    public final ObjectCache bufferQueues;
    public final AudioLevelMeter meterState;
    public final EventDispatcher stopTask;
    public boolean streamStarted;                // 流是否启动
    /**
     * Fixed in the constructor from the reflective latency lookup, at 44.1 samples per
     * millisecond.
     */
    public final int latencySamples;  // 粗略的输出延时（采样点）
    public long playbackStartPos;          // 播放开始时的位置（采样点）
    public long playedSamples;             //当次播放已播放的采样
    public boolean inputActive;
    public boolean outputActive;
    public long lastPosition;
    public RMRecordMoveInfo moveInfo;
    public final TypedWrapper eventPool;
    public final ByteBuffer scratchBuffer;
    public final Object lock;
    public boolean serviceForeground;
    /**
     * Incremented under this object's monitor by stopRecording and resetStream.
     */
    public long generation;
    /**
     * scheduled, forceStop, needsPause and pendingCallbacks are touched only inside synchronized
     * (this); scheduled stays true from the first stopRecording until stopPlayback or cleanup
     * clears it.
     */
    public boolean scheduled;
    public boolean forceStop;
    public boolean needsPause;
    public final ArrayList pendingCallbacks;
    public final Handler handler;
    public final UiTaskRunner recordStartTask;
    public boolean pendingResume;
    /**
     * Collects sample counts until flushProgress drains it with getAndSet; resetProgress zeroes it
     * without applying them.
     */
    public final AtomicLong sampleCounter;
    public final AtomicBoolean flushPending;
    public boolean recordingStarted;

    public RecordServiceBinder(RMRecOutputService service) {
        this.streamStarted = false;
        int latencyMs = 0;
        this.dataQueue = new AudioLevelMeter(new RecordAudioSink(this, 0));
        this.bufferQueues = new ObjectCache();
        this.stopTask = new EventDispatcher(new RecordAudioSink(this, 1));
        this.inputActive = false;
        this.outputActive = false;
        this.moveInfo = null;
        this.eventPool = new TypedWrapper(10);
        this.scratchBuffer = ByteBuffer.allocate(16384);
        this.lock = new Object();
        this.serviceForeground = false;
        this.generation = 0L;
        this.scheduled = false;
        this.forceStop = false;
        this.needsPause = false;
        this.pendingCallbacks = new ArrayList();
        // Main-looper handler; this class sends it messages 12, 13 and 15 and posts Runnables to
        // it.
        this.handler = new Handler(Looper.getMainLooper(), new HandlerCallback(6, this));
        this.recordStartTask = new UiTaskRunner(13, this);
        this.pendingResume = false;
        this.sampleCounter = new AtomicLong(0L);
        this.flushPending = new AtomicBoolean(false);

        this.outputService = service;

        audioOutput = new AudioOutput();
        audioOutput.sink = new RecordAudioSink(this, 3);

        // 获取一个音频延迟的数值（不一定对）
        Object obj = EZAudioCutMTAPP.instance.getSystemService(Context.AUDIO_SERVICE);
        if (obj != null) {
            AudioManager audioManager = (AudioManager) obj;
            try {
                // getOutputLatency(int) is found by reflection and called with stream type 3,
                // AudioManager.STREAM_MUSIC; for example 23 ms becomes 23 * 44.1 = 1014.3,
                // truncated to 1014 samples below.
                Method method = audioManager.getClass().getMethod("getOutputLatency", Integer.TYPE);
                latencyMs = (Integer) method.invoke(audioManager, 3);
            } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException
                     | InvocationTargetException ignored) {
                // 获取失败时延迟按0处理
            }
        }
        // 毫秒转换为采样点（44.1kHz）
        latencySamples = (int) (latencyMs * 44.1);

        meterState = new AudioLevelMeter(new RecordAudioSink(this, 4));
    }

    /**
     * May return null; callers below also treat a project whose nativeHandle is 0 as closed.
     */
    public static RMPrj currentProject() {
        return EZAudioCutMTAPP.instance.mainEngine.getProject();
    }

    // 麦克风模拟器模式
    public static int getSimulatorMode() {
        // Disabled gives 1, enabled with SimulatorType 1 gives 3, and enabled with any other type
        // gives 2.
        boolean enabled = ((SharedPreferences) PresetSettings.instance.prefs).getBoolean("MicSimulatorEnable", false);
        int type = ((SharedPreferences) PresetSettings.instance.prefs).getInt("SimulatorType", 0);
        int mode;
        if (enabled) {
            if (type == 1) {
                mode = 3;
            } else {
                mode = 2;
            }
        } else {
            mode = 1;
        }

        return mode;
    }

    // 流管理
    public static RMStreamManager getStreamManager() {
        RMPrj project = EZAudioCutMTAPP.instance.mainEngine.getProject();
        // Null when no project is open, so every caller checks before using the manager.
        return project == null ? null : project.getStreamManager();
    }

    public static int getPlayState() {
        return EZAudioCutMTAPP.instance.mainEngine.playState;
    }

    /**
     * Applies the accumulated recorded samples to the current move info, advances the head cursor
     * to the take's end and reports the project's answer to the listener.
     */
    public final void flushProgress() {
        long samples;
        RMRecordMoveInfo info;
        RMPrj project;

        flushPending.set(false);
        // 获取并重置样本计数
        samples = sampleCounter.getAndSet(0L);
        if (samples <= 0L) {
            // 没有新样本，直接返回
            return;
        }
        info = moveInfo;
        project = currentProject();
        // The drained samples are dropped rather than put back when there is no move info or open
        // project, because getAndSet already took them.
        if (info == null || project == null || project.nativeHandle == 0L) {
            Log.w(TAG, "忽略已失效的录音进度消息，samples=" + samples);
            return;
        }
        // recLen grows by the batch and moveOffset holds only the batch; e.g. recStartPos 1000,
        // recLen 500 and samples 256 give recLen 756, moveOffset 256 and end 1756.
        info.recLen += samples;
        info.moveOffset = samples;
        //赋予结束位置
        long end = info.recStartPos + info.recLen;
        boolean someFlag = project.updateRecordMove(info);
        // Checks again that the same project is still current and open before the cursor is moved
        // or the listener is told.
        if (project == currentProject() && project.nativeHandle != 0L) {
            project.setHeadCursor(end);
            RecordListener listener = this.listener;
            if (listener != null) {
                listener.onMuteChanged(someFlag);
            }
        }

    }

    /**
     * Installs the listener and returns the current play state plus whether a take is live (state
     * 3 with both a recorder and move info); with no open project it returns state 1 and false.
     */
    public final IndexFlag attachListener(RecordListener listener) {
        // 设置录音监听器
        synchronized (lock) {
            this.listener = listener;
        }
        // Marking the cache invalid and forcing an emit makes the new listener receive the current
        // input and output flags at once.
        cacheValid = false;
        updateState(true);

        RMPrj project = currentProject();
        //录音或播放状态
        int state = RecordServiceBinder.getPlayState();
        boolean playing;
        //判断项目是否非空
        if (project != null && project.nativeHandle != 0L) {
            // 检查录音状态和录音信息
            if (state == 3 && recordSegment != null && moveInfo != null) {
                playing = true;
            } else {
                playing = false;
            }
            project.getHeadCursor();
            return new IndexFlag(state, playing);
        } else {
            return new IndexFlag(1, false);
        }
    }

    /**
     * Stops output that is in state 3 and remembers to restart it; resumePending is the matching
     * call.
     */
    public final void markPendingResume() {
        // 检查当前是否正在播放
        if (audioOutput != null && 3 == audioOutput.state) {
            // 设置待恢复标志
            pendingResume = true;
            // 停止当前播放流
            stopPlayStream();
        }

    }

    /**
     * Restarts playback only if markPendingResume stopped it, with a fresh id from IdCounter; the
     * flag is cleared whether or not the restart worked.
     */
    public final void resumePending() {
        // 检查是否有待恢复标志
        if (pendingResume) {
            // 重新启动播放流
            // 参数: 是否录音, 生成唯一ID, 当前时间戳
            boolean started = startPlayStream(false, IdCounter.counter.incrementAndGet(), SystemClock.elapsedRealtimeNanos());
            // 清除待恢复标志
            pendingResume = false;
            // 如果恢复失败，设置播放状态为停止
            if (!started) {
                // startPlayStream refuses when there is no output, no stream manager, or a project
                // end of 1764 or less, and the state then falls back to 1.
                setPlayState(1);
            }

        }
    }

    /**
     * Completes a stop that stopRecording scheduled. It runs only once the play state is 1 or the
     * stop was forced, and then runs and clears every queued callback.
     */
    public final void stopPlayback(boolean isRecording) {
        // 强制停止状态
        boolean forced;
        synchronized (this) {
            forced = this.forceStop;
        }

        //当前为播放且强制停止
        if (forced && getPlayState() == 2) {
            stopPlayStream();
            setPlayState(1);
        }
        // Without force, a state other than 1 ends the attempt: scheduled and forceStop are reset,
        // but needsPause and the queued callbacks stay for the next stop.
        if (!forced && getPlayState() != 1) {
            // 同步代码块，重置状态
            synchronized (this) {
                this.scheduled = false;
                // 重置强制停止状态
                this.forceStop = false;
            }

            return;
        }
        RMStreamManager stream = getStreamManager();
        if (stream != null) {
            stream.setRecordMuteTrack(-1);
            stream.stop();
        }
        boolean pauseRequested;
        ArrayList callbacks;
        // Flags and callbacks are copied and cleared under the monitor, so a second call finds
        // scheduled false and returns, and each callback runs once.
        synchronized (this) {
            if (!this.scheduled) {
                return;
            }
            this.scheduled = false;
            this.forceStop = false;
            pauseRequested = this.needsPause;
            this.needsPause = false;
            callbacks = new ArrayList<>(this.pendingCallbacks);
            this.pendingCallbacks.clear();
        }
        // A stop that asked to pause keeps the service alive; otherwise it leaves the foreground
        // and stops itself.
        if (!pauseRequested) {
            stopService();
        }
        // Callbacks run outside the monitor, and a RuntimeException from one is logged so the rest
        // still run.
        int length = callbacks.size();
        for (int index = 0; index < length; ++index) {
            TaskExitListener callback = (TaskExitListener) callbacks.get(index);

            try {
                callback.onTaskExit(isRecording);
            } catch (RuntimeException exception) {
                Log.e("RMRecService", "停止音频完成回调失败", exception);
            }
        }
    }

    /**
     * Drops any queued message 12 and zeroes the counter, so a later flushProgress has nothing to
     * apply.
     */
    public final void resetProgress() {
        handler.removeMessages(12);
        sampleCounter.set(0L);
        flushPending.set(false);
    }

    public final void stopService() {
        synchronized (this) {
            // Cleared first so the next startForegroundNotification starts the service again
            // instead of assuming it is running.
            this.serviceForeground = false;
        }
        outputService.stopForeground(true);
        outputService.stopSelf();
    }

    /**
     * Returns the stored system recording delay in ms. Only when none is stored and no setting
     * flag is set does it estimate one from the current recorder and output and save it.
     */
    public final long getDelayMs() {
        long delayMs = (long) ((SharedPreferences) PresetSettings.instance.prefs).getInt("DeviceRecSystemDelayMS", 0);
        if (delayMs != 0L
                || ((SharedPreferences) PresetSettings.instance.prefs).getBoolean("DeviceRecSystemHasSetting", false)) {
            return delayMs;
        }

        // 首次使用时估算系统录音延迟并保存
        AudioRecorder recorder = recordSegment;
        long recorded;
        if (recorder != null) {
            // Both starts are wall-clock milliseconds: the output's and the recorder's.
            recorded = recorder.totalBytes;
            // The result is the output's startTimeMs minus recorder.totalBytes plus latencySamples
            // / 44.1; e.g. latencySamples 882 adds 882 / 44.1 = 20.
            delayMs = audioOutput.startTimeMs - recorded + (long) ((double) RecordServiceBinder.this.latencySamples / 44.1);
        } else {
            delayMs = 0L;
        }

        // Only a positive estimate is saved. The stored value is clamped to 0..1000, e.g. 1500 is
        // stored as 1000, but this call returns the unclamped 1500.
        if (delayMs > 0L) {
            PrefsUtil.putBoolean((SharedPreferences) PresetSettings.instance.prefs, "DeviceRecSystemHasSetting", true);
            PresetSettings settings = PresetSettings.instance;
            int clamped = Math.max(0, Math.min(1000, (int) delayMs));
            SharedPreferences.Editor editor = ((SharedPreferences) settings.prefs).edit();
            editor.putInt("DeviceRecSystemDelayMS", clamped);
            editor.commit();
        }

        return delayMs;
    }

    /**
     * Tells the listener whether input and output controls are enabled, but only when a flag
     * changed, the cache was invalidated, or forceEmit is true.
     */
    public final void updateState(boolean forceEmit) {
        RMPrj project = currentProject();
        // Input needs an open project that is processing or whose record saver is busy, and it is
        // also disabled in state 3; output is disabled only in state 3.
        boolean inputAvailable = project != null && (project.isProcessing() || project.recordSaver.busy.get());
        boolean playing = getPlayState() == 3;
        boolean inputEnabled = inputAvailable && !playing;
        boolean outputEnabled = !playing;

        if (forceEmit ||
                !cacheValid ||
                inputEnabled != lastInputAvailable ||
                outputEnabled != lastOutputEnabled) {

            cacheValid = true;
            lastInputAvailable = inputEnabled;
            lastOutputEnabled = outputEnabled;

            RecordListener l = listener;
            if (l != null) {
                l.onFinished(inputEnabled, outputEnabled);
            }
        }
    }

    /**
     * Calls the listener directly on the main thread; from any other thread it posts a RecordTask
     * carrying the same flag to the main handler.
     */
    public final void dispatchState(boolean force) {
        // 检查是否在主线程
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 如果已经在主线程，直接调用监听器
            RecordListener listener = this.listener;
            if (listener != null) {
                listener.onStateChanged(force);
            }

        } else {
            // 如果不在主线程，通过 handler post 到主线程执行
            handler.post(new RecordTask(this, force, 3));
        }

    }

    public final void sendLevels(short leftLevel, short rightLevel) {
        // 已有同类消息在队列中时直接返回，避免堆积
        if (handler.hasMessages(13)) {
            return;
        } else {
            Message msg = Message.obtain();
            msg.what = 13;
            // Left level goes in the high 16 bits and right in the low 16; e.g. left 0x1234 and
            // right -1 give 0x1234FFFF.
            msg.arg1 = ((leftLevel & 0xFFFF) << 16) | (rightLevel & 0xFFFF);
            //消息加入队列
            this.handler.sendMessage(msg);
        }
    }

    /**
     * Queues a stop. The callback and the pause and force flags are merged into any stop already
     * scheduled, and only the first caller carries the stop out, so repeated calls add callbacks
     * but start no second stop.
     */
    public final void stopRecording(boolean pause, boolean force, TaskExitListener callback) {
        synchronized (this) {
            generation++;
            if (callback != null) {
                this.pendingCallbacks.add(callback);
            }

            this.needsPause |= pause;
            this.forceStop |= force;
            if (this.scheduled) {
                return;
            }

            this.scheduled = true;
        }

        int state = getPlayState();

        // 处理停止录音后的各种后继操作
        if (state == 3) {
            // 录音收尾完成后执行的任务
            RecordAudioSink finishTask = new RecordAudioSink(this, 2);

            if (getPlayState() != 1) {
                long delayMs = getDelayMs();
                Log.d("Record Lancy", "Audio LeftTrim MS: " + getDelayMs());
                if (moveInfo != null) {
                    if (currentProject() == null || currentProject().getEditMode() == 1) {
                        // In edit mode 1 or with no project no left trim is added; otherwise the
                        // delay becomes samples, e.g. 120 ms * 44.1 = 5292.
                        moveInfo.addLTrim = 0L;
                    } else {
                        float leftTrimms = (float) delayMs;
                        moveInfo.addLTrim = (long) (leftTrimms * 44.1f);
                    }
                }
                //停止录音
                recordSegment.stopRecording();
                // The recorder is dropped right after stopping, and queued message 12 is removed
                // before flushProgress, so the last samples land in moveInfo exactly once before
                // it is inserted.
                recordSegment = null;
                handler.removeMessages(12);
                flushProgress();
                recordCacheInfo = null;
                RMPrj project = currentProject();
                RMRecordCacheInfo cacheInfo = project == null ? null : project.getRecordCacheInfo();
                // Insertion uses moveInfo after the final flush; if it fails or there is no
                // project, finishTask is posted at once and nothing is saved.
                if (project != null && project.insertRecord(this.moveInfo)) {
                    // 添加Marker
                    if (!project.addRecordMarkers()) {
                        Log.w(TAG, "录音已插入，但批量添加录音 Marker 失败");
                    }
                    dispatchState(true);
                    // When startSave returns false the record stays inserted, and finishTask is
                    // posted to the handler here instead of being passed into the saver.
                    if (!project.recordSaver.startSave(project, cacheInfo, new MultiHolder(this, 5, finishTask))) {
                        dispatchState(false);
                        Log.w(TAG, "录音已插入，但录音版本尚未完成落盘；保留录音恢复缓存");
                        handler.post(new UiTaskRunner(12, finishTask));
                    }
                } else {
                    if (this.listener != null) {
                        outputService.getString(R.string.insert_rec_file_failed);
                        outputService.getString(R.string.insert_rec_file_too_short);
                    }
                    handler.post(new UiTaskRunner(12, finishTask));
                }

                // Move info and the engine's record cache are cleared, and the state becomes 1,
                // whether or not insertion worked.
                moveInfo = null;
                EZAudioCutMTAPP.instance.mainEngine.recordInfoCache = null;
                setPlayState(1);

            }

            RMPrj project = currentProject();
            if (project == null || project.nativeHandle == 0L) {
                Log.w(TAG, "工程已关闭，跳过录音停止后的界面定位");
                return;
            }

            // The head cursor is read before stopPlayStream and written back afterwards, so
            // stopping the engine does not change the visible position.
            long pos = project.getHeadCursor();
            stopPlayStream();
            RMStreamManager streamManager = getStreamManager();
            if (streamManager != null) {
                streamManager.setRecordMuteTrack(-1);
            }

            project.setHeadCursor(pos);
            RecordListener currentListener = this.listener;
            if (currentListener != null) {
                currentListener.onPause();
            }
            return;
        } else if (state == 2) {
            // Playback in state 2 is stopped and set to 1, so the stopPlayback call below finds
            // state 1 and completes the stop.
            stopPlayStream();
            setPlayState(1);
        }
        stopPlayback(true);
    }

    /**
     * Every state change re-emits listener flags, because updateState is always forced here.
     */
    public final void setPlayState(int state) {
        EZAudioCutMTAPP.instance.mainEngine.playState = state;
        this.updateState(true);
    }

    public final boolean startForegroundNotification(boolean preferRecordingText) {
        boolean wasForeground;

        // 保存当前前台状态
        wasForeground = serviceForeground;

        //尝试启动前台服务
        synchronized (this) {
            // startForegroundService is called only when this binder has not yet marked the
            // service as foreground; if it throws, nothing else is attempted.
            if (!serviceForeground) {
                Log.d("RMRecServiceBinder", "检测到音频流触发，但服务尚未正式 Start。执行 Binder 自启动...");
                Intent startIntent = new Intent(outputService, RMRecOutputService.class);
                try {
                    outputService.startForegroundService(startIntent);
                    serviceForeground = true;
                } catch (RuntimeException startException) {
                    Log.e("RMRecServiceBinder", "启动音频前台服务失败", startException);
                    return false;
                }
            }
        }
        RMRecOutputService service = outputService;
        //区分播放录音前台服务渠道名及渠道ID
        String channelName = preferRecordingText ? "录音服务" : "播放服务";
        String channelId = preferRecordingText ? "rec_channel" : "play_channel";

        // Recording and playback use separate low-importance channels, chosen by
        // preferRecordingText together with the title text.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
        NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
        // Without a launch intent for this package no notification is built, and the method falls
        // through to the failure path.
        Intent launchIntent = service.getPackageManager().getLaunchIntentForPackage(service.getPackageName());
        if (launchIntent != null) {
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            PendingIntent launchPendingIntent = PendingIntent.getActivity(service, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            service.getString(R.string.app_name);
            String notificationTitle = service.getString(preferRecordingText ? R.string.recording_in_background : R.string.playing_in_background);
            String notificationText = service.getString(R.string.tap_to_return_app);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(service, channelId);
            builder.setContentTitle(notificationTitle);
            builder.setContentText(notificationText);

            builder.setSmallIcon(R.drawable.ezmt_cutout);
            builder.setOngoing(true);
            builder.setContentIntent(launchPendingIntent);
            Notification notification = builder.build();

            try {
                // Before Android R the plain startForeground with id 1001 is used; from R on, a
                // PlatformApiHelper call is chosen for playback or recording.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    service.startForeground(1001, notification);
                } else if (!preferRecordingText) {
                    PlatformApiHelper.startMediaPlaybackForeground(service, notification);
                } else {
                    PlatformApiHelper.startRecordingForeground(service, notification);
                }
                return true;

            } catch (RuntimeException startException) {
                Log.e("RMRecServiceBinder", "音频服务进入前台失败", startException);
            }

        } else {
            Log.e("RMRecServiceBinder", "无法创建音频前台服务通知：应用启动 Intent 为空");
        }
        // On failure a service that this call itself started is marked not foreground and stopped.
        if (!wasForeground) {
            synchronized (this) {
                this.serviceForeground = false;
            }
            outputService.stopSelf();
        }
        return false;
    }

    // 启动播放流（录音时 forceStart 为 true）
    public final boolean startPlayStream(boolean forceStart, long playId, long startNanos) {
        SystemClock.elapsedRealtimeNanos();
        //判断是否跳过启动播放
        if (this.audioOutput == null) {
            Log.w(TAG, "startPlayStream failed: rmAudioOutput is already released.");
            SystemClock.elapsedRealtimeNanos();
            return false;
        }
        //判断是否跳过播放
        if ((currentProject() == null || currentProject().getEndPosition() <= 1764L) && !forceStart) {
            SystemClock.elapsedRealtimeNanos();
            return false;
        }
        //检测是否存在流管理
        RMStreamManager streamManager = getStreamManager();
        if (streamManager == null) {
            SystemClock.elapsedRealtimeNanos();
            return false;
        }
        //获取音频开始和结束位置
        long startPos = currentProject().getHeadCursor();
        long length = currentProject().getEndPosition();

        //如果不是录音且读取位置大于等于实际长度
        if (!forceStart && startPos >= length) {
            currentProject().setHeadCursor(0L);
            startPos = 0L;
        }
        streamManager.setGenTrackPeak(true);
        SystemClock.elapsedRealtimeNanos();
        streamManager.resetStream(startPos, 0L);
        SystemClock.elapsedRealtimeNanos();
        //如果是录音则获取录音轨道，否则为-1
        int recTrack = forceStart ? EZAudioCutMTAPP.instance.mainEngine.getVolPanInfo().getRecTrack() : -1;

        //获取节拍器开关信息
        boolean metronomeEnabled = ((SharedPreferences) PresetSettings.instance.prefs).getBoolean("isMetronomeEnable", false);
        // With the record-only option on, the metronome stays on only when forceStart is set and
        // the metronome setting is also on.
        if (((SharedPreferences) PresetSettings.instance.prefs).getBoolean("isMetronomeEnableOnlyRec", false)) {
            metronomeEnabled = forceStart && metronomeEnabled;
        }
        int metronomeType = ((SharedPreferences) PresetSettings.instance.prefs).getInt("MetronomeType", 1);
        int bpm = PresetSettings.instance.getMetronomeBpm();
        int beatsB = ((SharedPreferences) PresetSettings.instance.prefs).getInt("MetronoTypeB", 4);
        int beatsC = ((SharedPreferences) PresetSettings.instance.prefs).getInt("MetronoTypeC", 4);
        // Decibels become a linear factor, 10^(dB/20); e.g. 0 dB gives 1.0 and -6 dB gives about
        // 0.501.
        float gain = (float) Math.pow(10.0,
                ((SharedPreferences) PresetSettings.instance.prefs).getFloat("MetronomeGainDB", 0.0F) / 20.0F);
        streamManager.setRecordMuteTrack(recTrack);
        streamManager.setMetronGenEnable(metronomeEnabled);
        streamManager.setMetronoBeat(beatsB, beatsC);
        streamManager.setMetronoGainScale(gain);
        streamManager.setMetronoType(metronomeType);
        streamManager.setMetronoBPM(bpm);

        //获取每轨静音
        RMVolPanInfo volPan = EZAudioCutMTAPP.instance.mainEngine.getVolPanInfo();
        if (volPan != null) {
            int trackCount = volPan.getTrackCount();
            int recordTrack = volPan.getRecTrack();
            for (int track = 0; track < trackCount; track++) {
                boolean output = volPan.isTrackOutput(track);
                // In state 3 the record track is muted even if it is set to output; other tracks
                // keep their own setting.
                if (getPlayState() == 3) {
                    // 录音时录音轨不输出
                    output = output && recordTrack != track;
                }
                getStreamManager().setTrackStreamMute(track, !output);
            }
        }

        //获取音轨声道并设置每轨音量
        RMVolPanInfo modulusInfo = EZAudioCutMTAPP.instance.mainEngine.getVolPanInfo();
        if (modulusInfo != null) {
            int trackCount = modulusInfo.getTrackCount();
            modulusInfo.getRecTrack();
            for (int track = 0; track < trackCount; track++) {
                double left = modulusInfo.getLeftModulus(track);
                double right = modulusInfo.getRightModulus(track);
                getStreamManager().setTrackStreamOutputModulus(track, left, right);
            }
        }

        SystemClock.elapsedRealtimeNanos();
        // If the engine fails to start it is stopped with the same playId, and the output and
        // queues are left untouched.
        if (!streamManager.startEngine()) {
            SystemClock.elapsedRealtimeNanos();
            Log.e("RMRecOutputService", "启动渲染引擎失败");
            streamManager.stopEngine(playId);
            SystemClock.elapsedRealtimeNanos();
            return false;
        }
        SystemClock.elapsedRealtimeNanos();

        //还原播放状态
        playbackStartPos = startPos;
        playedSamples = 0L;
        lastPosition = 0L;
        streamStarted = false;

        long remaining = Math.max(0L, currentProject().getEndPosition() - playbackStartPos);
        SystemClock.elapsedRealtimeNanos();

        // 启动音频输出
        if (3 != audioOutput.state) {
            AudioOutput output = audioOutput;
            long startElapsed = SystemClock.elapsedRealtimeNanos();
            SystemClock.elapsedRealtimeNanos();
            output.lock.lock();
            SystemClock.elapsedRealtimeNanos();
            try {
                // The output starts only with a live track and render thread and a state of 1 or
                // 2; otherwise it is left as is and the method still goes on and returns true.
                if (output.track != null && !output.threadExited && (output.state == 1 || output.state == 2)) {
                    output.playedFrames = 0L;
                    output.startTimeMs = System.currentTimeMillis();
                    output.playId = playId;
                    output.startNanos = startNanos;
                    output.startElapsedNanos = startElapsed;
                    output.lastWriteNanos = 0L;
                    output.writeCount = 0L;
                    // From state 1 the render thread is created with paused already set and the
                    // state moved to 2; it runs paused until the head position has been read
                    // below.
                    if (output.state == 1) {
                        output.renderThread = new Thread(output.renderRunnable);
                        output.threadExited = false;
                        output.paused = true;
                        output.state = 2;
                        output.renderThread.start();
                    }
                    output.track.setPositionNotificationPeriod(512);
                    output.headPosition = output.track.getPlaybackHeadPosition();
                    // paused is written under the output's monitor, the same one stopStream uses
                    // to set it, before the track plays and the state becomes 3.
                    synchronized (output) {
                        output.paused = false;
                    }
                    SystemClock.elapsedRealtimeNanos();
                    output.track.play();
                    SystemClock.elapsedRealtimeNanos();
                    output.state = 3;
                }
            } finally {
                output.lock.unlock();
            }
            if (playId != 0L) {
                SystemClock.elapsedRealtimeNanos();
            }
        }

        SystemClock.elapsedRealtimeNanos();
        // 获取音轨数量
        int queueCount = currentProject().getTrackCount();
        // 获取音频缓冲缓存
        ObjectCache cache = bufferQueues;
        Pools.SynchronizedPool recycler = ObjectCache.cache;
        ArrayList queues = cache.items;

        // 确保队列数量与音轨数量一致
        while (queues.size() < queueCount) {
            queues.add(new ConcurrentLinkedQueue());
        }
        while (queues.size() > queueCount) {
            ConcurrentLinkedQueue queue = (ConcurrentLinkedQueue) queues.remove(queues.size() - 1);
            if (queue != null) {
                for (Object element : queue) {
                    recycler.release((ShortPair) element);
                }
                queue.clear();
            }
        }

        // 回收剩余队列中的缓冲
        for (int index = 0; index < queueCount; index++) {
            ConcurrentLinkedQueue queue = (ConcurrentLinkedQueue) queues.get(index);
            if (queue != null) {
                while (true) {
                    ShortPair element = (ShortPair) queue.poll();
                    if (element == null) {
                        break;
                    }
                    recycler.release(element);
                }
            }
        }

        // 启动事件分发
        if (!stopTask.running) {
            stopTask.pendingTasks.clear();
            stopTask.running = true;
            stopTask.mainHandler.post(stopTask.frameCallback);
        }

        SystemClock.elapsedRealtimeNanos();
        SystemClock.elapsedRealtimeNanos();
        return true;
    }

    /**
     * Stops all audio and the service, then zeroes the level meter and sends zero levels plus a
     * message 15 with arg2 0 for each track.
     */
    public final void resetStream() {
        synchronized (this) {
            generation++;
        }
        boolean stopped = stopPlayStream();
        // stopPlayStream returns false only when the output is already released, and then the play
        // state is left unchanged.
        if (stopped) {
            setPlayState(1);
        }
        this.stopService();
        AudioLevelMeter meter = meterState;
        meter.sampleCount = 0L;
        meter.peakLeft = 0;
        meter.peakRight = 0;

        sendLevels((short) 0, (short) 0);

        RMPrj project = currentProject();
        int trackCount = project == null ? 0 : project.getTrackCount();
        for (int trackIndex = 0; trackIndex < trackCount; ++trackIndex) {
            Message msg = Message.obtain();
            msg.what = 15;
            msg.arg1 = trackIndex;
            msg.arg2 = 0;
            handler.sendMessage(msg);
        }
    }

    /**
     * Each stop uses a fresh id from IdCounter, which is passed on to stopEngine.
     */
    public final boolean stopPlayStream() {
        long newGen = IdCounter.counter.incrementAndGet();
        return this.stopStream(newGen);
    }

    /**
     * Stops the frame dispatcher and sends its host zero levels, pauses and flushes the
     * AudioTrack, and stops the render engine with the given id.
     */
    public final boolean stopStream(long gen) {
        SystemClock.elapsedRealtimeNanos();
        if (audioOutput == null) {
            SystemClock.elapsedRealtimeNanos();
            return false;
        }

        SystemClock.elapsedRealtimeNanos();
        EventDispatcher dispatcher = this.stopTask;
        dispatcher.running = false;
        dispatcher.mainHandler.removeCallbacks(dispatcher.frameCallback);
        dispatcher.pendingTasks.clear();
        RecordAudioSink sink = dispatcher.host;
        if (sink != null) {
            sink.dispatchPendingData((short) 0, (short) 0);
        }

        SystemClock.elapsedRealtimeNanos();
        AudioOutput output = this.audioOutput;
        SystemClock.elapsedRealtimeNanos();
        // paused is set before the output lock is taken, so the render thread sees it even while
        // the lock is held elsewhere.
        synchronized (output) {
            output.paused = true;
        }

        SystemClock.elapsedRealtimeNanos();
        output.lock.lock();
        SystemClock.elapsedRealtimeNanos();

        try {
            AudioTrack track = output.track;
            // Only output in state 3 is paused and flushed; it drops to state 2, the state
            // startPlayStream can resume from without a new thread.
            if (output.state == 3 && track != null) {
                SystemClock.elapsedRealtimeNanos();
                track.pause();
                SystemClock.elapsedRealtimeNanos();
                track.flush();
                SystemClock.elapsedRealtimeNanos();
                output.state = 2;
            }
        } finally {
            output.lock.unlock();
        }

        if (gen != 0L) {
            SystemClock.elapsedRealtimeNanos();
        }

        SystemClock.elapsedRealtimeNanos();
        RMStreamManager streamManager = getStreamManager();
        SystemClock.elapsedRealtimeNanos();
        if (streamManager != null) {
            streamManager.stopEngine(gen);
        }
        SystemClock.elapsedRealtimeNanos();

        Log.e("RMRecOutputService", "stop play Stream");
        SystemClock.elapsedRealtimeNanos();
        // Returns true whenever an output existed, whether or not it was playing.
        return true;
    }

    /**
     * Called when the service is destroyed: a take still running is stopped, and the listener,
     * pending stop callbacks and queued track levels are dropped.
     */
    public final void cleanup() {
        AudioRecorder recorder = recordSegment;
        // The field is cleared before stopRecording so the recorder is not stopped a second time
        // through this binder.
        recordSegment = null;
        if (recorder != null) {
            recorder.stopRecording();
        }
        synchronized (lock) {
            listener = null;
        }
        // Pending stop callbacks are dropped unrun, and a stop scheduled earlier is cancelled.
        synchronized (this) {
            pendingCallbacks.clear();
            scheduled = false;
            forceStop = false;
            needsPause = false;
        }
        // The per-track queues are emptied without handing their buffers back to the pool.
        for (Object queue : bufferQueues.items) {
            ((ConcurrentLinkedQueue) queue).clear();
        }
    }
}
