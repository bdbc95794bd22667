/*
 * Drives the single-track clip editor. onCreate puts the engine's current project into
 * single-track mode (or recovers its edit object), binds RMRecOutputService, attaches listener
 * objects to the toolbar and transport buttons and registers a receiver for editor broadcasts.
 * Button states are recomputed from the project's trim, copy, paste, undo and redo checks,
 * combined with an edit lock built from the track control's operation flag, play state 3 and
 * project processing. The viewport (page begin, page range, head cursor) survives recreation
 * through the instance-state bundle and is reapplied on first window focus, or after request 7200
 * by a delayed runnable.
 */
package com.midatia.ezaudiocut_mt_android.ui.clipeditst;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.midatia.core.BackgroundTask;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.core.RMService.RMRecOutputService;
import com.midatia.core.RMVolPanInfo;
import com.midatia.core.TrackStream.RMStreamManager;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseProjectOptAcivity;
import com.midatia.ezaudiocut_mt_android.ui.common.RM64UIScrollView;
import com.midatia.ezaudiocut_mt_android.ui.common.RMTitleImageBtn;
import com.midatia.ezaudiocut_mt_android.ui.common.RecordRecoveryController;
import com.midatia.ezaudiocut_mt_android.ui.common.Resettable;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollSource;
import com.midatia.ezaudiocut_mt_android.ui.setting.NoticeReceiver;
import com.midatia.ezaudiocut_mt_android_cn.R;

import app.audioprocess.AppHelper;
import app.audioprocess.BpmController;
import app.audioprocess.ClipProcessDelegate;
import app.bravinix.ClipDragHandler;
import app.bravinix.DelayedTaskRunnable;
import app.melmeno.ActionCompletionListener;
import app.melmeno.ClipApplyRunnable;
import app.melmeno.ClipDialogCallback;
import app.melmeno.ClipEditButtonListener;
import app.melmeno.ClipEditFinishTask;
import app.melmeno.ClipEditRecordListener;
import app.melmeno.ClipMenuAction;
import app.melmeno.MessageCallbackHandler;
import app.bravinix.ClipDragHandler;
import app.export.ExportDelegate;
import app.permission.NoticeHudManager;

import recservice.RecordServiceBinder;

import playback.PlaybackServiceConnection;

import app.melmeno.EditEndHandler;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import popup.PopupOverlay;

import util.DimenUtil;

import util.ActivityUtils;

import app.filterdialog.ControlPanel;
import app.tasks.KindRunnable;

/**
 * Implements Resettable through reset(), which refits the page range to the track control's width
 * and then redraws everything.
 */
public class ClipSingleEditActivity extends BaseProjectOptAcivity implements Resettable {
    public static final int DEFAULT_STATE = 0;
    public STToolBar toolBar;
    public STTrackControl trackControl;
    public STTransportView transportView;
    public ImageButton makerButton;
    public PopupOverlay popupView;
    /**
     * True until the window first gains focus; onWindowFocusChanged runs its one-time viewport
     * setup and recovery start only while this is set, then clears it.
     */
    public boolean firstFocus = true;
    public ExportDelegate playbackSession;
    /**
     * Main-looper handler: showToast posts to it from other threads, onResume posts a delayed task
     * to it, and onDestroy removes all of its pending callbacks and messages.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), new MessageCallbackHandler(0, this));
    public boolean destroyed = false;
    /**
     * Bumped on every configuration change and once more in onDestroy; the new value is handed to
     * the delayed runnable posted by onConfigurationChanged.
     */
    public long configChangeCount = 0;
    /**
     * Bumped by each scheduleViewportRestore call and in onDestroy; the new value travels with the
     * ClipApplyRunnable that the call posts.
     */
    public long layoutVersion = 0;
    /**
     * Holds bindService's return value, so releaseServices unbinds only after a successful bind,
     * and only once.
     */
    public boolean serviceBound;
    /**
     * True only when the saved page range is positive; the three saved values below are written to
     * and read from the bundle only while this is true.
     */
    public boolean viewportValid;
    public long viewportPageBegin;
    public long viewportPageRange;
    public long viewportHeadCursor;
    public boolean restoredFromState;
    /**
     * Set when the bundle carried a valid viewport; the first focus consumes it and always clears
     * it, whether or not the values were applied.
     */
    public boolean restoreViewport;
    /**
     * While true and a saved viewport is valid, onSaveInstanceState keeps the saved values instead
     * of copying them from the project, and scheduleViewportRestore uses them; a result for
     * request 7200 clears it.
     */
    public boolean profileWorkflowActive;
    public RecordRecoveryController overlayHolder;
    public final ClipEditRecordListener sessionListener = new ClipEditRecordListener(this);
    public final PlaybackServiceConnection playServiceConnection = new PlaybackServiceConnection(4, this);
    public EditEndHandler recordingSession;
    public RecordServiceBinder editSession;
    public final ClipDialogCallback delegate = new ClipDialogCallback(this, 3);
    /**
     * Guards stopThen: while set, further stopThen calls are dropped and their runnables never
     * run.
     */
    public boolean busy;
    public NoticeReceiver settingsReceiver;
    public ControlPanel dialogView;

    // Scrolls the page so the head cursor is visible again; returns true if the page moved.
    public static boolean followHeadCursor(ClipSingleEditActivity activity) {
        STTrackControl control = activity.trackControl;
        // No auto-scroll happens while the track view is dragged, while the waveform scroll view
        // is touched or animating, or while the map view's drag mode is 2, 3 or 4.
        if (!control.trackView.dragging) {
            ClipDragHandler scrollDelegate = control.trackWavView.dragHandler;
            if (scrollDelegate != null) {
                RM64UIScrollView scrollView = ((STTrackControl) scrollDelegate.target).trackWavView;
                if (scrollView.touching || scrollView.animating) {
                    return false;
                }
            }
            int dragState = control.mapView.dragMode;
            if (dragState != 2 && dragState != 3 && dragState != 4) {
                long cursor = currentProject().getHeadCursor();
                long begin = currentProject().getPageBegin();
                long range = currentProject().getPageRange();
                if (cursor < begin || cursor > begin + range) {
                    long length = currentProject().getEndPosition();
                    // The page starts at the cursor, but is pulled back so it ends at the project
                    // end, and never below 0. With range 2000 and length 10000: cursor 9000 gives
                    // 9000 + 2000 > 10000, so begin is 8000; cursor 3000 gives begin 3000; with
                    // length 1000, begin is max(0, -1000) = 0.
                    long newBegin = Math.max(0L, cursor + range > length ? length - range : cursor);
                    currentProject().setPageBegin(newBegin);
                    STTrackControl trackControl = activity.trackControl;
                    trackControl.resetScroll();
                    trackControl.refreshView();
                    return true;
                }
            }
        }
        return false;
    }

    public static RMPrj currentProject() {
        return EZAudioCutMTAPP.instance.mainEngine.getProject();
    }

    public static RMStreamManager streamManager() {
        RMPrj item = EZAudioCutMTAPP.instance.mainEngine.getProject();
        if (item == null) {
            return null;
        }
        return item.getStreamManager();
    }

    /**
     * Each edit button is enabled only when the editor isn't locked, a project exists and that
     * button's capability check passes. Cut and copy share canCopy, export follows canExport, and
     * close depends only on the track control not being in an operation.
     */
    public final void updateToolbar() {
        this.toolBar.filterButton.setEnabled(!isEditLocked());
        this.toolBar.startButton.setEnabled(!isEditLocked());
        this.toolBar.endButton.setEnabled(!isEditLocked());
        RMTitleImageBtn rMTitleImageBtn = this.toolBar.cutRangeButton;
        RMPrj prj = currentProject();
        boolean closeEnabled = false;
        rMTitleImageBtn.setEnabled(!isEditLocked() && prj != null && prj.canTrim());
        RMTitleImageBtn rMTitleImageBtn2 = this.toolBar.cutButton;
        RMPrj prj1 = currentProject();
        rMTitleImageBtn2.setEnabled(!isEditLocked() && prj1 != null && prj1.canCopy());
        RMTitleImageBtn rMTitleImageBtn3 = this.toolBar.copyButton;
        RMPrj prj2 = currentProject();
        boolean redoEnabled = true;
        rMTitleImageBtn3.setEnabled(!isEditLocked() && prj2 != null && prj2.canCopy());
        RMTitleImageBtn rMTitleImageBtn4 = this.toolBar.pasteButton;
        RMPrj prj3 = currentProject();
        rMTitleImageBtn4.setEnabled(!isEditLocked() && prj3 != null && prj3.canPaste());
        RMTitleImageBtn rMTitleImageBtn5 = this.toolBar.undoButton;
        RMPrj prj4 = currentProject();
        rMTitleImageBtn5.setEnabled(!isEditLocked() && prj4 != null && prj4.canUndo());
        RMTitleImageBtn rMTitleImageBtn6 = this.toolBar.redoButton;
        RMPrj prj5 = currentProject();
        if (isEditLocked() || prj5 == null || !prj5.canRedo()) {
            redoEnabled = false;
        }
        rMTitleImageBtn6.setEnabled(redoEnabled);
        this.toolBar.exportButton.setEnabled(canExport());
        STToolBar sTToolBar = this.toolBar;
        STTrackControl sTTrackControl = this.trackControl;
        if (!sTTrackControl.getInOperate()) {
            closeEnabled = true;
        }
        sTToolBar.closeButton.setEnabled(closeEnabled);
    }

    public final void updatePlayButton() {
        this.transportView.playButton.setSelected(getEditorMode() == 2 || getEditorMode() == 3);
    }

    /**
     * After the track control is destroyed, the view invalidation is skipped, but the toolbar,
     * play button and time text are still updated.
     */
    public final void refreshTrackViews() {
        STTrackControl sTTrackControl = this.trackControl;
        if (!sTTrackControl.destroyed) {
            sTTrackControl.trackWavView.invalidate();
            sTTrackControl.timeLineView.invalidate();
            sTTrackControl.mapView.onProjectChanged();
        }
        updateToolbar();
        updatePlayButton();
        updateTimeText();
    }

    /**
     * Runs the runnable once any recording is stopped. With a record binder, the stop is
     * asynchronous and the runnable goes inside an ActionCompletionListener, and busy is not
     * cleared on this path. Without one, the transport is synced, busy is cleared and the runnable
     * runs only if the activity is still alive.
     */
    public final void stopThen(Runnable runnable) {
        if (!this.busy) {
            this.busy = true;
            RecordServiceBinder recordServiceBinder = this.editSession;
            if (recordServiceBinder != null) {
                recordServiceBinder.stopRecording(false, true, new ActionCompletionListener(this, runnable));
                return;
            }
            syncTransportState();
            this.busy = false;
            if (isAlive()) {
                runnable.run();
            }
        }
    }

    /**
     * Chooses the viewport to reapply, forces a relayout of the content and the track control,
     * then posts a ClipApplyRunnable 48 ms later carrying the new layoutVersion and the chosen
     * values.
     */
    public final void scheduleViewportRestore() {
        long version = this.layoutVersion + 1;
        this.layoutVersion = version;
        if (this.trackControl == null) {
            return;
        }
        RMPrj prj = currentProject();
        // Saved values are used only while both the saved viewport is valid and the profile
        // workflow flag is set; otherwise the values come from the current project, or are 0 when
        // there is none.
        boolean useSaved = this.viewportValid && this.profileWorkflowActive;
        long pageBegin = useSaved ? this.viewportPageBegin : prj == null ? 0L : prj.getPageBegin();
        long pageRange = useSaved ? this.viewportPageRange : prj == null ? 0L : prj.getPageRange();
        long headCursor = useSaved ? this.viewportHeadCursor : prj == null ? 0L : prj.getHeadCursor();
        View findViewById = findViewById(android.R.id.content);
        if (findViewById != null) {
            findViewById.requestLayout();
            findViewById.invalidate();
        }
        this.trackControl.requestLayout();
        this.trackControl.postDelayed(new ClipApplyRunnable(this, version, pageRange, pageBegin, headCursor), 48);
    }

    public final void moveHeadCursor(long delta) {
        RMPrj prj = currentProject();
        if (prj == null) {
            return;
        }
        // The cursor change is bracketed by markPendingResume and resumePending on the record
        // binder; both calls do nothing when no binder is attached.
        markPendingResume();
        long cursor = prj.getHeadCursor();
        long begin = prj.getPageBegin();
        long range = prj.getPageRange();
        long maxCursor = prj.getEndPosition();
        // Clamped to [0, end]: with cursor 500 and delta -800 the result is max(0, -300) = 0; with
        // end 10000, cursor 9900 and delta 500 it is 10000.
        long newCursor = Math.max(0, Math.min(maxCursor, cursor + delta));
        prj.setHeadCursor(newCursor);
        boolean outOfPage = newCursor < begin || newCursor > begin + range;
        if (outOfPage) {
            // Recenters the page on the cursor without passing the project end. With range 2000
            // and end 10000, a new cursor of 9500 gives min(8000, 8500) = 8000, and a new cursor
            // of 5000 gives min(8000, 4000) = 4000.
            prj.setPageBegin(Math.min(Math.max(0, maxCursor - range), Math.max(0, newCursor - (range / 2))));
        }
        resumePending();
        // A page jump needs a scroll reset and a full view refresh; a move inside the page only
        // redraws the views.
        if (outOfPage) {
            this.trackControl.resetScroll();
            this.trackControl.refreshView();
            updateToolbar();
            updatePlayButton();
            updateTimeText();
        } else {
            refreshTrackViews();
        }
    }

    public final void showToast(String msg) {
        // Toasts are shown on the main thread, so calls from other threads are posted as a
        // BackgroundTask to the main-looper handler with a 1 ms delay.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            this.handler.postDelayed(new BackgroundTask(this, 24, msg), 1);
        } else {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public final int getEditorMode() {
        return EZAudioCutMTAPP.instance.mainEngine.playState;
    }

    public final void releaseServices() {
        RecordServiceBinder recordServiceBinder = this.editSession;
        if (recordServiceBinder != null) {
            ClipEditRecordListener client = this.sessionListener;
            // The binder's listener is cleared only if it is still this activity's listener,
            // checked under the binder's lock, so a listener set by another client stays in place.
            synchronized (recordServiceBinder.lock) {
                if (recordServiceBinder.listener == client) {
                    recordServiceBinder.listener = null;
                }
            }
            this.editSession = null;
        }
        if (this.serviceBound) {
            PlaybackServiceConnection serviceConnection = this.playServiceConnection;
            if (serviceConnection != null) {
                // Unbinding twice throws IllegalArgumentException; it is logged instead of
                // crashing, and serviceBound is cleared either way.
                try {
                    unbindService(serviceConnection);
                } catch (IllegalArgumentException e) {
                    Log.w("ClipSingleEditActivity", "Play service was already unbound", e);
                }
                this.serviceBound = false;
            }
        }
    }

    @Override
    public final void reset() {
        RMPrj prj = currentProject();
        if (prj != null) {
            // The page range becomes the track width times 144, but never less than the project's
            // minimum. For example, width 1000 gives 144000; width 0 gives the minimum range.
            prj.setPageRange(Math.max(this.trackControl.getWidth() * 144L, prj.getMinPageRange()));
        }
        refreshAll();
    }

    @Override
    public final void finish() {
        // The project directory's cache is cleared and the track control destroyed before the
        // activity finishes. The null check matters because onCreate can call finish before the
        // views exist.
        AppHelper.clearCache(EZAudioCutMTAPP.instance.mainEngine.getProjectDir());
        STTrackControl sTTrackControl = this.trackControl;
        if (sTTrackControl != null) {
            sTTrackControl.destroy();
        }
        super.finish();
    }

    public final boolean canExport() {
        RMPrj prj = currentProject();
        // In play state 3, export is allowed with any project, even during an operation. Otherwise
        // it needs no operation in progress and a non-empty selection: selBegin 100 and selEnd 100
        // give 0, so false.
        if (getEditorMode() == 3 && prj != null) {
            return true;
        }
        if (this.trackControl.getInOperate() || prj == null) {
            return false;
        }
        RMRange rMRange = prj.getSelRange();
        return rMRange.selEnd - rMRange.selBegin > 0;
    }

    public final void saveViewport(RMPrj project) {
        this.viewportPageBegin = project.getPageBegin();
        this.viewportPageRange = project.getPageRange();
        this.viewportHeadCursor = project.getHeadCursor();
        // A zero or negative page range marks the snapshot unusable, so it is neither written to
        // the bundle nor reapplied.
        this.viewportValid = this.viewportPageRange > 0;
    }

    public final boolean isEditLocked() {
        if (this.trackControl.getInOperate()) {
            return true;
        }
        if (getEditorMode() == 3) {
            return true;
        }
        RMPrj prj = currentProject();
        return prj != null && prj.isProcessing();
    }

    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // scheduleViewportRestore reads profileWorkflowActive right away, so the flag is cleared
        // only after the call; that way the saved viewport is still chosen for this restore.
        if (i == 7200) {
            scheduleViewportRestore();
            this.profileWorkflowActive = false;
        }
    }

    @Override
    public final void onBackPressed() {
        // In play state 3 the back press is swallowed and a please-stop-rec notice is shown.
        if (getEditorMode() == 3) {
            NoticeHudManager.show(this, getString(R.string.please_stop_rec), "");
            return;
        }
        // super is not called here, so back only dismisses an open popup overlay and never closes
        // the activity.
        PopupOverlay popupOverlayView = this.popupView;
        if (popupOverlayView != null) {
            popupOverlayView.container.removeView(popupOverlayView.overlayView);
            popupOverlayView.showing = false;
            this.popupView = null;
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The content view and the track control are relaid out, then a DelayedTaskRunnable
        // carrying the new counter value runs 48 ms later.
        long version = this.configChangeCount + 1;
        this.configChangeCount = version;
        View findViewById = findViewById(android.R.id.content);
        if (findViewById != null) {
            findViewById.requestLayout();
            findViewById.invalidate();
        }
        if (this.trackControl == null) {
            return;
        }
        this.trackControl.requestLayout();
        this.trackControl.postDelayed(new DelayedTaskRunnable(this, version, 1), 48);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        RMPrj item = EZAudioCutMTAPP.instance.mainEngine.getProject();
        boolean entered = false;
        if (item != null) {
            int editMode = item.getEditMode();
            // Edit mode 0 must be entered here, either by recovering the edit object when the
            // intent asks for it or by enterSingleTrackMode returning nonzero. Any other edit mode
            // is treated as already entered.
            if (editMode == 0) {
                if (getIntent().getBooleanExtra("recover_edit_obj", false)) {
                    entered = item.recoverEditObject();
                } else if (item.enterSingleTrackMode() != 0) {
                    entered = true;
                }
            } else {
                entered = true;
            }
        }
        // This covers no project or a failed entry: the result is RESULT_CANCELED and the activity
        // finishes before any view or service setup.
        if (!entered) {
            Log.e("ClipSingleEditActivity", "Unable to enter single-track project mode");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        this.restoredFromState = bundle != null;
        // The saved viewport is read back only if it was valid when saved; the keys match those
        // written in onSaveInstanceState.
        if (bundle != null && bundle.getBoolean("st_viewport_valid", false)) {
            this.viewportValid = true;
            this.restoreViewport = true;
            this.viewportPageBegin = bundle.getLong("st_viewport_page_begin");
            this.viewportPageRange = bundle.getLong("st_viewport_page_range");
            this.viewportHeadCursor = bundle.getLong("st_viewport_head_cursor");
            this.profileWorkflowActive = bundle.getBoolean("st_profile_workflow_active", false);
        }
        getSupportActionBar().hide();
        // The return value is kept so releaseServices unbinds only a successful bind.
        this.serviceBound = bindService(new Intent(this, RMRecOutputService.class), this.playServiceConnection, Context.BIND_AUTO_CREATE);
        setContentView(R.layout.activity_st_audio_clip);
        applyUnifiedBottomBarColor(R.color.RMSTUDIO_MENU_BG);
        this.makerButton = (ImageButton) findViewById(R.id.makerID);
        this.toolBar = (STToolBar) findViewById(R.id.toolbarID);
        this.trackControl = (STTrackControl) findViewById(R.id.trackControlID);
        this.transportView = (STTransportView) findViewById(R.id.transportID);
        // During onCreate the track control normally hasn't been laid out, so its width is usually
        // 0; the default page range is set only for a width above 10.
        int width = this.trackControl.getWidth();
        if (width > 10) {
            RMPrj.setDefaultPageRange((long) (DimenUtil.dpToPx(width, this) * 144.0f));
        }
        // Each button gets a listener object built with this activity and an int that differs
        // between buttons of the same listener class.
        this.toolBar.closeButton.setOnClickListener(new ClipMenuAction(this, 3));
        this.toolBar.filterButton.setOnClickListener(new ClipEditButtonListener(this, 9));
        this.toolBar.startButton.setOnClickListener(new ClipEditButtonListener(this, 10));
        this.toolBar.endButton.setOnClickListener(new ClipEditButtonListener(this, 11));
        this.toolBar.cutRangeButton.setOnClickListener(new ClipEditButtonListener(this, 12));
        this.toolBar.cutButton.setOnClickListener(new ClipEditButtonListener(this, 0));
        this.toolBar.copyButton.setOnClickListener(new ClipEditButtonListener(this, 1));
        this.toolBar.pasteButton.setOnClickListener(new ClipEditButtonListener(this, 2));
        this.toolBar.moreButton.setOnClickListener(new ClipEditButtonListener(this, 3));
        this.toolBar.undoButton.setOnClickListener(new ClipMenuAction(this, 0));
        this.toolBar.redoButton.setOnClickListener(new ClipMenuAction(this, 1));
        this.toolBar.exportButton.setOnClickListener(new ClipMenuAction(this, 2));
        this.makerButton.setOnClickListener(new ClipEditButtonListener(this, 4));
        // The track control's delegate is a separate ClipDialogCallback from the one held in the
        // delegate field, built with a different int.
        this.trackControl.setDelegate(new ClipDialogCallback(this, 0));
        this.transportView.rewindButton.setOnClickListener(new ClipEditButtonListener(this, 5));
        this.transportView.fastForwardButton.setOnClickListener(new ClipEditButtonListener(this, 6));
        this.transportView.playButton.setOnClickListener(new ClipEditButtonListener(this, 7));
        this.transportView.stopButton.setOnClickListener(new ClipEditButtonListener(this, 8));
        IntentFilter filter = new IntentFilter();
        filter.addAction("PRJEDIT_ST_NEED_REFRSH_TOOLBAR");
        filter.addAction("TRACK_ST_GAIN_OPERATE");
        filter.addAction("TRACK_ST_FADE_OPERATE");
        filter.addAction("TRACK_ST_MAP_VIEW_NEED_REFRESH");
        filter.addAction("TRACK_ST_VP_ADJUST_OPERATE");
        filter.addAction("TRACK_ST_GLOBAL_FX_CHANGE_OPERATE");
        filter.addAction("TRACK_ST_EFFECT_SETTING_CHANGE");
        filter.addAction("BPM_DETECT_NEED_STOP_PLAY");
        filter.addAction("com.midatia.ezaudiocut.PROFILE_NR_REPLACED");
        this.settingsReceiver = new NoticeReceiver(8, this);
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 a receiver needs an export flag; its notices all come from the app.
            registerReceiver(this.settingsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.settingsReceiver, filter);
        }
    }

    @Override
    public final void onDestroy() {
        // The destroyed flag and both counters change first, so the values carried by earlier
        // delayed runnables no longer match the current counters.
        this.destroyed = true;
        this.configChangeCount++;
        this.layoutVersion++;
        CopyOnWriteArrayList<WeakReference<BpmController>> instances = BpmController.instances;
        // The CopyOnWriteArrayList iterator walks a snapshot, so stale weak references can be
        // removed while iterating. Live controllers are cancelled only when their activity
        // reference is this activity.
        Iterator<WeakReference<BpmController>> it = instances.iterator();
        while (it.hasNext()) {
            WeakReference<BpmController> reference = it.next();
            BpmController controller = reference.get();
            if (controller == null) {
                instances.remove(reference);
            } else if (controller.activityRef.get() == this) {
                controller.cancel(this);
            }
        }
        ClipProcessDelegate.onActivityDestroyed(this);
        ExportDelegate dispatchController = this.playbackSession;
        if (dispatchController != null) {
            dispatchController.onActivityTeardown(this);
            this.playbackSession = null;
        } else {
            synchronized (ExportDelegate.sessionLock) {
                dispatchController = ExportDelegate.current;
            }
            if (!(dispatchController == null || dispatchController.activityRef.get() != this)) {
                dispatchController.onActivityTeardown(this);
            }
        }
        RecordRecoveryController recoveryController = this.overlayHolder;
        if (recoveryController != null) {
            recoveryController.release();
            this.overlayHolder = null;
        }
        EditEndHandler animatorState = this.recordingSession;
        if (animatorState != null) {
            animatorState.release();
            this.recordingSession = null;
        }
        releaseServices();
        STTrackControl sTTrackControl = this.trackControl;
        if (sTTrackControl != null) {
            sTTrackControl.destroy();
        }
        // The handler's pending posts are dropped so the toast and resume tasks can't run after
        // teardown.
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // The field is cleared before unregistering, so a later pass finds null; an
        // already-unregistered receiver is only logged.
        NoticeReceiver receiver = this.settingsReceiver;
        this.settingsReceiver = null;
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                Log.w("ClipSingleEditActivity", "Editor receiver was already unregistered", e);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        attachSession();
        // The session listener is reattached right away, and a KindRunnable runs 120 ms later on
        // the main handler.
        this.handler.postDelayed(new KindRunnable(18, this), 120);
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        RMPrj prj = currentProject();
        // The project's viewport is snapshotted unless the profile workflow is active with a valid
        // snapshot, in which case the earlier snapshot is kept.
        if (prj != null && (!this.profileWorkflowActive || !this.viewportValid)) {
            saveViewport(prj);
        }
        bundle.putBoolean("st_viewport_valid", this.viewportValid);
        if (this.viewportValid) {
            bundle.putLong("st_viewport_page_begin", this.viewportPageBegin);
            bundle.putLong("st_viewport_page_range", this.viewportPageRange);
            bundle.putLong("st_viewport_head_cursor", this.viewportHeadCursor);
        }
        bundle.putBoolean("st_profile_workflow_active", this.profileWorkflowActive);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        boolean restored;
        super.onWindowFocusChanged(hasFocus);
        // Runs only on the first focus gain. Viewport values from the bundle are applied at this
        // point, once the views exist.
        if (hasFocus && this.firstFocus) {
            if (this.restoreViewport) {
                RMPrj prj = currentProject();
                long pageRange = this.viewportPageRange;
                if (this.viewportValid && prj != null && pageRange > 0) {
                    prj.setPageRange(pageRange);
                    prj.setPageBegin(this.viewportPageBegin);
                    prj.setHeadCursor(this.viewportHeadCursor);
                    restored = true;
                } else {
                    restored = false;
                }
            } else {
                restored = false;
            }
            this.restoreViewport = false;
            // The page is fitted to the width only on a fresh start: nothing was restored, there
            // was no saved bundle, and the play state is 1. Otherwise a plain full refresh is
            // done.
            boolean fitPage = !restored && !this.restoredFromState && getEditorMode() == 1;
            if (fitPage) {
                RMPrj prj = currentProject();
                if (prj != null) {
                    prj.setPageRange(Math.max(this.trackControl.getWidth() * 144L, prj.getMinPageRange()));
                }
            }
            if (fitPage) {
                STTrackControl sTTrackControl = this.trackControl;
                if (!sTTrackControl.destroyed) {
                    sTTrackControl.getPageRange();
                    sTTrackControl.updateScrollRange();
                    // The fitted page starts scrolled to offset 0,0 before the views redraw.
                    sTTrackControl.trackWavView.setContentOffset(0.0d, 0.0d, ScrollSource.PROGRAMMATIC);
                    sTTrackControl.trackWavView.invalidate();
                    sTTrackControl.timeLineView.invalidate();
                    sTTrackControl.mapView.onProjectChanged();
                }
                updateToolbar();
                updatePlayButton();
                updateTimeText();
            } else {
                refreshAll();
            }
            if (restored) {
                // After restored values are applied, the scroll position is re-synced to the new
                // page begin.
                this.trackControl.resetScroll();
            }
            this.firstFocus = false;
            // The recovery controller is created once, then starts recovery on this first focus.
            if (this.overlayHolder == null) {
                this.overlayHolder = new RecordRecoveryController(this, true);
            }
            this.overlayHolder.startRecovery();
        }
    }

    public final void markPendingResume() {
        RecordServiceBinder recordServiceBinder = this.editSession;
        if (recordServiceBinder != null) {
            recordServiceBinder.markPendingResume();
        }
    }

    public final void resumePending() {
        RecordServiceBinder recordServiceBinder = this.editSession;
        if (recordServiceBinder != null) {
            recordServiceBinder.resumePending();
        }
    }

    public final boolean isAlive() {
        // Returns false once onDestroy has set the flag, or while the activity is finishing or
        // destroyed.
        return (this.destroyed || isFinishing() || isDestroyed()) ? false : true;
    }

    /**
     * Pitch and rate 1.0 and 0 dB output volume leave audio unchanged. Delay, reverb and EQ slot 0
     * are turned off before the follow-up task runs after stop.
     */
    public final void resetEffects() {
        RMVolPanInfo volPanInfo = EZAudioCutMTAPP.instance.mainEngine.getVolPanInfo();
        volPanInfo.setOutputVolume(0, 0.0f);
        volPanInfo.setPitch(1.0f);
        volPanInfo.setRate(1.0f);
        volPanInfo.setDelayEnable(0, false);
        volPanInfo.setReverbEnable(0, false);
        volPanInfo.setEQEnable(0, false);
        // If a stop is already running, stopThen drops this task, although the effects above have
        // already been reset.
        stopThen(new ClipEditFinishTask(this, 1));
    }

    public final void syncTransportState() {
        // Nothing happens during a track operation or in play state 1. In play state 2 the
        // binder's stream is reset before the play button and toolbar refresh.
        if (!this.trackControl.getInOperate() && getEditorMode() != 1) {
            if (getEditorMode() == 2) {
                RecordServiceBinder recordServiceBinder = this.editSession;
                if (recordServiceBinder != null) {
                    recordServiceBinder.resetStream();
                }
            }
            updatePlayButton();
            updateToolbar();
        }
    }

    public final void attachSession() {
        // The condition is true whenever destroyed is false, even while the activity is finishing.
        if (isAlive() || !this.destroyed) {
            RecordServiceBinder recordServiceBinder = this.editSession;
            if (recordServiceBinder != null) {
                // The views are refreshed only once a binder exists and the listener is attached;
                // a project and track control are also required.
                recordServiceBinder.attachListener(this.sessionListener);
                if (this.trackControl != null && currentProject() != null) {
                    updatePlayButton();
                    updateTimeText();
                    STTrackControl sTTrackControl = this.trackControl;
                    if (!sTTrackControl.destroyed) {
                        sTTrackControl.trackWavView.invalidate();
                        sTTrackControl.timeLineView.invalidate();
                    }
                }
            }
        }
    }

    public final void resetAndRefresh() {
        // Unlike refreshAll, this resets the scroll before refreshing, for use after the page
        // begin has changed.
        STTrackControl sTTrackControl = this.trackControl;
        sTTrackControl.resetScroll();
        sTTrackControl.refreshView();
        updateToolbar();
        updatePlayButton();
        updateTimeText();
    }

    public final void refreshAll() {
        this.trackControl.refreshView();
        updateToolbar();
        updatePlayButton();
        updateTimeText();
    }

    public final void updateTimeText() {
        if (currentProject() != null) {
            // The head cursor is divided by 44.1 and truncated before formatting: 441000 gives
            // 10000. Without a project the text is left as it is.
            this.transportView.timeText.setText(ActivityUtils.formatTime((long) (currentProject().getHeadCursor() / 44.1)));
        }
    }
}
