/*
 * Runs a multitrack audio editing screen on Android. onCreate wires the menu, toolbar and track
 * view to listener objects, registers a broadcast receiver and builds the AudioPlayer. Play and
 * record state lives in the ProjectManager singleton, and startPlay, startRecord and
 * stopPlaybackIfAny drive the project's stream manager and recorder. Level and record-progress
 * callbacks post Messages to uiHandler, which updates meters, the head cursor and the record move.
 * Import, extraction, decoding and export each run a worker behind a non-cancelable
 * ProgressPanelDialog. When the activity stops in the background or saves state, it saves a cover
 * image and closes the project.
 */
package com.midatia.ezaudiocut_mt_android.ui.clipedit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.core.RMRecordMoveInfo;
import com.midatia.core.RMVolPanInfo;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.RMTitleImageBtn;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMonitorNavView;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMonitorView;
import com.midatia.ezaudiocut_mt_android_cn.R;

import lib.media.app.helper.ActivityLauncher;
import lib.media.app.helper.EventCenter;
import lib.media.app.popup.MonitorPopup;
import lib.media.app.state.ProjectManager;
import lib.media.app.ui.clipedit.AddClickListener;
import lib.media.app.ui.clipedit.BackClickListener;
import lib.media.app.ui.clipedit.ClipEditReceiver;
import lib.media.app.ui.clipedit.CopyClickListener;
import lib.media.app.ui.clipedit.DecodeCancelHandler;
import lib.media.app.ui.clipedit.DecodeProgressListener;
import lib.media.app.ui.clipedit.DeleteClickListener;
import lib.media.app.ui.clipedit.EditClickListener;
import lib.media.app.ui.clipedit.ExportCancelHandler;
import lib.media.app.ui.clipedit.ExportClickListener;
import lib.media.app.ui.clipedit.ExportDoneCallback;
import lib.media.app.ui.clipedit.ExportProgressListener;
import lib.media.app.ui.clipedit.ExtractCancelHandler;
import lib.media.app.ui.clipedit.ExtractProgressListener;
import lib.media.app.ui.clipedit.ImportClickListener;
import lib.media.app.ui.clipedit.LevelMeter;
import lib.media.app.ui.clipedit.MergeClickListener;
import lib.media.app.ui.clipedit.MonitorClickListener;
import lib.media.app.ui.clipedit.MultiSelectClickListener;
import lib.media.app.ui.clipedit.OutputLevelListener;
import lib.media.app.ui.clipedit.PasteClickListener;
import lib.media.app.ui.clipedit.PlayClickListener;
import lib.media.app.ui.clipedit.PlaybackListener;
import lib.media.app.ui.clipedit.RecordClickListener;
import lib.media.app.ui.clipedit.RecordListener;
import lib.media.app.ui.clipedit.RedoClickListener;
import lib.media.app.ui.clipedit.SplitClickListener;
import lib.media.app.ui.clipedit.StopClickListener;
import lib.media.app.ui.clipedit.TrackOperateListener;
import lib.media.app.ui.clipedit.TrackTouchHandler;
import lib.media.app.ui.clipedit.TransportClickListener;
import lib.media.app.ui.clipedit.UndoClickListener;
import lib.media.app.ui.dialog.ExportSettingDialog;
import lib.media.app.ui.dialog.ProgressPanelDialog;
import lib.media.app.ui.export.AudioExporter;
import lib.media.app.ui.settings.AudioSettings;
import lib.media.app.util.DeviceNameHelper;
import lib.media.app.util.FileUtil;
import lib.media.app.util.PathManager;
import lib.media.audio.AudioDecoder;
import lib.media.audio.AudioExtractor;
import lib.media.audio.io.AudioRecorder;
import lib.media.audio.io.ExportFormat;
import lib.media.audio.record.RecordTask;
import lib.media.audio.stream.AudioFileInfo;
import lib.media.audio.stream.AudioPlayer;
import lib.media.audio.stream.PcmRingBuffer;
import lib.media.audio.stream.RingBufferState;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Views, the AudioPlayer and the recording objects are public fields, so the listener and callback
 * objects that receive this activity in onCreate can reach them.
 */
public class BraviNixActivityOld extends BaseActivity {
    public static final int NO_FLAGS;

    static {
        NO_FLAGS = 0;
    }

    /**
     * Created in onCreate and shut down in shutdownPlayer. startPlay, stopStream and
     * pauseIfPlaying use it, so they need onCreate to have run first.
     */
    public AudioPlayer player;
    /**
     * Cleared on the first focus gain in onWindowFocusChanged, so the layout refresh and the
     * automatic import or single-track hand-off run once per activity instance.
     */
    public boolean needsRefresh = true;

    /**
     * Head position where the most recent startPlay began; if the head was at or past the track
     * length, this is 0.
     */
    public long startPosition;
    /**
     * Reset to zero each time startPlay starts the streams.
     */
    public long frameOffset;

    /**
     * Output latency converted to frames in onCreate as milliseconds times 44.1. For example, 20
     * ms gives 882. It stays 0 when the latency query is unavailable.
     */
    public int latencyFrames;
    /**
     * Set back to false at the start of every startPlay run.
     */
    public boolean pendingSeek = false;
    /**
     * Output LevelMeter built in onCreate with an OutputLevelListener; stopPlayback zeroes its
     * sample count and both levels.
     */
    public LevelMeter pendingSeekHolder;
    /**
     * Registered in onCreate with the route, track, mic, metronome and effect actions;
     * unregistered and nulled in onDestroy.
     */
    public BroadcastReceiver actionReceiver;
    /** Menu bar with transport buttons. */
    public MTMenuView menuView;
    /** Track editing toolbar. */
    public MTToolBar toolBar;
    /** Track main view. */
    public MTTrackControl trackControl;

    /**
     * Overlay container; onBackPressed empties and hides it when it is visible.
     */
    public FrameLayout fxBackground;

    /**
     * Only a non-null popup whose isShowing() is true lets monitor meter updates through
     * isMonitorShowing.
     */
    public MonitorPopup popup;
    /**
     * Non-null only between startRecord and stopRecord; updateDeviceNames reads its AudioRecord to
     * find the routed input device.
     */
    public AudioRecorder recorder;
    /**
     * Also published as ProjectManager.recordTask; stopRecord clears both references.
     */
    public RecordTask recordTask;

    /**
     * Forwards each left/right sample pair as message 14 under the keys "lPcm" and "rPcm", which
     * the case-14 branch of uiHandler reads back. Pairs are dropped while the monitor popup is not
     * showing.
     */
    public final LevelMeter levelMeter = new LevelMeter(new LevelMeter.Listener() {

        @Override
        public void onLevel(short smpLeft, short smpRight) {
            if (isMonitorShowing()) {
                Bundle dataBundle = new Bundle();
                dataBundle.putShort("lPcm", smpLeft);
                dataBundle.putShort("rPcm", smpRight);
                Message msg = new Message();
                msg.what = 14;
                msg.setData(dataBundle);
                uiHandler.sendMessage(msg);
            }

        }
    });
    /**
     * Overwritten from the record-monitor setting each time startRecord actually starts a
     * recording.
     */
    public boolean monitorEnabled = false;

    /**
     * Created by RMPrj.PrepareRecord in startRecord, advanced by message 12 as samples are
     * written, then handed to EndRecordMove and nulled in stopRecord.
     */
    public RMRecordMoveInfo recordMove = null;

    /**
     * Has no methods; showExportDialog casts any non-null instance to ExportDoneCallback, so every
     * listener passed there must be one or the cast throws ClassCastException.
     */
    public interface ExportDoneListener {

    }

    /**
     * Ring buffer of capacity 16384; startRecord zeroes its read position, write position and
     * count under the buffer state's lock.
     */
    public final PcmRingBuffer pcmBuffer = new PcmRingBuffer(16384);
    public final ByteBuffer byteBuffer = ByteBuffer.allocate(16384);

    /**
     * Weak, so holding it does not keep the monitor view alive; every reader in this class checks
     * both the reference and its target for null before use.
     */
    public WeakReference<RMMonitorNavView> navViewRef = null;
    public final
    Handler uiHandler = new Handler(new Handler.Callback() {
         @Override
        public boolean handleMessage(Message message) {
             switch (message.what) {
                // Moves the head to the bundle's "frame" value through setHeadPosition, which also
                // clamps negatives and scrolls the view.
                case 10: {
                    Bundle data = message.getData();
                    long frame = data.getLong("frame");
                    setHeadPosition(BraviNixActivityOld.this, frame);
                }
                break;
                 case 12: {
                         Bundle data = message.getData();
                         // Each message carries the number of samples just written. recLen
                         // accumulates them, and moveOffset keeps only the latest chunk. For
                         // example, with recStartPos 1000 and two 512-sample chunks, recLen
                         // becomes 512 and then 1024, and the head moves to 1512 and then 2024.
                         long liRecByteLastSmp = data.getLong("RecWriteSample");
                         getProject().getTotalLength();

                         // After stopRecord nulls recordMove, late progress messages are ignored.
                         if (recordMove != null) {
                             recordMove.recLen += liRecByteLastSmp;
                             recordMove.moveOffset = liRecByteLastSmp;
                             long lStartTime = recordMove.recStartPos + recordMove.recLen;
                             RMPrj prj = getProject();
                             boolean bRtn = RMPrj.RecordMove(prj.handle, recordMove);
                             RMPrj.SetHeadCursorPos(getProject().handle, lStartTime);
                             keepCursorVisible();

                             // When RecordMove returns false, only the head cursor and time label
                             // are redrawn; when it returns true, the whole UI is refreshed.
                             if (!bRtn) {
                                 trackControl.updateHeadCursor();
                                 updateTimeDisplay();
                             } else {
                                 refreshUi();
                             }
                         }
                     }
                     break;
                 // Sent by sendMeterLevels to drive the main menu's left and right output meters.
                 case 13:
                {
                    BraviNixActivityOld.this.menuView.levelView.leftMeter.setPcm(message.getData().getShort("lPcm"));
                    menuView.levelView.rightMeter.setPcm(message.getData().getShort("rPcm"));

                }
                break;
                 case 14: {
                         // The popup is checked again because it may have closed between the
                         // posting of the message and its handling.
                         if (isMonitorShowing()) {
                        short lPcm = message.getData().getShort("lPcm");
                        short rPcm = message.getData().getShort("rPcm");

                        RMMonitorNavView view = navViewRef.get();
                        if (view != null) {
                            view.getMonitorView().getMicSettingView().meterPanel.leftMeter.setPcm(lPcm);
                            view.getMonitorView().getMicSettingView().meterPanel.rightMeter.setPcm(rPcm);
                            }
                        }
                    }
                break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback as
            // well.
            return false;
        }
    });
    public boolean exporting = false;
    /**
     * Set by pauseIfPlaying and consumed and cleared by resumeIfPaused.
     */
    public boolean resumeOnFocus = false;

    /**
     * Returns false when there is no stream manager, or when the project has too little content
     * and this is not a recording. Otherwise it wraps a head at or past the end to 0, configures
     * the record track, monitoring, gain and input on the stream manager, applies track mute and
     * volume, starts the streams and starts the player if it is idle.
     */
    public final boolean startPlay(boolean forRecord) {
        // Guard: need a valid project and playable region.
        boolean hasAudio = getProject() != null && getProject().getContentLength() > 1764L;
        // Playback needs content longer than 1764; a recording may start on an empty project. For
        // example, content 0 with forRecord true continues.
        if (!hasAudio && !forRecord) {
            return false;
        }

        RMStreamManager streamManager = getStreamManager();
        // Null when no project is open, which also ends a recording request made without a
        // project.
        if (streamManager == null) return false;

        // Determine start position.
        long startPos = getProject().getHeadPos();
        long totalLength = RMPrj.GetlTrkSmplLen(getProject().handle);
        // Example: a track length of 5000 and a head at 5000 restart playback from 0, and the
        // project's head cursor is reset to match.
        if (startPos >= totalLength) {
            RMPrj.SetHeadCursorPos(getProject().handle, 0L);
            startPos = 0L;
        }

        // Set playback position.
        streamManager.seek(startPos);

        // Configure recording: which track to record on.
        int recordTrackId = -1;
        // The track stays at -1 for plain playback; a recording uses the record track from the
        // vol/pan info.
        if (forRecord) {
            recordTrackId = ProjectManager.getInstance().getVolPanInfo().getRecordTrack();
        }
        boolean recordVolume = AudioSettings.instance.isMonitorEnabled();
        // With record-only monitoring, monitoring survives only when recording and the monitor
        // switch is on. For example, monitor on and record-only on give off for playback and on
        // for recording.
        if (AudioSettings.instance.isMonitorRecordOnly() && (!forRecord || !recordVolume)){
            recordVolume = false;
        }

        // Input device settings.
        int channels = AudioSettings.instance.getChannelCount();
        int inputIndex = AudioSettings.instance.getInputIndex();
        int streamType = AudioSettings.instance.getStreamType();
        int bitsPerSample = AudioSettings.instance.getBitsPerSample();
        float gain = f.g.a.b.b.b.s(AudioSettings.instance.getMonitorGain());

        // Apply configuration to streamManager.
        streamManager.setRecordTrack(recordTrackId);
        streamManager.setMonitor(recordVolume);
        streamManager.setMonitorGain(gain);
        streamManager.setInputIndex(inputIndex);

        // Apply track mute/volume.
        applyTrackMute();
        applyTrackVolume();

        // Start audio streams.
        streamManager.start();
        // Stored after the streams start, so it reflects any wrap to 0 above.
        startPosition = startPos;
        frameOffset = 0L;

        // Compute samples in current region and start playback.
        pendingSeek = false;
        // Clamped so that a start beyond the end position gives 0 instead of a negative length.
        // For example, end 3000 and start 5000 give 0.
        long currLen = Math.max(0L, getProject().getEndPos() - startPosition);
        // Guards against starting a player that is already running.
        if (!player.isPlaying()) {
            player.start();
        }
        return true;
    }
    /**
     * Stops any playback first. If not already recording, it creates a uniquely named .aac
     * recorder in the project directory, resets the PCM ring buffer and prepares a record move at
     * the head. It then starts the recorder, switches to RECORD and calls startPlay(true).
     */
    public final void startRecord()
    {
        //判断当前是否为播放状态 是 结束
        if (getPlayState() == ProjectManager.PlayState.PLAY) {
            // This leaves the state at STOP, so the RECORD check below can pass.
            stopPlayback();
         }
        //初始化

        boolean success = false;
        // A second call while already recording creates nothing and leaves success false, so the
        // existing recorder stays in place.
        if (getPlayState() != ProjectManager.PlayState.RECORD) {
            UUID uuid = UUID.randomUUID();
            // A random UUID keeps repeated takes in the same project directory from overwriting
            // each other.
            String fileName = "REC" + uuid.toString() + ".aac";
            String filePath = ProjectManager.getInstance().getProjectDir() + "/" + fileName;

            AudioRecorder.ChannelMode recMode = getRecordInputMode();
            recorder = new AudioRecorder(filePath);
            recorder.channelMode = recMode;
            recorder.listener = new RecordListener(this);

            // Reset the PCM ring buffer.
            RingBufferState bufferState = pcmBuffer.state;
            // All three positions are zeroed while the buffer's lock is held, so no other holder
            // of that lock sees a partly reset buffer.
            bufferState.lock.lock();
            bufferState.readPos = 0;
            bufferState.writePos = 0;
            bufferState.count = 0;
            bufferState.lock.unlock();

            // Prepare record move.
            long lPlayPos = getProject().getHeadPos();
            int tid = ProjectManager.getInstance().getVolPanInfo().getRecordTrack();
            // The move is prepared on the record track at the current head; the lines below fill
            // in its mark name and file path.
            recordMove = RMPrj.PrepareRecord(getProject().handle, RMRecordMoveInfo.class, tid, lPlayPos);

            recordMove.recMarkName = getString(R.string.recordTitle) + f.g.a.b.b.b.S();
            recordMove.recFilePath = filePath;

            // Create RecordTask.
            recordTask = new RecordTask(recorder);
            recordTask.trackId = tid;
            recordTask.startPos = lPlayPos;
            recordTask.writtenSamples = 0L;

            // Publishing the task here lets code holding ProjectManager see the active recording;
            // stopRecord sets it back to null.
            ProjectManager.getInstance().recordTask = recordTask;

            float recGain = f.g.a.b.b.b.s(AudioSettings.instance.getRecordGain());
            recorder.gain = recGain;

            // Started only after the channel mode, listener and gain are set, so the recorder runs
            // with them from the start.
            recorder.start();

            success = true;
        }

        if (success) {
            ProjectManager.PlayState nextState = ProjectManager.PlayState.RECORD;
            // RECORD must be set before startPlay(true), because applyTrackMute reads the play
            // state to keep the record track audible.
            setPlayState(nextState);
            startPlay(true);

            trackControl.setInRecord(true);

            monitorEnabled = AudioSettings.instance.isRecordMonitorEnabled();

            updateDeviceNames();
            updateTransportButtons();
        }
    }
    /**
     * Returns null when no project is open; callers such as startPlay check this.
     */
    public final RMStreamManager getStreamManager() {
        RMPrj prj = ProjectManager.getInstance().getProject();
        if (prj == null) return null;
        return prj.getStreamManager();
    }
    public final RMPrj getProject() {
        return ProjectManager.getInstance().getProject();
    }
    public ProjectManager.PlayState getPlayState() {
        return ProjectManager.getInstance().playState;
    }
    public void setPlayState(ProjectManager.PlayState newValue) {
        ProjectManager.getInstance().playState = newValue;
    }
    /**
     * Stops play or record, then stops the player thread under player.lock. It sets the stop flags
     * and blocks on stopSignal.wait() with no timeout, so the player thread must notify stopSignal
     * or this call never returns. Finally it marks the player stopped and stops the stream
     * manager.
     */
    public void shutdownPlayer() {
        stopPlaybackIfAny();

        AudioPlayer player = this.player;
        if (player != null) {
            // Ask the player thread to stop and wait for its signal.
            player.lock.lock();
            player.setStopping(true);
            player.stopRequested = true;
            synchronized (player.stopSignal) {
                try {
                    player.stopSignal.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            player.state = AudioPlayer.State.stop;
            player.lock.unlock();
        }

        RMStreamManager streamManager = getStreamManager();
        if (streamManager != null) {
            streamManager.stop();
        }
    }
    /**
     * True while the track view is mid-operation or dragging; toolbar, back and export buttons are
     * disabled for that time.
     */
    public boolean isOperating()
    {
        return trackControl.getInOperate() || trackControl.isDragging();
    }

    /**
     * Stop playback or recording if either is active.
     */
    public void stopPlaybackIfAny() {
        // A stop request during a track operation is ignored entirely, including the button
        // refresh below.
        if (trackControl.getInOperate()) {
            return;
        }

        if (getProject() == null) {
            return;
        }

        if (getPlayState() == ProjectManager.PlayState.STOP) {
            return;
        }

        // Route to the correct stop handler.
        if (getPlayState() == ProjectManager.PlayState.PLAY) {
            stopPlayback();
        }
        else if (getPlayState() == ProjectManager.PlayState.RECORD){
            stopRecord();
        }

        // Refresh
        updateTransportButtons();
        updateToolbarState();
    }

    /**
     * Stop playback.
     */
    public final void stopPlayback() {
        stopStream();
        ProjectManager.PlayState nextState = ProjectManager.PlayState.STOP;
        setPlayState(nextState);
        sendMeterLevels((short) 0, (short) 0);
        pendingSeekHolder.sampleCount = 0L;
        pendingSeekHolder.leftLevel = 0;
        pendingSeekHolder.rightLevel = 0;
    }

    /**
     * Stop recording.
     */
    public final void stopRecord() {
        boolean needsStop = false;
        // When already STOP, the recorder and record move are left alone; the stream is still
        // stopped and the UI refreshed below.
        if (getPlayState() != ProjectManager.PlayState.STOP) {

            recorder.stop();
            recorder = null;
            this.recordTask = null;

            RMPrj prj = getProject();
            // A false result shows the insert-failed and too-short messages together; recordMove
            // is cleared either way.
            boolean bRtn = RMPrj.EndRecordMove(prj.handle, recordMove);

            if (!bRtn) {
                showErrorToast(getString(R.string.insert_rec_file_failed), getString(R.string.insert_rec_file_too_short));
            }
            recordMove = null;

            ProjectManager.getInstance().recordTask = null;
            needsStop = true;
            }

        if (needsStop) {
            setPlayState(ProjectManager.PlayState.STOP);
            }
        // Runs whether or not a recording was active, so calling this in STOP still silences
        // output.
        stopStream();
        trackControl.setInRecord(false);
        refreshUi();
    }

    /**
     * Stop audio player stream.
     */
    public final boolean stopStream() {
        player.pause();
        RMStreamManager streamManager = getStreamManager();
        streamManager.stop();
        Log.e("stop play Stream", "ddddd" );
        return true;
    }

    /**
     * Rejects, with a toast, a missing file, a file that cannot be opened, or one with fewer than
     * 2205 samples. For example, 2000 samples fail and 2205 pass. When the opened file reports a
     * null format, the length check is skipped and the file is accepted.
     */
    public boolean checkAudioFile(String filePath) {
        boolean newEnabled = true;
        if (!new File(filePath).exists()) {
            newEnabled = false;
            showErrorToast(this.getString(R.string.file_not_exsit), null);
        } else {
            AudioFileInfo af = new AudioFileInfo(filePath);
            if (!af.open()) {
                showErrorToast(this.getString(R.string.can_not_access_file), null);
                newEnabled = false;
            } else if (af.format != null) {
                if (af.getSampleCount() < 2205L) {
                    showErrorToast(this.getString(R.string.file_is_too_short), null);
                    newEnabled = false;
                }
            }
        }
        return newEnabled;
    }

    /**
     * 暂停
     */
    public void pauseIfPlaying() {
        AudioPlayer player = this.player;
        if (player != null && player.isPlaying()) {
            resumeOnFocus = true;
            stopStream();
        }
    }
    /**
     * If the head cursor is outside the visible range, scroll the view so it becomes visible.
     */
    public final boolean keepCursorVisible() {
        if (((TrackTouchHandler) trackControl.trackView.touchHandler).isTouching()) {
            return false;
        }
        long startSeg = getProject().getUnitPos();
        long segLen = getProject().getUnitLength();
        long pos = getProject().getHeadPos();

        if (pos < startSeg || pos > startSeg + segLen) {

            long totalLen = getProject().getTotalLength();
            long newStart = pos;
            if (pos + segLen > totalLen) {
                newStart = totalLen - segLen;
            }
            if (newStart < 0)
                newStart = 0;

            RMPrj.SetCurUnitPos(getProject().handle, newStart);
            refreshUi();
            return true;
        }
        return false;
    }
    /**
     * If startPlay fails, for example because the project became too short, the state is forced to
     * STOP so the transport does not stay in PLAY.
     */
    public void resumeIfPaused() {
        if (resumeOnFocus) {
            boolean success = startPlay(false);
            resumeOnFocus = false;
            if (!success) {
                setPlayState(ProjectManager.PlayState.STOP);
            }
        }
    }
    /**
     * Stereo input gives NONE. Mono input gives RR when the configured channel is 1 and LL for any
     * other value.
     */
    public final AudioRecorder.ChannelMode getRecordInputMode() {

        boolean isMono = AudioSettings.instance.isMono();
        int channel = AudioSettings.instance.getMonoChannel();

        AudioRecorder.ChannelMode recMode = AudioRecorder.ChannelMode.NONE;
        if (isMono) {
            if (channel == 1) {
                recMode = AudioRecorder.ChannelMode.RR;
                } else {
                recMode = AudioRecorder.ChannelMode.LL;
                }
            }
        return recMode;
    }

    /**
     * All of the popup, the weak reference and its view must be non-null before the popup's own
     * isShowing() is consulted.
     */
    public boolean isMonitorShowing() {
        boolean result = false;
        if (popup != null) {
            WeakReference<RMMonitorNavView> ref = navViewRef;
            if (ref != null) {
                RMMonitorNavView view = ref.get();
                if (view != null) {
                    result = popup.isShowing();
                    }
                }
             }
        return result;
         }

    /**
     * Shows the routed input and output device names in the monitor view; a name stays empty when
     * the recorder, player or routed device is missing. The monitor meters are reset to 0 each
     * time.
     */
    public final void updateDeviceNames()
    {
        WeakReference<RMMonitorNavView> ref = navViewRef;
        if (ref == null) return;

        RMMonitorNavView view = ref.get();
        if (view != null) {
            String inputDeviceName = "";
            String outputDeviceName = "";

            AudioDeviceInfo inputDevice = null;
            AudioDeviceInfo outputDevice = null;
            if ((recorder != null) && (recorder.audioRecord != null)) {
                inputDevice = recorder.audioRecord.getRoutedDevice();
                if (inputDevice != null) {
                    inputDeviceName = new DeviceNameHelper(this).getDeviceName(inputDevice);
                }
            }
            view.getMonitorView().setMicDeviceName(inputDeviceName);

            if (player != null && player.audioTrack != null) {
                outputDevice = player.audioTrack.getRoutedDevice();
                if (outputDevice != null) {
                    outputDeviceName = new DeviceNameHelper(this).getDeviceName(outputDevice);
                }
            }
            view.getMonitorView().setOutputDeviceName(outputDeviceName);


            // Meters
            RMMonitorView monitorView = view.getMonitorView();
            monitorView.micSettingView.meterPanel.rightMeter.setPcm(0);
            monitorView.micSettingView.meterPanel.leftMeter.setPcm(0);
        }
        }
    /**
     * Posts message 13 instead of touching views directly; Handler.sendMessage may be called from
     * any thread, and the meters change on uiHandler's thread.
     */
    public final void sendMeterLevels(short leftPcm, short rightPcm) {
        Bundle dataBundle = new Bundle();
        dataBundle.putShort("lPcm", leftPcm);
        dataBundle.putShort("rPcm", rightPcm);
        Message msg = new Message();
        msg.what = 13;
        msg.setData(dataBundle);
        uiHandler.sendMessage(msg);
    }

    /**
     * Refreshes the toolbar and transport enable states, then the track layout and drawing, then
     * the time label.
     */
    public void refreshUi() {
        updateToolbarState();
        updateTransportButtons();
        trackControl.updateLayout();
        trackControl.invalidateTracks();
        updateTimeDisplay();

         }

    /**
     * Static and takes the activity explicitly, so uiHandler's callback can call it. Negative
     * positions are clamped, for example -50 becomes 0, before the head is set and the view
     * scrolled.
     */
    public static void setHeadPosition(BraviNixActivityOld activity, long position) {
        long fixPos = Math.max(0L, position);
        RMPrj.SetHeadCursorPos(activity.getProject().handle, fixPos);
        activity.keepCursorVisible();
        activity.updateToolbarState();
        activity.trackControl.updateHeadCursor();
        activity.updateTimeDisplay();
        }
    /**
     * The head position is divided by 44.1 before formatting. For example, 441000 becomes 10000.
     * Nothing is shown when no project is open.
     */
    public void updateTimeDisplay() {
        RMPrj prj = getProject();
        if (prj != null)
            {
        String time = f.g.a.b.b.b.P0((long) (prj.getHeadPos() / 44.1));
            menuView.levelView.timeLabel.setText(time);
            }
    }
    /**
     * Each edit button is enabled only when a project is open, its capability check passes and no
     * track operation is in progress. The native checks return ints, where nonzero means allowed,
     * and "true ^ x" is the same as !x.
     */
    public void updateToolbarState()
    {
        toolBar.addButton.setEnabled(true ^ isOperating());
        RMTitleImageBtn rMTitleImageBtn = toolBar.editButton;
        RMPrj prj = getProject();
        boolean z = false;
        rMTitleImageBtn.setEnabled((prj != null) && RMPrj.CanEditActive(prj.handle) != 0 && (true ^ isOperating()));
        RMTitleImageBtn rMTitleImageBtn2 = toolBar.deleteButton;
        RMPrj prj2 = getProject();
        rMTitleImageBtn2.setEnabled((prj2 != null) && RMPrj.CanDeleteActive(prj2.handle) != 0 && (true ^ isOperating()));
        RMTitleImageBtn rMTitleImageBtn3 = toolBar.copyButton;
        RMPrj prj3 = getProject();
        rMTitleImageBtn3.setEnabled((prj3 != null) && RMPrj.CanCopy(prj3.handle) != 0 && (true ^ isOperating()));
        RMTitleImageBtn rMTitleImageBtn4 = toolBar.pasteButton;
        RMPrj prj4 = getProject();
        rMTitleImageBtn4.setEnabled((prj4 != null) && prj4.canPaste() && (true ^ isOperating()));
        RMTitleImageBtn rMTitleImageBtn5 = toolBar.undoButton;
        RMPrj prj5 = getProject();
        rMTitleImageBtn5.setEnabled((prj5 != null) && prj5.canUndo() && (true ^ isOperating()));
        RMTitleImageBtn rMTitleImageBtn6 = toolBar.mergeButton;
        RMPrj prj6 = getProject();
        rMTitleImageBtn6.setEnabled((prj6 != null) && RMPrj.CanMerge(prj6.handle) != 0 && (true ^ isOperating()));
        RMTitleImageBtn rMTitleImageBtn7 = toolBar.redoButton;
        RMPrj prj7 = getProject();
        rMTitleImageBtn7.setEnabled((prj7 != null) && prj7.canRedo() && (true ^ isOperating()));
        RMTitleImageBtn rMTitleImageBtn8 = toolBar.splitButton;
        RMPrj prj8 = getProject();
        if ((prj8 != null) && prj8.canSplit() && (true ^ isOperating())) {
            z = true;
        }
        rMTitleImageBtn8.setEnabled(z);
        // The multi-select button's selected look follows the track control's current multi-select
        // flag.
        toolBar.multiSelectButton.setSelected(trackControl.getbMutiSel());
        }

    /**
     * Both PLAY and RECORD count as running, and then the stop button replaces the play button.
     * View visibility 4 is INVISIBLE and 0 is VISIBLE, so the swap keeps both buttons' layout
     * space.
     */
    public void updateTransportButtons()
    {
        ProjectManager.PlayState aVar = ProjectManager.PlayState.RECORD;
        boolean z = (getPlayState() == ProjectManager.PlayState.PLAY) || (getPlayState() == aVar);
        menuView.transportButton.setSelected(z);
        boolean z2 = getPlayState() == aVar;
        menuView.recordButton.setSelected(z2);
        menuView.playButton.setVisibility(z ? 4 : 0);
        menuView.stopButton.setVisibility(z ? 0 : 4);
        menuView.backButton.setEnabled(!isOperating());
        menuView.exportButton.setEnabled(!isOperating());
    }
    /**
     * Enables each track that is not muted. While recording, the record track stays enabled even
     * if muted; for example, muted track 2 that is also the record track plays during RECORD but
     * not during PLAY.
     */
    public void applyTrackMute() {
        RMVolPanInfo volPan = ProjectManager.getInstance().getVolPanInfo();
        if (volPan != null) {
            int trackCount = volPan.getTrackCount();
            int recSelectedTrack = volPan.getRecordTrack();
            for (int i = 0; i < trackCount; i++) {
                boolean isMuted = volPan.isMuted(i);
                // While recording, the record track is never muted.
                if (getPlayState() == ProjectManager.PlayState.RECORD) {
                    isMuted = isMuted && recSelectedTrack != i;
                    }

                RMStreamManager streamManager = getStreamManager();
                boolean isValid = !isMuted;
                streamManager.setTrackEnabled(i, isValid);
                }
            }
        }
    /**
     * Copies every track's volume from the vol/pan info to the stream manager; nothing happens
     * when that info is null.
     */
    public void applyTrackVolume() {
        RMVolPanInfo volPan = ProjectManager.getInstance().getVolPanInfo();
        if (volPan != null) {
            int trackCount = volPan.getTrackCount();
            int recSelectedTrack = volPan.getRecordTrack();
            for (int i = 0; i < trackCount; i++) {
                double volume = volPan.getVolume(i);
                getStreamManager().setTrackVolume(i, volume);
                }
            }
        }

    /**
     * Hands a new ImageView and both messages to the tip object and calls it once. It then posts a
     * second call on the same object to uiHandler 1800 ms later.
     */
    public final void showErrorToast(String msg1, String msg2) {
        ImageView imageView = new ImageView(this);

        final f.j.a.e_2 tip = new f.j.a.e_2(this);
        tip.c(imageView);
        tip.e(msg1);
        tip.d(msg2);
        tip.g();

        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tip.a();
            }
        }, 1800L);
    }

    /**
     * Toast must be created on a looper thread, so calls from other threads are posted to
     * uiHandler with a 1 ms delay, while main-thread calls show at once.
     */
    public void showToast(final String msg) {

        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BraviNixActivityOld.this, msg, Toast.LENGTH_SHORT).show();
                }
            }, 1L);
        }
        else {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 显示Export配置面板
     */
    public void showExportDialog(final ExportDoneListener doneListener) {

        RMRange range = getProject().getSelection();
        // Duration is the selection length divided by the project rate, then divided by 44.1 for
        // milliseconds. For example, a selection from 0 to 882000 at rate 1 gives 882000 and then
        // 20000.
        long duration = (long) ((range.selEnd - range.selBegin) / getProject().getRate());
        long durationMs = (long) (duration / 44.1F);
        LayoutInflater factory = (LayoutInflater) getSystemService("layout_inflater");
        final ExportSettingDialog dialog = new ExportSettingDialog(BraviNixActivityOld.this, R.style.FilterGainDialog);
        View filerText = factory.inflate(R.layout.dialog_export_setting, null);
        dialog.addContentView(filerText,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.duration = durationMs;
        dialog.initViews();
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        };
        // The same dismiss handler is given to the dialog and to its close button, if present.
        dialog.cancelListener = cancelListener;
        ImageButton closeButton = dialog.closeButton;
        if (closeButton != null) {
            closeButton.setOnClickListener(cancelListener);
        }

        View.OnClickListener exportListener = new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The chosen format, codec and name are read before dismissing and saving the
                // dialog's settings.
                ExportFormat.FileType fileType = dialog.fileType;
                ExportFormat.Codec codecType =  dialog.codec;
                String fileName =  dialog.getFileName();

                   dialog.dismiss();

                dialog.saveSettings();

                // Only the export directory goes to the exporter; the file name goes to the
                // progress listener.
                String filePath = PathManager.getInstance().getExportDir() + "/";

                RMRange range = getProject().getSelection();
                long duration = (long) ((range.selEnd - range.selBegin) / getProject().getRate());
                long durationMs = (long) (duration / 44.1F);

                // Seeking before start makes the exported audio begin at the selection start;
                // monitoring is then forced off whatever the settings say.
                getStreamManager().seek(range.selBegin);
                applyTrackMute();
                applyTrackVolume();
                getStreamManager().setMonitor(false);

                getStreamManager().start();
                AudioExporter exporter = new AudioExporter(codecType, fileType, filePath, false, duration);
                //Progressbar
                String title = getString(R.string.exporting_audio_file);
                ExportCancelHandler handler = new ExportCancelHandler(BraviNixActivityOld.this, exporter);
                LayoutInflater factory = (LayoutInflater) getSystemService("layout_inflater");
                ProgressPanelDialog progressDialog = new ProgressPanelDialog(BraviNixActivityOld.this, R.style.FilterGainDialog);
                View settingPanel = factory.inflate(R.layout.dialog_progress_rm, null);
                progressDialog.addContentView(settingPanel,
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
                // The dialog is narrowed to 70 percent of its current width; for example, 1000
                // becomes 700.
                params.width = (int) (params.width * 0.7F);
                progressDialog.getWindow().setAttributes(params);
                if (title != null) {
                    Message message = new Message();
                    // The title is stored before message 2 is sent, so the dialog's handler finds
                    // it set.
                    message.what = 2;
                    progressDialog.title = title;
                    progressDialog.handler.sendMessage(message);
                }
                progressDialog.cancelHandler = handler;
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);

                // The progress dialog appears only when the exporter reports a successful start.
                if (exporter.start(new ExportProgressListener(BraviNixActivityOld.this, progressDialog, fileType, fileName, durationMs))) {
                    progressDialog.show();
                }

                    // This dispatch runs after the start attempt whether or not the exporter
                    // started.
                    ExportDoneListener listener = doneListener;
                    if (listener != null) {
                        ExportDoneCallback callback = (ExportDoneCallback) listener;
                        EventCenter.getInstance().dispatch(callback.item, true);
                       }
               }

        };
        Button exportButton = dialog.exportButton;
        if (exportButton != null) {
            exportButton.setOnClickListener(exportListener);
        }
        dialog.show();
    }
    /**
     * Request codes: 233 extracts audio from the first selected file, 234 and 2000 import a file,
     * 2001 ends object editing after the single-track editor returns, and 2002 inserts audio at
     * the head.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 233:
                if (resultCode == RESULT_OK && intent != null) {
                    ArrayList<String> selectedPhotos = new ArrayList<>();
                    // The list extra must be present; only the first selected entry is used.
                    selectedPhotos.addAll(intent.getStringArrayListExtra("SELECTED_PHOTOS"));
                    String filePath = selectedPhotos.get(0);
                    if (!checkAudioFile(filePath)) {
                        return;
                    }

                    // The display name is the part after the last slash; for example,
                    // "/x/y/song.m4a" gives "song.m4a".
                    String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                    String destPath = ProjectManager.getInstance().getProjectDir() + "/"
                            + UUID.randomUUID().toString() + ".aac";

                    if (new File(filePath).exists()) {
                        AudioExtractor worker = new AudioExtractor(filePath, destPath);
                        // A worker that failed at construction is reported and not started.
                        if (worker.failed) {
                            showErrorToast(this.getString(R.string.import_audio_failed), null);
                        } else {
                            String title = this.getString(R.string.extracting_audio_track);
                            ExtractCancelHandler handler = new ExtractCancelHandler(BraviNixActivityOld.this, worker);
                            LayoutInflater factory = (LayoutInflater) getSystemService("layout_inflater");
                            final ProgressPanelDialog dialog = new ProgressPanelDialog(BraviNixActivityOld.this, R.style.FilterGainDialog);
                            View settingPanel = factory.inflate(R.layout.dialog_progress_rm, null);
                            dialog.addContentView(settingPanel,
                                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                            params.width = (int) (params.width * 0.7F);
                            dialog.getWindow().setAttributes(params);
                            if (title != null) {
                                Message message = new Message();
                                message.what = 2;
                                dialog.title = title;
                                dialog.handler.sendMessage(message);
                            }
                            dialog.cancelHandler = handler;
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.show();

                            // The worker starts only after the progress dialog is showing.
                            worker.start(new ExtractProgressListener(BraviNixActivityOld.this, dialog, fileName));

                        }
                    }
                }

                break;
            case 234:
                if (resultCode == RESULT_OK && intent != null) {
                    ArrayList<String> fileList = new ArrayList<>();
                    fileList.addAll(intent.getStringArrayListExtra("SELECTED_DOCS"));
                    importAudioFile(fileList.get(0));
                }
                break;
            case 2000:
                if (resultCode == RESULT_OK && intent != null) {
                    importAudioFile(intent.getStringExtra("audioFile"));
                }
                break;
            case 2001:
                if (getProject() != null) {
                    RMPrj.EndEditObj(getProject().handle);
                }
                break;
            case 2002:
                if (resultCode == RESULT_OK && intent != null) {
                    // The two extras are passed as-is to insertAudio on the active track at the
                    // head position.
                    String fileName = intent.getStringExtra("storageName");
                    String filePath = intent.getStringExtra("markName");
                    if (fileName == null) {
                        return;
                    }

                    if (getProject() == null) {
                        Toast.makeText(this, "Prj is not opend", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    long pos = getProject().getHeadPos();
                    int currTrackId = getProject().getActiveTrack(); // 当前选择的track
                    long insertPos = getProject().insertAudio(fileName, filePath, currTrackId, pos);
                    // A return of 0 is treated as failure; on success the UI is refreshed and
                    // "Notice_Clip_Save_change" is broadcast.
                    if (insertPos == 0){
                        showErrorToast(this.getString(R.string.insert_audio_failed), null);
                    } else{
                        refreshUi();
                        Intent saveIntent = new Intent("Notice_Clip_Save_change");
                        sendBroadcast(saveIntent);
                    }
                }
                break;
            default:
                break;
         }
        }

    /**
     * Validates the file, copies it into the project directory under a random name that keeps the
     * original extension, and decodes the copy behind a progress dialog. The progress listener
     * receives both the copy's path and the original display name.
     */
    public void importAudioFile( String tempPath) {
        Log.e("BraviNix", tempPath);

        if (!checkAudioFile(tempPath)) {
            return;
        }

        PathManager g = PathManager.getInstance();
        // For example, an input ending in ".wav" gives a copy named "<uuid>.wav" in the project
        // directory.
        String ext = g.getExtension(tempPath);
        String dispName = tempPath.substring(tempPath.lastIndexOf("/") + 1);

        String desFileName = ProjectManager.getInstance().getProjectDir() + "/"
                + UUID.randomUUID().toString() + "." + ext;
        if (!new File(tempPath).exists()) {
            return;
        } else {
            FileUtil.copyFile(tempPath, desFileName);

            AudioDecoder audio = new AudioDecoder(desFileName);
            // An undecodable copy stops here with a toast, and no dialog is shown.
            if (!audio.ready) {
                showErrorToast(getString(R.string.can_not_decode_file), null);
                return;
            }

            String title = this.getString(R.string.gen_wav);
            DecodeCancelHandler handler = new DecodeCancelHandler(this, audio);
            LayoutInflater factory = (LayoutInflater) getSystemService("layout_inflater");
            final ProgressPanelDialog dialog = new ProgressPanelDialog(this, R.style.FilterGainDialog);
            View settingPanel = factory.inflate(R.layout.dialog_progress_rm, null);
            dialog.addContentView(settingPanel,
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT));
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = (int) (params.width * 0.7F);
            dialog.getWindow().setAttributes(params);
            if (title != null) {
                Message message = new Message();
                message.what = 2;
                dialog.title = title;
                dialog.handler.sendMessage(message);
            }
            dialog.cancelHandler = handler;
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
            DecodeProgressListener callback = new DecodeProgressListener(this, dialog, desFileName, dispName);

            // Decoding starts after the dialog is shown, so early progress callbacks have a
            // visible dialog.
            audio.start(callback);
        }
    }
    /**
     * Back only closes the overlay; super is not called, so pressing back never finishes the
     * activity here. Visibility 0 is VISIBLE and 8 is GONE.
     */
    @Override
    public void onBackPressed() {

        if (fxBackground.getVisibility() == 0) {
            fxBackground.removeAllViewsInLayout();
            fxBackground.setVisibility(8);
        }

    }

    /**
     * Sets the layout, registers the action receiver, attaches a listener object to every menu,
     * toolbar and track-control button, creates the player and converts the reported output
     * latency into latencyFrames.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_mt_audio_clip);

        fxBackground = (FrameLayout) findViewById(R.id.fxBGViewID);


        // Broadcast receiver for audio route and editing events.
        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        filter.addAction(AudioManager.ACTION_HDMI_AUDIO_PLUG);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);

        //刷新 toolBar
        filter.addAction("PRJEDIT_NEED_REFRSH_TOOLBAR");

        //影响 TrackControl TrackItemView 刷新的事件
        filter.addAction("TRACK_GAIN_OPERATE");
        filter.addAction("TRACK_FADE_OPERATE");
        filter.addAction("TRACK_PAN_STATUS_CHANGE");
        filter.addAction("TRACK_PAN_VOLUME_CHANGE");
        filter.addAction("TRACK_PAN_ADD_TRACK");
        filter.addAction("TRACK_PAN_DEL_TRACK");

        //Monitor页面中的 mic录音状态切换
        filter.addAction("MIC_MONITOR_STATUS_CHANGE");
        filter.addAction("MIC_GAIN_VALUE_CHANGE");
        filter.addAction("MIC_SIMULTOR_STATUS_CHANGE");

        //影响Metronome刷新的事件
        filter.addAction("METRONOME_STATUS_CHANGE");
        filter.addAction("METRONOME_SPEED_CHANGE");
        filter.addAction("METRONOME_BEAT_CHANGE");
        filter.addAction("METRONOME_TYPE_CHANGE");
        filter.addAction("METRONOME_GAIN_CHANGE");

        // Audio Effects
        filter.addAction("TRACK_MT_EFFECT_SETTING_CHANGE");

        actionReceiver = new ClipEditReceiver(this);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(actionReceiver, filter);

        //region Top transport buttons
        menuView = (MTMenuView) findViewById(R.id.menuID);

        menuView.backButton.setOnClickListener(new BackClickListener(this));

        menuView.importButton.setOnClickListener(new ImportClickListener(this));

        menuView.monitorButton.setOnClickListener(new MonitorClickListener(this));

        menuView.playButton.setOnClickListener(new PlayClickListener(this));

        menuView.stopButton.setOnClickListener(new StopClickListener(this));

        menuView.transportButton.setOnClickListener(new TransportClickListener(this));

        menuView.recordButton.setOnClickListener(new RecordClickListener(this));

        menuView.exportButton.setOnClickListener(new ExportClickListener(this));
        //endregion Top transport buttons

        //region Bottom bar
        toolBar = (MTToolBar) findViewById(R.id.toolbarID);
        toolBar.addButton.setOnClickListener(new AddClickListener(this));

        toolBar.editButton.setOnClickListener(new EditClickListener(this));

        toolBar.deleteButton.setOnClickListener(new DeleteClickListener(this));


        toolBar.copyButton.setOnClickListener(new CopyClickListener(this));


        toolBar.pasteButton.setOnClickListener(new PasteClickListener(this));

        toolBar.undoButton.setOnClickListener(new UndoClickListener(this));

        toolBar.mergeButton.setOnClickListener(new MergeClickListener(this));


        toolBar.redoButton.setOnClickListener(new RedoClickListener(this));

        toolBar.splitButton.setOnClickListener(new SplitClickListener(this));

        toolBar.multiSelectButton.setOnClickListener(new MultiSelectClickListener(this));
        //endregion Bottom bar

        trackControl = (MTTrackControl) findViewById(R.id.trackControlID);
        trackControl.setOnOperateListener(new TrackOperateListener(this));

        getSupportActionBar().g();

        // Read audio device info.
        boolean supportLowLantency = getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_AUDIO_LOW_LATENCY);
        boolean supportPro = getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_AUDIO_PRO);

        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        String framesPerBurstStr = am.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
        int oldFramesPerBurst = Integer.parseInt(framesPerBurstStr);

        // Initialize Play.
        player = new AudioPlayer();
        // The playback listener is attached right after the player is created, before any
        // transport call can start it.
        player.listener = new PlaybackListener(this);

        // Read device latency.
        int deviceLatencyMs = 0;
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        try {
            // getOutputLatency is looked up by reflection; when the method is missing or the call
            // fails, the latency stays 0 and latencyFrames becomes 0.
            Method m = audioManager.getClass().getMethod("getOutputLatency", int.class);
            try {
                deviceLatencyMs = (Integer)m.invoke(audioManager, AudioManager.STREAM_MUSIC);
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e2) {
                // Ignore.
            }
        } catch (NoSuchMethodException e1) {
                // Ignore.
        }
        latencyFrames = (int) (deviceLatencyMs * 44.1);

        // Initialize level meter.
        pendingSeekHolder = new LevelMeter(new OutputLevelListener(this));

    }
    /**
     * Shuts the player down before the receiver is unregistered and cleared.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //stop stream and free
        shutdownPlayer(); // Ensure cleanup

        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    /**
     * Saves the cover and closes an open project, then shuts the player down.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);

        if (ProjectManager.getInstance().isProjectOpen()) {
            saveFolderCover();
            ProjectManager.getInstance().closeProject();
            }

        shutdownPlayer(); // Ensure cleanup
    }
    /**
     * The project is saved and closed only when the app has gone to the background, as flagged by
     * BaseActivity.isBackground.
     */
    @Override
    public void onStop() {

        super.onStop();
        if (BaseActivity.isBackground) {
            if (ProjectManager.getInstance().isProjectOpen()) {
                saveFolderCover();
                ProjectManager.getInstance().closeProject();
                }
            }
    }
    /**
     * Acts only on the first focus gain. It lays out and refreshes the UI, then after 100 ms
     * either opens the single-track editor for a single-track project with data (request 2001) or
     * imports the intent's "filePath" file into an empty project.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus || !needsRefresh) {
                return;
            }

          trackControl.updateLayout();
        refreshUi();
        needsRefresh = false;

        RMPrj project = getProject();
        if (project == null) {
            return;
        }

        if (project.hasData()) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (project.isSingleTrack()) {
                        Intent intent = new Intent();
                        intent.setClass(BraviNixActivityOld.this, ClipSingleEditActivity.class);
                        new ActivityLauncher(BraviNixActivityOld.this).startForResult(intent, 2001);
                           }
                    }
            }, 100L);
        } else {
            String audioFile = getIntent().getStringExtra("filePath");
            if (audioFile != null) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        importAudioFile(audioFile);
                        }
                    }, 100L);
                }
            }


        }
    /**
     * Saves a JPEG snapshot of the track view as folder.jpg in the project directory at quality
     * 100. It returns false when no bitmap is produced, no project is open, or writing fails.
     */
    public final boolean saveFolderCover()
    {
        View coverView = trackControl;
        coverView.setDrawingCacheEnabled(true);
        coverView.buildDrawingCache(true);
        Bitmap coverBitmap = coverView.getDrawingCache();
        if (coverBitmap != null) {
            // The cache bitmap belongs to the view and is destroyed when caching is turned off, so
            // a copy is taken first.
            coverBitmap = Bitmap.createBitmap(coverBitmap);
            coverView.setDrawingCacheEnabled(false);
             }

        if (coverBitmap == null) return false;
        if (!ProjectManager.getInstance().isProjectOpen()) return false;

        String fileName = ProjectManager.getInstance().getProjectDir() + "/folder.jpg";
        File coverImage = new File(fileName);
        // try-with-resources closes the stream even on failure; any I/O error is logged and
        // reported as false.
        try (FileOutputStream out = new FileOutputStream(coverImage)) {
            coverBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            } catch (FileNotFoundException e) {
             e.printStackTrace();
            return false;
        } catch (IOException e) {
               e.printStackTrace();
            return false;
    }
        return true;
    }
}
