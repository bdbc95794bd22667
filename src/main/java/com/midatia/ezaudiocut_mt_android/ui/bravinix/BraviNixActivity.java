/*
 * Hosts the multitrack editor screen, reading its project from the app's main engine and driving
 * playback and recording through a bound service binder. onCreate finds the views, binds the
 * service, registers a receiver for audio-route and editor notices, and wires each button to a
 * listener object whose integer code selects the action. The transport methods check
 * RecordServiceBinder.getPlayState(): they start playback and then set state 2, reset the stream
 * in state 2, and call stopRecording in state 3. After each change, refreshAll, updateToolBar and
 * updateMenuView re-derive button states from the project and the engine's playState. Counters
 * (screenshotTaskId, layoutTaskId, recordRequestId) are bumped to outdate work that was posted
 * earlier, and the service is unbound while the single-track editor is open and bound again when
 * it returns.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import app.export.ExportDelegate;
import app.bravinix.BraviNixActionListener;
import app.bravinix.BraviNixListener;
import app.bravinix.BraviNixMenuClickListener;
import app.bravinix.BraviNixRefreshTask;
import app.bravinix.BraviNixTask;
import app.bravinix.DelayedTaskRunnable;
import app.bravinix.EditorServiceConnection;
import app.bravinix.LongBitSet;
import app.bravinix.MoveToggleClickListener;
import app.bravinix.RecordEndHandler;
import app.bravinix.ScreenshotTask;
import app.importaudio.ImportCallback;
import app.importaudio.MessageHandler;
import app.listeners.ActionTask;
import app.permission.AsyncProcess;
import app.permission.NoticeHudManager;
import app.permission.PermissionUtils;
import app.recorder.AudioRecorder;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioDeviceInfo;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.midatia.core.IdCounter;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.core.RMService.RMRecOutputService;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.AppContext;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseProjectOptAcivity;
import com.midatia.ezaudiocut_mt_android.ui.common.RM64UIScrollView;
import com.midatia.ezaudiocut_mt_android.ui.common.RecordRecoveryController;
import com.midatia.ezaudiocut_mt_android.ui.common.Resettable;
import com.midatia.ezaudiocut_mt_android.ui.common.StoreLauncher;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMonitorNavView;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMonitorView;
import com.midatia.ezaudiocut_mt_android.ui.setting.NoticeReceiver;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;
import com.midatia.ezaudiocut_mt_android_cn.R;

import recservice.RecordServiceBinder;


import ads.AdManager;

import audio.tasks.TypedWrapper;

import util.ActivityUtils;

import util.DimenUtil;

import dialog.LoadingDialog;

import popup.ClipEditPopupWindow;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * reset() from Resettable only re-runs refreshAll, so anything reset externally is redrawn from
 * the current project state.
 */
public class BraviNixActivity extends BaseProjectOptAcivity implements Resettable {

    public static final int DEFAULT_MODE;

    public MTMenuView menuView;
    public MTToolBar toolBar;
    public MTFlagToolView flagToolView;
    public MTTrackControl trackControl;
    /**
     * Set when the single-track editor is launched and cleared by restoreInteraction; while true,
     * openSingleEdit refuses a second launch.
     */
    public boolean transitionPending;

    public FrameLayout fxBGView;
    public View autoSaveIndicator;

    public ClipEditPopupWindow clipPopup;

    /**
     * onWindowFocusChanged sizes the tracks and starts recovery or auto-import only while this is
     * true; the shown code clears it only when trackControl is null.
     */
    public boolean firstFocus = true;
    /**
     * Persisted through onSaveInstanceState and restored in onRestoreInstanceState; when true, the
     * focus handler skips importing the intent's filePath.
     */
    public boolean loadAudioOnCreate = false;
    /**
     * Weak reference to the monitor navigation view; refreshMonitorView does nothing while it or
     * its referent is null.
     */
    public WeakReference monitorNavRef = null;
    public ExportDelegate exportDelegate;
    public RecordRecoveryController recordRecovery;

    public RecordEndHandler animatorState;
    public ClipEditPopupWindow trackPopup;
    public EditOperateSettingView operateSettingView = null;
    /**
     * Main-looper handler used for the delayed refresh and import tasks; built in the constructor
     * so it exists before onCreate.
     */
    public final Handler mainHandler;
    /**
     * Service binder used by every transport method; each method null-checks it, and
     * unbindPlaybackService sets it back to null.
     */
    public RecordServiceBinder recordService;
    /**
     * Bumped by each prepareRecording call, which passes the new value to LongBitSet, and also by
     * onStop, so an id captured earlier no longer equals the current value.
     */
    public long recordRequestId;
    /**
     * Compared by identity in unbindPlaybackService, so only this instance's listener is detached
     * from the engine; onCreate gives trackControl a separate BraviNixListener.
     */
    public final BraviNixListener serviceListener;
    public final EditorServiceConnection serviceConnection;
    public NoticeReceiver noticeReceiver;
    public boolean actionPending = false;
    public LoadingDialog projectHud = null;

    public boolean destroyed = false;
    /**
     * Compared with the id handed to captureProjectScreenshot; onDestroy increments it so that
     * captures still queued are dropped.
     */
    public long screenshotTaskId = 0;
    /**
     * Incremented on each configuration change and in onDestroy, so only the newest delayed layout
     * task carries the current id.
     */
    public long layoutTaskId = 0;

    public BraviNixActivity() {
        Handler handler = new Handler(Looper.getMainLooper(), new MessageHandler(4));
        this.mainHandler  = handler;
        this.serviceListener = new BraviNixListener(this);
        this.serviceConnection = new EditorServiceConnection(this);
    }

    // 光标不在可见区域时，滚动可见区域使光标可见
    public static void ensureCursorVisible(BraviNixActivity activity) {
        // Does nothing while the user is touching the wave view or a scroll is running, so the
        // page is never moved under a gesture.
        RM64UIScrollView scrollView = activity.trackControl.wavView;
        if (!scrollView.touching && !scrollView.isScrollInProgress()) {
            long cursor = currentProject().getHeadCursor();
            long visibleStart = currentProject().getPageBegin();
            long visibleLength = currentProject().getPageRange();
            // The upper test uses >, so a cursor exactly at visibleStart + visibleLength still
            // counts as visible.
            if (cursor < visibleStart || cursor > visibleStart + visibleLength) {
                long total = currentProject().getTrackLen();
                // The cursor becomes the new left edge unless that would run past the track end.
                // Example: total 1000, page 200, cursor 900 gives 1100 > 1000, so start is 800.
                // When total < page the result is negative and is clamped to 0.
                long start = Math.max(0L, cursor + visibleLength > total ? total - visibleLength : cursor);
                currentProject().setPageBegin(start);
                activity.trackControl.scrollToPageBegin();
                activity.refreshAll();
            }
        }
    }

    /**
     * Can return null when no project is open, so callers check the result; the engine itself is
     * dereferenced without a check.
     */
    public static RMPrj currentProject() {
        return EZAudioCutMTAPP.instance.mainEngine.getProject();
    }
    public static RMStreamManager currentStreamManager() {
        RMPrj prj = currentProject();
        if (prj == null) {
            return null;
        } else {
            return prj.getStreamManager();
        }
    }

    /**
     * Redraws toolbar, menu, tracks and time text, then zeroes both VU meters, which are driven
     * only while audio runs.
     */
    public final void refreshAll() {
        updateToolBar();
        updateMenuView();
        trackControl.refreshTrack();
        updateTimeText();
        setMeterLevels((short)0,(short)0);
    }

    static {
        DEFAULT_MODE = 0;
    }

    @Override
    public final void reset() {
        refreshAll();
    }

    /**
     * Fills the monitor view from live routing: each device name falls back to an empty string
     * when the recorder, AudioRecord, output, AudioTrack or routed device is null.
     */
    public final void refreshMonitorView() {
        Reference navRef = this.monitorNavRef;
        if (navRef != null) {
            RMMonitorNavView view = (RMMonitorNavView) navRef.get();
            if (view != null) {
                RecordServiceBinder engine = this.recordService;
                String micName = "";
                if (engine != null) {
                    AudioRecorder recorder = engine.recordSegment;
                    if (recorder != null) {
                        AudioRecord audioRecord = recorder.audioRecord;
                        AudioDeviceInfo routedDevice;
                        if (audioRecord != null) {
                            routedDevice = audioRecord.getRoutedDevice();
                        } else {
                            routedDevice = null;
                        }
                        if (routedDevice != null) {
                            micName = new AppContext(engine.outputService, 3).getDeviceName(routedDevice);
                        }
                    }
                }
                view.getMonitorView().setMicDeviceName(micName);
                RMMonitorView monitorView = view.getMonitorView();
                monitorView.getClass();
                PresetSettings presetSetting = PresetSettings.instance;
                // The saved output switch state is forced off when RMMonitorView reports no
                // external audio device, even if the preference is true.
                boolean isMicphoneOn = ((SharedPreferences) presetSetting.prefs).getBoolean("isMicphoneOut", false);
                if (!RMMonitorView.hasExternalAudioDevice(monitorView.getContext())) {
                    isMicphoneOn = false;
                }

                // 设置麦克风输出开关
                monitorView.micSettingView.micMonitorView.monitorDeviceSwitch.switchView.setChecked(isMicphoneOn);

                /* ===== 设置输出设备名称 ===== */
                RecordServiceBinder engine3 = this.recordService;
                String outputName = "";
                if (engine3 != null) {
                    com.midatia.core.rmaudio.AudioOutput output = engine3.audioOutput;
                    if (output != null) {
                        AudioTrack track = output.track;
                        AudioDeviceInfo device = track != null ? track.getRoutedDevice() : null;
                        if (device != null) {
                            outputName = new AppContext(engine3.outputService, 3).getDeviceName(device);
                        }
                    }
                }
                view.getMonitorView().setOutputDeviceName(outputName);

                RMMonitorView monitorView1 = view.getMonitorView();
                // Both mic meters start at zero, and the system delay slider shows the saved
                // "DeviceRecSystemDelayMS" value, defaulting to 0.
                monitorView1.micSettingView.micMonitorView.leftMeter.setPcm(0);
                monitorView1.micSettingView.micMonitorView.rightMeter.setPcm(0);
                RMMonitorView monitorView2 = view.getMonitorView();
                monitorView2.getClass();
                PresetSettings presetSetting1 = PresetSettings.instance;
                int dt = ((SharedPreferences) presetSetting1.prefs).getInt("DeviceRecSystemDelayMS", 0);
                monitorView2.micSettingView.systemTimeSlider.setMS(dt);
            }
        }
    }

    public final void updateTimeText() {
        String timeText;
        if (currentProject() == null) {
            return;
        } else {
            // The head cursor is divided by 44.1 and truncated before formatting; for example, a
            // cursor of 441000 passes 10000 to formatTime.
            timeText = ActivityUtils.formatTime((long) (currentProject().getHeadCursor() / 44.1));
            menuView.vuTimeView.timeText.setText(timeText);
        }
    }

    public final void updateToolBar() {
        // Every edit button needs an open project, that operation's can* check on the project, and
        // isBusy() false. Insert needs only the last.
        toolBar.insertButton.setEnabled(!this.isBusy());
        toolBar.editButton.setEnabled(this.canEditClips());

        toolBar.copyButton.setEnabled(currentProject() != null && currentProject().canCopy() && !this.isBusy());
        toolBar.cutButton.setEnabled(currentProject() != null && currentProject().canCopy() && !this.isBusy());
        toolBar.pasteButton.setEnabled(currentProject() != null && currentProject().canPaste() && !this.isBusy());
        toolBar.deleteButton.setEnabled(currentProject() != null && currentProject().canCopy() && !this.isBusy());
        toolBar.splitButton.setEnabled(currentProject() != null && currentProject().canSplit() && !this.isBusy());
        toolBar.mergeButton.setEnabled(currentProject() != null && currentProject().canMerge() && !this.isBusy());
        toolBar.undoButton.setEnabled(currentProject() != null && currentProject().canUndo() && !this.isBusy());
        toolBar.redoButton.setEnabled(currentProject() != null && currentProject().canRedo() && !this.isBusy());
        toolBar.moreButton.setEnabled(this.canEditClips());

        boolean canEdit;
        if (!this.isBusy()) {
            canEdit = true;
        } else {
            canEdit = false;
        }
        boolean textEnabled;
        // The marker button stays enabled in mode 3, where isBusy() is always true, so markers
        // remain available while that mode runs.
        if (getRecordMode() == 3) {
            textEnabled = true;
        } else {
            textEnabled = this.isBusy();
            textEnabled = !textEnabled;
        }
        flagToolView.makerButton.setEnabled(textEnabled);
        flagToolView.leftFollowButton.setEnabled(canEdit);
        flagToolView.rightFollowButton.setEnabled(canEdit);
        flagToolView.multiSelectButton.setEnabled(canEdit);


        // textEnabled is reused here to hold the multi-select state, which sets both the selected
        // flag and the highlight background.
        textEnabled = trackControl.getbMutiSel();
        flagToolView.multiSelectButton.setSelected(textEnabled);

        int clearColor = ContextCompat.getColor(this, R.color.clearColor);
        int appblue = ContextCompat.getColor(this, R.color.coloriOSBlue_Disable);
        int color = textEnabled? appblue : clearColor;

        flagToolView.multiSelectButton.setBackgroundColor(color);
    }

    public final void updateMenuView() {
        boolean viewEnabled;
        // Mode 2 or 3 selects the play button and shows stop in place of back; only mode 3 selects
        // the record button.
        menuView.playButton.setSelected(getRecordMode() == 2 || getRecordMode() == 3);
        menuView.recButton.setSelected(this.getRecordMode() == 3);
        if (getRecordMode() == 2 || getRecordMode() == 3) {
            viewEnabled = true;
        } else {
            viewEnabled = false;
        }
        menuView.backButton.setVisibility(viewEnabled ? View.INVISIBLE : View.VISIBLE);
        menuView.stopButton.setVisibility(viewEnabled ? View.VISIBLE : View.INVISIBLE);
        menuView.saveButton.setEnabled(!trackControl.getInOperate());
        RMRange mark;
        viewEnabled = false;
        if (currentProject() != null) {
            mark = currentProject().getSelRange();
            // Export needs a selection of positive length: with selBegin 100 and selEnd 100 the
            // difference is 0 and the button stays disabled. It is also disabled while an
            // operation runs.
            if (mark.selEnd - mark.selBegin > 0L && !trackControl.getInOperate()) {
                viewEnabled = true;
            }
        }
        menuView.exportButton.setEnabled(viewEnabled);
    }

    public final int getRecordMode() {
        // Reads the main engine's playState field; the transport methods use the static
        // RecordServiceBinder.getPlayState() instead.
        return EZAudioCutMTAPP.instance.mainEngine.playState;
    }

    /**
     * Hides the auto-save indicator when it exists, then detaches and unbinds the service. It runs
     * when the single-track editor opens and in onDestroy.
     */
    public final void releaseRecordService() {
        if (autoSaveIndicator == null) {
            this.unbindPlaybackService();
        } else {
            this.autoSaveIndicator.setVisibility(View.GONE);
            this.unbindPlaybackService();
        }
    }

    public final void unregisterNoticeReceiver() {
        NoticeReceiver receiver = this.noticeReceiver;
        // The field is cleared before unregistering, so a repeated call returns early; if the
        // system still reports the receiver as unregistered, the IllegalArgumentException is only
        // logged.
        this.noticeReceiver = null;
        if (receiver == null) {
            return;
        }

        try {
            this.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Log.w("BraviNixActivity", "Editor receiver was already unregistered", e);
        }
    }

    public final boolean canEditClips() {
        // Clip editing needs at least one record in the project in addition to the busy check.
        return currentProject() != null && currentProject().getRecordCount() != 0 && !this.isBusy();
    }


    public final boolean isBusy() {
        // Busy means a track operation, a recording flag on the track control, mode 3, or a
        // project that is still processing.
        return trackControl.getInOperate() || trackControl.inRecord || getRecordMode() == 3 || currentProject() != null && currentProject().isProcessing();
    }

    public final void captureProjectScreenshot(long taskID,  LoadingDialog dialog) {
        // Only the capture whose id still matches runs; onDestroy increments screenshotTaskId,
        // which drops captures that were queued earlier.
        if (taskID != screenshotTaskId) return;
        if (!this.isUiActive()) {
            return;
        }

        View view = trackControl;
        Bitmap bitmap = null;
        // A view of zero width or height, or a failed draw or allocation, leaves bitmap null. The
        // task is still started, and saveScreenshot returns at once for a null bitmap.
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            try {
                bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);
            } catch (RuntimeException | OutOfMemoryError e) {
                Log.e("ProjectScreenshot", "Capture project screenshot failed", e);
                bitmap = null;
            }
        }

        EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
        File file = null;
        // The target is "folder.jpg" in the project directory only while the engine reports an
        // open project; otherwise file stays null and nothing is written.
        if (app.mainEngine.isOpen()) {
            file = new File(app.mainEngine.getProjectDir(), "folder.jpg");
        }
        ScreenshotTask screenshotTask = new ScreenshotTask(this, bitmap, file, taskID, dialog);
        AsyncProcess process = new AsyncProcess(null, screenshotTask);
        process.start();
    }

    public static void saveScreenshot(Bitmap bitmap, File targetFile) {
        // Holding the StoreLauncher class lock serialises all saves that synchronise on it, so two
        // writers never share the same temp file.
        synchronized (StoreLauncher.class) {
            if (bitmap == null || bitmap.isRecycled() || targetFile == null) {
                return;
            }

            File targetParent = targetFile.getParentFile();
            if (targetParent == null
                    || (!targetParent.isDirectory() && !targetParent.mkdirs())) {
                Log.e("ProjectScreenshot", "Create screenshot directory failed: " + targetFile);
                return;
            }

            // Writes go to a sibling temp file first (folder.jpg becomes folder.jpg.tmp), so the
            // target is only replaced by a complete file. A stale temp file that cannot be deleted
            // aborts the save.
            File tempFile = new File(targetParent, targetFile.getName() + ".tmp");
            if (tempFile.exists() && !tempFile.delete()) {
                Log.e("ProjectScreenshot", "Delete stale screenshot temp file failed: " + tempFile);
                return;
            }

            boolean saved = false;
            try {
                try (FileOutputStream out = new FileOutputStream(tempFile)) {
                    // compress returning false is turned into an IOException so that the finally
                    // block removes the partial temp file; the data is flushed and synced to disk
                    // before the stream closes.
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                        throw new IOException("Bitmap.compress returned false");
                    }
                    out.flush();
                    out.getFD().sync();
                }
                if (!tempFile.isFile() || tempFile.length() <= 0L) {
                    throw new IOException("Temporary screenshot is empty");
                }
                // The move is atomic where the filesystem supports it; otherwise it falls back to
                // a plain replacing move.
                try {
                    Files.move(tempFile.toPath(), targetFile.toPath(),
                            StandardCopyOption.ATOMIC_MOVE,
                            StandardCopyOption.REPLACE_EXISTING);
                } catch (AtomicMoveNotSupportedException ignored) {
                    Files.move(tempFile.toPath(), targetFile.toPath(),
                            StandardCopyOption.REPLACE_EXISTING);
                }
                saved = targetFile.isFile() && targetFile.length() > 0L;
            } catch (IOException | RuntimeException e) {
                Log.e("ProjectScreenshot", "Save project screenshot failed: " + targetFile, e);
            } finally {
                // On any failure the temp file is removed; a failed delete is only logged, and the
                // next save tries again to delete the stale file.
                if (!saved && tempFile.exists() && !tempFile.delete()) {
                    Log.w("ProjectScreenshot", "Delete failed screenshot temp file failed: " + tempFile);
                }
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Return from ClipSingleEditActivity, started by openSingleEdit. This branch runs for
            // every result code, unlocks the UI and binds the service again, because it was
            // unbound when the editor opened.
            case 2001: {
                boolean hasRecords = false;
                RMPrj prj = currentProject();
                // Back in the multitrack view: the single-track edits become one undo step.
                if (prj != null) {
                    prj.exitSingleTrackMode();
                }
                if (prj != null && prj.getRecordCount() != 0) {
                    hasRecords = true;
                }

                restoreInteraction();
                Intent intent = new Intent(this, RMRecOutputService.class);

                try {
                    this.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                } catch (IllegalArgumentException e) {
                    Log.e("EZAudioCut-MT", "Bind Play Service Failed!");
                }

                // With records present the screen is refreshed three times: at once, after the
                // next layout pass through trackControl.post, and again 80 ms later on the main
                // handler.
                if (hasRecords)
                {
                    refreshAll();
                    View view = trackControl;
                    if (view != null) {
                        view.post(new BraviNixRefreshTask(this, 1));
                    }
                    Handler handler = mainHandler;
                    BraviNixRefreshTask refresh = new BraviNixRefreshTask(this, 0);
                    handler.postDelayed(refresh, 80L);
                }

                break;
            }
            // Result of ImportAudioActivity: the returned file is inserted at the head cursor
            // under a fresh object id. A returned record id of 0 means failure and shows a notice;
            // on success the change is broadcast.
            case 2002: {
                if (resultCode == RESULT_OK && data != null) {
                    String localPath = data.getStringExtra("storageName");
                    String markName = data.getStringExtra("markName");

                    if (localPath != null) {
                        if (currentProject() != null) {
                            long cursor = currentProject().getHeadCursor();
                            int newOID = currentProject().newObjectId();
                            long newRID = currentProject().insertAudio(localPath, markName, newOID, cursor);
                            if (newRID == 0) {
                                NoticeHudManager.show(this, getString(R.string.insert_audio_failed), null);
                            } else {
                                refreshAll();
                                Intent intent = new Intent("Notice_Clip_Save_change");
                                this.sendBroadcast(intent);
                            }
                            return;
                        } else {
                            Toast.makeText(this, "Prj is not opend", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                break;
            }
        }

    }

    /**
     * super is never called, so Back never closes this screen here; it only empties and hides the
     * effects overlay when that overlay is visible.
     */
    @Override
    public final void onBackPressed() {
        if (this.fxBGView.getVisibility() == View.VISIBLE) {
            this.fxBGView.removeAllViewsInLayout();
            fxBGView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Each change takes a new id; the DelayedTaskRunnable posted 48 ms later carries it, so a
        // task from an earlier rotation holds an outdated value.
        long taskID = (layoutTaskId += 1);
        View view = this.findViewById(android.R.id.content);
        if (view != null) {
            view.requestLayout();
            view.invalidate();
        }

        View child = this.trackControl;
        if (child == null) {
            return;
        } else {
            child.requestLayout();
            this.trackControl.postDelayed(new DelayedTaskRunnable(this, taskID,0), 48L);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_mt_audio_clip);
        applyUnifiedBottomBarColor(R.color.RMSTUDIO_TRACKBG);

        FrameLayout view = (FrameLayout)this.findViewById(R.id.fxBGViewID);
        fxBGView = view;
        this.autoSaveIndicator = findViewById(R.id.recordAutoSaveIndicatorID);

        // bindService returns at once; the connection callbacks arrive later on the main thread. A
        // bind failure is only logged, which leaves recordService null and the transport methods
        // inactive.
        Intent intent = new Intent(this, RMRecOutputService.class);
        try {
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (IllegalArgumentException e) {
            Log.e("EZAudioCut-MT", "Bind Play Service Failed!");
        }

        // The filter mixes system audio-route broadcasts (noisy output, HDMI and headset plug)
        // with the app's own editor, mic and metronome notices, all handled by one NoticeReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.AUDIO_BECOMING_NOISY");
        filter.addAction("android.media.action.HDMI_AUDIO_PLUG");
        filter.addAction("android.intent.action.HEADSET_PLUG");

        filter.addAction("PRJEDIT_NEED_REFRSH_TOOLBAR");

        filter.addAction("TRACK_GAIN_OPERATE");
        filter.addAction("TRACK_FADE_OPERATE");
        filter.addAction("TRACK_PAN_STATUS_CHANGE");
        filter.addAction("TRACK_PAN_VOLUME_CHANGE");

        filter.addAction("TRACK_PAN_ADD_TRACK");
        filter.addAction("TRACK_PAN_DEL_TRACK");
        filter.addAction("MIC_MONITOR_STATUS_CHANGE");
        filter.addAction("MIC_GAIN_VALUE_CHANGE");
        filter.addAction("MIC_SIMULTOR_STATUS_CHANGE");

        filter.addAction("METRONOME_STATUS_CHANGE");
        filter.addAction("METRONOME_SPEED_CHANGE");
        filter.addAction("METRONOME_BEAT_CHANGE");
        filter.addAction("METRONOME_TYPE_CHANGE");
        filter.addAction("METRONOME_GAIN_CHANGE");
        filter.addAction("TRACK_MT_EFFECT_SETTING_CHANGE");

        NoticeReceiver receive = new NoticeReceiver(7, this);

        noticeReceiver = receive;
        // From API 33 the receiver is not exported; system audio broadcasts and the app's own
        // notices still arrive. Below that, the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(noticeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(noticeReceiver, filter);
        }

        MTMenuView menu = this.findViewById(R.id.menuID);
        menuView = menu;
        // The integer passed to each listener selects the action it performs; save and export use
        // BraviNixTask, and each menu, toolbar and flag button below gets its own code.
        menu.saveButton.setOnClickListener(new BraviNixTask(this, 1));
        menuView.filterButton.setOnClickListener(new BraviNixMenuClickListener(this, 19));
        menuView.headphoneButton.setOnClickListener(new BraviNixMenuClickListener(this, 0));
        menuView.backButton.setOnClickListener(new BraviNixMenuClickListener(this, 1));
        menuView.stopButton.setOnClickListener(new BraviNixMenuClickListener(this, 2));
        menuView.playButton.setOnClickListener(new BraviNixMenuClickListener(this, 3));
        menuView.recButton.setOnClickListener(new BraviNixMenuClickListener(this, 4));
        menuView.exportButton.setOnClickListener(new BraviNixTask(this, 0));

        MTToolBar toolbar = this.findViewById(R.id.toolbarID);
        toolBar = toolbar;
        toolBar.insertButton.setOnClickListener(new BraviNixMenuClickListener(this, 5));
        toolBar.editButton.setOnClickListener(new BraviNixMenuClickListener(this, 6));
        toolBar.deleteButton.setOnClickListener(new BraviNixMenuClickListener(this, 7));
        toolBar.cutButton.setOnClickListener(new BraviNixMenuClickListener(this, 8));
        toolBar.copyButton.setOnClickListener(new BraviNixMenuClickListener(this, 9));
        toolBar.pasteButton.setOnClickListener(new BraviNixMenuClickListener(this, 10));
        toolBar.splitButton.setOnClickListener(new BraviNixMenuClickListener(this, 11));
        toolBar.mergeButton.setOnClickListener(new BraviNixMenuClickListener(this, 12));
        toolBar.undoButton.setOnClickListener(new BraviNixMenuClickListener(this, 13));
        toolBar.redoButton.setOnClickListener(new BraviNixMenuClickListener(this, 14));
        toolBar.moreButton.setOnClickListener(new BraviNixMenuClickListener(this, 15));

        int clearColor = ContextCompat.getColor(this, R.color.clearColor);
        int appblue = ContextCompat.getColor(this, R.color.coloriOSBlue_Disable);

        MTFlagToolView flagView = this.findViewById(R.id.flagToolID);
        flagToolView = flagView;
        flagToolView.makerButton.setOnClickListener(new BraviNixMenuClickListener(this, 16));
        // The follow toggles receive the highlight and clear colours so they can paint their own
        // state; 0 and 1 distinguish left from right.
        flagToolView.leftFollowButton.setOnClickListener(new MoveToggleClickListener(this, appblue, clearColor,0 ));
        flagToolView.rightFollowButton.setOnClickListener(new MoveToggleClickListener(this, appblue, clearColor,1 ));
        flagToolView.multiSelectButton.setOnClickListener(new BraviNixMenuClickListener(this, 17));
        flagToolView.settingButton.setOnClickListener(new BraviNixMenuClickListener(this, 18));

        MTTrackControl control = this.findViewById(R.id.trackControlID);
        trackControl = control;
        trackControl.setOnOperateListener(new BraviNixListener(this));

        getSupportActionBar().hide();
    }

    @Override
    public final void onDestroy() {
        // The destroyed flag and both task ids change first, so any screenshot, layout or UI
        // callback that runs during teardown already sees the activity as gone or outdated.
        destroyed = true;
        ++screenshotTaskId;
        ++layoutTaskId;

        ExportDelegate export = exportDelegate;
        if (export != null) {
            export.onActivityTeardown(this);
            this.exportDelegate = null;
        } else {
            // Without its own delegate, the global export session is read under sessionLock and
            // torn down only when its activity reference points to this instance.
            ExportDelegate session;
            synchronized (ExportDelegate.sessionLock) {
                session = ExportDelegate.current;
            }
            if (session != null && session.activityRef.get() == this) {
                session.onActivityTeardown(this);
            }
        }

        RecordRecoveryController recovery = this.recordRecovery;
        if (recovery != null) {
            recovery.release();
            this.recordRecovery = null;
        }

        RecordEndHandler animState = this.animatorState;
        if (animState != null) {
            animState.release();
            this.animatorState = null;
        }

        // The receiver, HUD and service are released after super.onDestroy; releaseRecordService
        // may try to unbind a service already unbound by openSingleEdit, and that failure is
        // caught and logged.
        super.onDestroy();

        this.unregisterNoticeReceiver();
        this.dismissProjectHud(this.projectHud);
        this.releaseRecordService();
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.loadAudioOnCreate = savedInstanceState.getBoolean("loadAudioOnCreate",false);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("loadAudioOnCreate", loadAudioOnCreate);
    }

    @Override
    public final void onStop() {
        // Outdates any recording request id taken before the activity stopped.
        ++recordRequestId;
        super.onStop();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            return;
        } else if (!firstFocus) {
            return;
        } else {
            MTTrackControl control = trackControl;
            // Track height is half of the free track area in dp. For example 360 dp gives 180,
            // which is applied; 500 dp gives 250, capped to 150; 90 or less keeps the current
            // height. Note the drop from 199 to 150 at 200.
            int ph = control.trackView.getHeight() - (int)control.getPanAddHeight();
            int tDpHeight = DimenUtil.pxToDip(ph, control.getContext()) / 2;
            if (tDpHeight <= 90) {

            } else if (tDpHeight < 200) {
                control.setTrackDipHeight(tDpHeight);
            } else {
                control.setTrackDipHeight(150);
            }

            View content = trackControl;
            if (content == null) {
                firstFocus = false;
            } else {
                content.post(new BraviNixRefreshTask(this, 3));
            }

            RMPrj prj = currentProject();
            if (prj == null) {
                return;
            } else if (prj.isProcessing()) {
                Handler handler = this.mainHandler;
                Runnable find = new BraviNixRefreshTask(this, 2);
                handler.postDelayed(find, 100L);
            } else {
                // The recovery controller is created lazily and reused, then started on every pass
                // that reaches this branch.
                if (this.recordRecovery == null) {
                    this.recordRecovery = new RecordRecoveryController(this, false);
                }

                RecordRecoveryController recovery = this.recordRecovery;
                recovery.startRecovery();

                // An audio path passed in the launching intent is imported automatically 100 ms
                // later, unless loadAudioOnCreate was restored as true.
                String filePath = this.getIntent().getStringExtra("filePath");
                String markName = this.getIntent().getStringExtra("markName");
                if (filePath == null) {
                    return;
                } else if (this.loadAudioOnCreate) {
                    return;
                } else {
                    Handler handler = this.mainHandler;
                    Runnable export = new ActionTask(this, filePath, markName, 7);
                    handler.postDelayed(export, 100L);
                }
            }
        }

    }

    public final void dismissProjectHud(LoadingDialog dialog) {
        if (dialog != null) {
            // Dismiss errors are logged rather than thrown so teardown continues.
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (RuntimeException e) {
                Log.e("BraviNixActivity", "Dismiss project HUD failed", e);
            }

            // The field is cleared only when it still holds this dialog, so a newer HUD shown in
            // the meantime keeps its reference.
            if (this.projectHud == dialog) {
                this.projectHud = null;
            }
        }
    }

    /**
     * 恢复编辑器交互。
     */
    public final void restoreInteraction() {
        // Reverses the locks set by openSingleEdit: clears transitionPending and re-enables
        // paging, touch and transitions on the track control. The toolbar is refreshed only while
        // the UI is active.
        this.transitionPending = false;

        if (trackControl != null) {
            trackControl.setPageRefreshLocked(false);
            trackControl.setEnabled(true);
            trackControl.setTransitionInteractionLocked(false);
        }
        if (isUiActive()) {
            updateToolBar();
        }
    }

    public final boolean isUiActive() {
        // Combines the field set at the start of onDestroy with the system's finishing and
        // destroyed flags.
        if (this.destroyed || this.isFinishing() || this.isDestroyed()) {
            return false ;
        } else {
            return true;
        }
    }

    public final void openImportAudio(String filePath, String markName, boolean auto) {
        Intent intent = new Intent();
        intent.setClass(this, ImportAudioActivity.class);;
        // The rapid-insert extras are added only in auto mode; the result comes back to the 2002
        // branch of onActivityResult.
        if (auto) {
            intent.putExtra("RapidInsertLocalPath", filePath);
            intent.putExtra("RapidInsertMarkName", markName);
        }
        this.startActivityForResult(intent, 2002);
    }

    public final void togglePlayback() {
        if (this.trackControl.getInOperate()) {
            return;
        } else if (currentProject() == null) {
            return;
        }
        // Playback continues only when the notification permission check returns true; the
        // listener with code 1 is handed over for the other case.
        boolean canContinue = PermissionUtils.requestNotificationPermission(this, new BraviNixActionListener(this, 1));
        if (canContinue) {
            if (this.recordService != null) {
                int playState = RecordServiceBinder.getPlayState();
                // From state 1, playback starts with a fresh IdCounter id and the current elapsed
                // time. State 2 is set only when the foreground notification also starts;
                // otherwise the stream is stopped again.
                if (playState== 1) {
                    RecordServiceBinder engine = this.recordService;
                    if (engine != null) {
                        boolean play = engine.startPlayStream(false, IdCounter.counter.incrementAndGet(), SystemClock.elapsedRealtimeNanos());
                        if (play) {
                            boolean running = engine.startForegroundNotification(false);
                            if (running) engine.setPlayState(2); else engine.stopPlayStream();
                        }
                    }
                } else if (playState == 2) {
                    RecordServiceBinder engine = this.recordService;
                    if (engine != null) engine.resetStream();
                } else if (playState == 3) {
                    RecordServiceBinder engine = this.recordService;

                    // 先停止录音
                    if (engine != null) engine.stopRecording(false, false, null);

                    this.trackControl.setInRecord(false);
                    refreshAll();

                    // 再开始播放
                    engine = this.recordService;
                    if (engine != null) {
                        boolean play = engine.startPlayStream(false, IdCounter.counter.incrementAndGet(), SystemClock.elapsedRealtimeNanos());
                        if (play) {
                            boolean running = engine.startForegroundNotification(false);
                            if (running) engine.setPlayState(2); else engine.stopPlayStream();
                        }
                    }
                }
            }

            // The menu, toolbar and meters are refreshed even when no binder is connected, so the
            // buttons match whatever state the engine reports.
            this.updateMenuView();
            this.updateToolBar();
            this.setMeterLevels((short)0, (short)0);
        }
    }

    public final void record() {
        // isBusy() is checked first, which also returns early in mode 3, before the notification
        // permission request.
        if (this.isBusy()) {
            return;
        } else if (currentProject() == null) {
            return;
        }
        boolean canConcinue = PermissionUtils.requestNotificationPermission(this, new BraviNixActionListener(this, 2));
        if (canConcinue) {
            if (this.recordService != null) {
                int playState = RecordServiceBinder.getPlayState();
                if (playState == 1) {
                    this.prepareRecording(); // 开始录音
                } else if (playState == 2) {
                    RecordServiceBinder engine = this.recordService;
                    if (engine != null) engine.resetStream();
                    this.prepareRecording();
                } else if (playState == 3) {
                    return;
                }
            }

            this.updateMenuView();
            this.updateToolBar();
        }
    }

    public final void prepareRecording() {
        // Needs the microphone permission; the listener with code 0 is handed over when the check
        // does not return true.
        boolean canConcinue = PermissionUtils.requestMicPermission(this, new BraviNixActionListener(this, 0));
        if (canConcinue) {
            long taskID = ++recordRequestId;
            RecordServiceBinder engine  = this.recordService;
            if (engine == null) {
                return;
            } else {
                // The selection object and operation listener are built with the new request id
                // before the scheduled check, which returns early if the engine already has work
                // scheduled.
                LongBitSet deferredSelection = new LongBitSet(this, taskID);
                BraviNixListener operator = new BraviNixListener(this);
                synchronized (engine) {
                    if (engine.scheduled) {
                        return;
                    }
                }

                int state1 = RecordServiceBinder.getPlayState();
                if (state1 == 2) {
                    engine.resetStream();
                }

                // The engine generation is read under the engine lock and passed to ImportCallback
                // together with the request id.
                long generation = 0L;
                synchronized (engine) {
                    generation = engine.generation;
                }

                RMPrj prj = RecordServiceBinder.currentProject();
                if (prj == null) {
                    Log.e("RMRecService", "录音开始前 autosave 同步失败");
                    return;
                } else {
                    com.midatia.core.RMRecordInfo.RecordSaver saver = prj.recordSaver;
                    ImportCallback callback = new ImportCallback(engine, prj, generation, deferredSelection, operator, 1);
                    // The compare-and-set lets only one prepare task hold the saver's active flag.
                    // If the saver is cancelled after the flag is taken, or the submit throws, the
                    // flag is set back to false; otherwise the method returns with the flag still
                    // set.
                    if (!saver.cancelled.get() && saver.active.compareAndSet(false, true)) {
                        try {
                            synchronized (saver.futureLock) {
                                if (!saver.cancelled.get()) {
                                    saver.prepareFuture = saver.saveExecutor.submit(new ActionTask(saver, prj, callback, 3));
                                    return;
                                }
                                saver.active.set(false);
                            }
                        } catch (RuntimeException e) {
                            saver.active.set(false);
                            Log.e("RMRecordSave", "无法启动录音准备任务", e);
                        }
                    }
                    // Reached when the saver is cancelled or already active, or when starting the
                    // task failed.
                    Log.e("RMRecService", "录音准备任务正在进行或无法启动");
                }
            }
        }
    }

    /**
     * State 1 returns without refreshing the UI; state 2 resets the stream; state 3 stops
     * recording and leaves record mode on the track control.
     */
    public final void stopTransport() {
        if (this.trackControl.getInOperate()) {
            return;
        } else if (currentProject() == null) {
            return;
        }
        if (this.recordService != null) {
            int playState = RecordServiceBinder.getPlayState();
            if (playState == 1) {
                return;
            } else if (playState == 2) {
                RecordServiceBinder engine = this.recordService;
                if (engine != null) engine.resetStream();
            } else if (playState == 3) {
                RecordServiceBinder engine = this.recordService;
                if (engine != null) engine.stopRecording(false , false, null);
                this.trackControl.setInRecord(false);
                refreshAll();
            }
        }

        this.updateMenuView();
        this.updateToolBar();
    }

    public final void openSingleEdit(boolean openLastTrackEdit) {
        if (!this.isUiActive()) {
        } else if (trackControl == null) {
        } else if (isBusy()) {
        } else {
            // Transitions are locked and the toolbar is updated before the ad step, so the buttons
            // are disabled while the ad shows.
            trackControl.setTransitionInteractionLocked(true);
            this.updateToolBar();

            Intent intent = new Intent();
            intent.setClass(this, ClipSingleEditActivity.class);
            intent.putExtra("recover_edit_obj", openLastTrackEdit);
            try {
                // The transition ad is shown only for a live activity without ad-free status, and
                // ad failures are only logged.
                if (ActivityUtils.isActivityAlive(this) && !ActivityUtils.isAdFree()) {
                    TypedWrapper ad = AdManager.getCurrentAd();
                    if (ad != null) {
                        ad.show();
                    }
                }
            } catch (RuntimeException e) {
                Log.e("BraviNixActivity", "Unable to show transition ad", e);
            }
            // The UI state is checked again after the ad step, and transitionPending stops a
            // second launch while one is already pending.
            if (!this.isUiActive()) {
                return;
            } else if (this.transitionPending) {
                return;
            } else {
                transitionPending = true;
                if (trackControl != null) {
                    trackControl.setEnabled(false);;
                    trackControl.setPageRefreshLocked(true);
                }

                try {
                    this.startActivityForResult(intent, 2001);
                    // The service is released only after startActivityForResult succeeds and is
                    // bound again in the 2001 result branch. If the launch throws,
                    // restoreInteraction undoes the locks.
                    releaseRecordService();
                } catch (RuntimeException e) {
                    Log.e("BraviNixActivity", "Unable to open single-track editor", e);
                    restoreInteraction();
                }
            }
        }
    }

    public final void setMeterLevels(short leftPainSize, short rightPainSize) {
        // Sets the left and right levels of the menu's VU meters.
        menuView.vuTimeView.leftVuMeter.setPcm(leftPainSize);
        menuView.vuTimeView.rightVuMeter.setPcm(rightPainSize);
    }

    private void unbindPlaybackService() {
        RecordServiceBinder engine = recordService;
        if (engine != null) {
            // The engine listener is cleared under the engine lock, and only while it is still
            // this activity's serviceListener, so a listener set by someone else is kept.
            synchronized (engine.lock) {
                if (engine.listener == serviceListener) {
                    engine.listener = null;
                }
            }
            recordService = null;
        }
        EditorServiceConnection playbackConn = serviceConnection;
        if (playbackConn != null) {
            // Unbinding a connection that is no longer bound throws; the error is caught and
            // logged, which makes repeated calls harmless.
            try {
                this.unbindService(playbackConn);
            } catch (RuntimeException e) {
                Log.e("EZAudioCut-MT", "UnBind Play Service Failed!");
            }
        }
    }

}
