/*
 * Hosts the multitrack editor screen: it inflates a layout holding the master pan, the per-track
 * pan column, the timeline ruler, the scrolling waveform view and the track view, wires shared
 * scroll and clip-drag handlers into them, and inflates the filter panel only on first use. Page
 * begin, page range, head cursor, track length and volume/pan state are read from the app's main
 * engine on each call, while the view keeps its own zoom (pixelScale, samples per dip) and the
 * track height in dips, which is persisted. Reading or setting the page range re-derives
 * pixelScale and, when it changes, resizes the waveform's scrollable content, so the marker,
 * volume-point and zoom conversions all depend on that value being current. pageRefreshLocked
 * suppresses redraws and scrolling, and the engine's revision field, claimed through requestMode
 * and released through clearMode, locks edits while another mode is active.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.bravinix.BraviNixListener;
import app.bravinix.ClipDragHandler;
import app.bravinix.PanVolumeToggleListener;
import app.bravinix.TouchOperation;
import app.bravinix.TrackDetector;
import app.bravinix.TrackScrollHandler;

import com.midatia.core.AudioClipMarkerPool;
import com.midatia.core.RMAudioClipMarkerInfo;
import com.midatia.core.RMAudioModel;
import com.midatia.core.RMObjMarkerModel;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRecordInfo.RecordInfoHolder;
import com.midatia.core.RMVPModelInfo;
import com.midatia.core.RMVPMoveInfo;
import com.midatia.core.RMVolPanInfo;
import com.midatia.core.RMVolPointDisInfoPool;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollSource;
import com.midatia.ezaudiocut_mt_android.ui.filter.mutiltrack.MTTrackFilterSettingView;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;
import com.midatia.ezaudiocut_mt_android_cn.R;

import recservice.RecordServiceBinder;

import animation.AnimatorState;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import app.project.OpenedProjectManager;

import util.DimenUtil;


public class MTTrackControl extends FrameLayout {
    public static final int ZERO = 0;
    // Samples per dip on the timeline.
    public float pixelScale = 180.0F * 64.0F;
    public final ArrayList trackList = new ArrayList();
    public MasterPan masterPan;
    public MTTrackPanControl panControl;
    public TimeLineView timeLineView;
    public MTTrackWavView wavView;
    /**
     * The project's tracks and clips are drawn here; its height in dips caps the track height
     * range used by the height-progress methods.
     */
    public MTTrackView trackView;
    public MTTrackFilterSettingView filterView;
    public ViewStub filterViewStub;
    /**
     * While set, refreshLayout, refreshTrack, refreshPanState, invalidateViews and
     * scrollToPageBegin do nothing, and the waveform view's scrolling is disabled.
     */
    public boolean pageRefreshLocked;
    /**
     * When set, requestMode refuses every request and isOperationLocked reports true whatever the
     * engine's revision is.
     */
    public boolean transitionLocked;
    /**
     * Track height in dips, kept in 90..1000 by setTrackDipHeight; multiplied by the track count,
     * it sets the scrollable content height.
     */
    public int trackDipHeight = 106;
    /**
     * While true, isTrackBlocked leaves the track being recorded drawable even when its output is
     * silenced.
     */
    public Boolean inRecord = Boolean.FALSE;
    public double lastOffsetX = Double.NaN;
    public double lastOffsetY = Double.NaN;
    public Boolean multiSelect = Boolean.FALSE;
    public Boolean lMove = Boolean.FALSE;
    public boolean dirty;
    public long timestamp;
    public BraviNixListener operateListener;
    public Boolean rMove = Boolean.FALSE;
    public ArrayList tempList;
    /**
     * True from the first zoom phase (0) until the final phase (2) of a zoom gesture.
     */
    public Boolean zooming = Boolean.FALSE;

    public MTTrackControl(Context context) {
        super(context);
        this.init(context);
    }

    public MTTrackControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public MTTrackControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    public MTTrackControl(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init(context);
    }

    /**
     * Every constructor ends here, so the child views are always present after construction. The
     * waveform view is set up before updateScrollRange runs, because that method reads its offsets
     * and sets its content size.
     */
    public final void init(Context ctx) {
        LayoutInflater.from(ctx).inflate(R.layout.control_track, this, true);
        this.masterPan = (MasterPan)this.findViewById(R.id.materID);
        this.masterPan.muteBtn.setOnClickListener(new PanVolumeToggleListener(this, 0));
        this.masterPan.soloBtn.setOnClickListener(new PanVolumeToggleListener(this, 1));
        this.panControl = (MTTrackPanControl)this.findViewById(R.id.panControlID);
        // The pan column and the timeline each get their own TrackScrollHandler bound to this
        // control, so scrolling in any of them reaches the same control.
        this.panControl.trackHandler = new TrackScrollHandler(this);
        this.panControl.refreshPans();
        this.timeLineView = (TimeLineView)this.findViewById(R.id.trackTimeID);
        this.timeLineView.delegate = new TrackScrollHandler(this);
        this.timeLineView.displayMode = 0;
        this.wavView = (MTTrackWavView)this.findViewById(R.id.trackWavID);
        this.wavView.setContentInsets(0.0D, 0.0D);
        this.wavView.setScrollEnabledX(true);
        this.wavView.setScrollEnabledY(true);
        this.wavView.setBouncesX(true);
        this.wavView.setBouncesY(false);
        this.wavView.setDelegate(new TrackScrollHandler(this));
        this.updateScrollRange();
        ClipDragHandler clipDragHandler = new ClipDragHandler(this, 0);
        this.wavView.setDelegate(clipDragHandler);
        this.trackView = (MTTrackView)this.findViewById(R.id.mtTrackID);
        TrackDetector detect = new TrackDetector(clipDragHandler, this.getContext());
        this.trackView.setDetect(detect);
        this.filterViewStub = (ViewStub)this.findViewById(R.id.filterViewStubID);
        // A missing key reads as 0. Any stored height below 90 dips, including that 0, falls back
        // to the default of 106.
        int savedDipHeight = ((SharedPreferences) PresetSettings.instance.prefs).getInt("MTTrackDipHeight", 0);
        if (savedDipHeight < 90) {
            savedDipHeight = 106;
        }

        this.trackDipHeight = savedDipHeight;
        this.refreshLayout();
    }

    public final void showFilterSetting() {
        this.setFxView(true);
    }

    /**
     * Inflates the stub at most once. A ViewStub removes itself from its parent when inflated, so
     * the field is cleared and later calls return the cached view or null. The cast to Activity
     * requires the view's context to be an Activity.
     */
    private MTTrackFilterSettingView getOrCreateFilterView() {
        if (this.filterView != null) {
            return this.filterView;
        } else if (this.filterViewStub == null) {
            return null;
        } else {
            View inflated;
            inflated = this.filterViewStub.inflate();
            this.filterViewStub = null;
            if (inflated instanceof MTTrackFilterSettingView) {
                this.filterView = (MTTrackFilterSettingView) inflated;
                Activity activity = (Activity) this.getContext();
                if (this.filterView != null) {
                    this.filterView.setDelgate(new AnimatorState(this, activity, 19, false));
                }

                return this.filterView;
            } else {
                return null;
            }
        }
    }

    /**
     * Showing the filter panel hides the master and track pans. Hiding it never inflates the
     * stub.
     */
    public void setFxView(boolean boolVal) {
        MTTrackFilterSettingView fView;
        if(boolVal) {
            fView = this.getOrCreateFilterView();
        }
        else {
            fView = this.filterView;
        }

        byte b0;
        if (boolVal) {
            b0 = View.GONE;
        } else {
            b0 = View.VISIBLE;
        }
        this.masterPan.setVisibility(b0);
        this.panControl.setVisibility(b0);
        if (fView != null) {
            if (!boolVal) {
                b0 = View.GONE;
            } else {
                b0 = View.VISIBLE;
            }
            fView.setVisibility(b0);
            if (boolVal) {
                fView.refreshAdapter();
            }

        }
    }

    /**
     * This and the other project getters below look up the project on each call and return 0 when
     * no project is open.
     */
    public int getActiveTrack() {
        RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
        return prj != null ? prj.getActiveTrack() : 0;
    }

    public int getTrackCnt() {
        RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
        return prj != null ? prj.getTrackCount() : 0;
    }

    /**
     * Rounds up to whole pixels: 106 dips at density 2.625 is 278.25 px, which becomes 279.
     */
    public float getTrackPixHeight() {
        float density = this.getContext().getResources().getDisplayMetrics().density;
        return (int)Math.ceil((double)((float)this.trackDipHeight * density));
    }

    /**
     * Maps the track height onto 0..1 between 90 dips and the track view's own height, capped at
     * 1000, then rounds to two decimals. With a 500-dip view and a 106-dip track: (106 - 90) /
     * (500 - 90) = 0.039, reported as 0.04.
     */
    public float getTrackHeightProgress() {
        int maxHeight = Math.min(1000, DimenUtil.pxToDip(this.trackView.getHeight(), this.getContext()));
        float progress = maxHeight > 90 ? (float)(this.trackDipHeight - 90) / (float)(maxHeight - 90) : 0.0F;
        return BigDecimal.valueOf((double)progress).setScale(2, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * Besides returning the project's range, this keeps pixelScale in step with it, so callers
     * such as scrollToPageBegin call it only for that side effect. The scale changes only when it
     * differs by more than 1e-5 or is not finite.
     */
    public long getPageRange() {
        RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
        if (prj == null) {
            return 0L;
        } else {
            long newRange = prj.getPageRange();
            int widthPixels = this.getTrackViewWidth();
            if (widthPixels > 0) {
                float newPps = this.calcPixelScale(widthPixels, newRange);
                if (Float.isNaN(this.pixelScale) || Float.isInfinite(this.pixelScale) || Math.abs(this.pixelScale - newPps) > 1.0E-5) {
                    this.pixelScale = newPps;
                    this.updateScrollRange();
                }
            }

            return newRange;
        }
    }

    public long getPageBegin() {
        RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
        return prj == null ? 0L : prj.getPageBegin();
    }

    public long getTrackLen() {
        RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
        return prj == null ? 0L : prj.getTrackLen();
    }

    public long getHeadCursorPos() {
        RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
        return prj == null ? 0L : prj.getHeadCursor();
    }

    public void setHeadCursorPos(long pos) {
        RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
        if (prj != null) {
            prj.setHeadCursor(pos);
        }
    }

    public void setOnOperateListener(BraviNixListener listener) {
        this.operateListener = listener;
    }

    public void setTransitionInteractionLocked(boolean locked) {
        this.transitionLocked = locked;
    }

    public void setPageRefreshLocked(boolean locked) {
        if (this.pageRefreshLocked != locked) {
            this.pageRefreshLocked = locked;
            if (this.wavView != null) {
                this.wavView.setScrollEnabled(!locked);
            }

        }
    }

    /**
     * The value is clamped to 90..1000 dips and written with commit, which blocks until it is
     * stored. The pans and the content height are then rebuilt for the new height.
     */
    public void setTrackDipHeight(int dipHeight) {
        this.trackDipHeight = Math.max(90, Math.min(1000, dipHeight));
        SharedPreferences.Editor editor = ((SharedPreferences) PresetSettings.instance.prefs).edit();
        editor.putInt("MTTrackDipHeight", this.trackDipHeight);
        editor.commit();
        this.panControl.refreshPans();
        this.updateScrollRange();
    }

    /**
     * Inverse of getTrackHeightProgress: with a 500-dip view, 0.04 gives 90 + round(410 × 0.04) =
     * 90 + 16 = 106 dips. When the view is 90 dips or less, the height is always 90.
     */
    public void setTrackDipHeightProgress(float rawProgress) {
        float heightFactor = Math.max(0.0F, Math.min(1.0F, rawProgress));
        int maxHeight = Math.min(1000, DimenUtil.pxToDip(this.trackView.getHeight(), this.getContext()));
        this.setTrackDipHeight(maxHeight > 90 ? 90 + Math.round((float)(maxHeight - 90) * heightFactor) : 90);
    }

    /**
     * Extra content height below the tracks: 47 dp, rounded up to whole pixels.
     */
    public float getPanAddHeight() {
        return (float)((int)Math.ceil((double)DimenUtil.dpToPx(47.0F, this.getContext())));
    }

    public boolean getInOperate() {
        return this.isOperationLocked();
    }

    public boolean getLMove() {
        return this.lMove;
    }

    public void setInRecord(boolean recordState) {
        this.inRecord = recordState;
    }

    public void setLMove(Boolean moving) {
        this.lMove = moving;
    }

    public boolean getRMove() {
        return this.rMove;
    }

    public void setRMove(Boolean moving) {
        this.rMove = moving;
    }

    public boolean getbMutiSel() {
        return this.multiSelect;
    }

    public void setbMutiSel(Boolean isMultiSelect) {
        this.multiSelect = isMultiSelect;
    }

    /**
     * Rebuilds the content size and redraws the waveform and timeline. The filter list is
     * refreshed only while the panel is visible, then the master solo/mute buttons and the pans
     * are refreshed.
     */
    public final void refreshLayout() {
        if (!this.pageRefreshLocked) {
            this.updateScrollRange();
            this.wavView.invalidate();
            this.timeLineView.invalidate();
            if (this.filterView != null && this.filterView.getVisibility() == View.VISIBLE) {
                this.filterView.refreshAdapter();
            }
            this.refreshPanState();
            if (!this.pageRefreshLocked) {
                this.panControl.refreshPans();
            }
        }
    }

    /**
     * Releases a mode claimed through requestMode. Nothing happens for mode 1 or when another mode
     * holds the engine. On release, the revision goes back to 1, any pending recording-service
     * resume is triggered and the whole activity is refreshed.
     */
    public final void clearMode(int mode) {
        OpenedProjectManager projectManager = EZAudioCutMTAPP.instance.mainEngine;
        if (mode == 1) {
        } else {
            if (projectManager.revision == mode) {
                projectManager.revision = 1;
                if (this.operateListener != null) {
                    BraviNixActivity activity = this.operateListener.activity;
                    RecordServiceBinder engine = activity.recordService;
                    if (engine != null) {
                        engine.resumePending();
                    }

                    activity.refreshAll();
                }
            }
        }
    }

    public final void invalidateViews() {
        if (!this.pageRefreshLocked) {
            this.wavView.invalidate();
            this.timeLineView.invalidate();
        }
    }

    /**
     * Samples per dip needed to fit the range into the given width. For example, 441000 samples
     * across 1080 px at density 3 (360 dips) gives 1225. The result is floored at 144, and 144 is
     * also returned when the width or the ratio is not usable.
     */
    public final float calcPixelScale(int widthPixels, long range) {
        double widthDips = (double)DimenUtil.pxToDip(widthPixels, this.getContext());
        if (widthDips > 0.0D && !Double.isNaN(widthDips) && !Double.isInfinite(widthDips)) {
            double rawScale = (double)range / widthDips;
            if (!Double.isNaN(rawScale) && !Double.isInfinite(rawScale)) {
                return (float)Math.min((double)Float.MAX_VALUE, Math.max(144.0D, rawScale));
            }
        }
        return 144.0F;
    }

    /**
     * Falls back to this control's own width while the waveform view has not been laid out yet.
     */
    private int getTrackViewWidth() {
        return this.wavView != null && this.wavView.getWidth() > 0 ? this.wavView.getWidth() : this.getWidth();
    }

    /**
     * A revision of 1 means no mode holds the engine. A request succeeds only from that state, so
     * requestMode(3) followed by requestMode(4) returns true and then false, and only clearMode(3)
     * frees it again. Mode 1 is never claimed.
     */
    public final boolean requestMode(int mode) {
        if (this.transitionLocked) {
            return false;
        }

        boolean changed = false;
        OpenedProjectManager projectManager = EZAudioCutMTAPP.instance.mainEngine;
        if (mode == 1) {
        } else {
            if (projectManager.revision == 1) {
                projectManager.revision = mode;
                changed = true;
            }
        }

        // Only a successful claim marks a resume as pending on the recording service, and
        // clearMode later triggers it.
        if (changed && this.operateListener != null) {
            RecordServiceBinder engine = this.operateListener.activity.recordService;
            if (engine != null) {
                engine.markPendingResume();
            }
        }

        return changed;
    }

    public final boolean isOperationLocked() {
        return this.transitionLocked || EZAudioCutMTAPP.instance.mainEngine.revision != 1;
    }

    /**
     * The range is stored in the project first. pixelScale and the content size follow only when a
     * width is known, and onSizeChanged catches up later otherwise.
     */
    public void setPageRange(long newSamples) {
        RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
        if (prj != null) {
            prj.setPageRange(newSamples);
        }

        int widthPixels = this.getTrackViewWidth();
        if (widthPixels > 0) {
            float newPps = this.calcPixelScale(widthPixels, newSamples);
            if (Float.isNaN(this.pixelScale) || Float.isInfinite(this.pixelScale) || Math.abs(this.pixelScale - newPps) > 1.0E-5) {
                this.pixelScale = newPps;
                this.updateScrollRange();
            }
        }
    }

    public void setPageBegin(long newPos) {
        RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
        if (prj != null) {
            prj.setPageBegin(newPos);
        }
    }

    /**
     * The master solo and mute buttons show the combined state of all tracks, so they are selected
     * only when isAllSolo or isAllMute report so.
     */
    public final void refreshPanState() {
        if (!this.pageRefreshLocked) {
            RMVolPanInfo panInfo = EZAudioCutMTAPP.instance.mainEngine.getVolPanInfo();
            if (panInfo != null) {
                boolean allSolo = panInfo.isAllSolo();
                this.masterPan.soloBtn.setSelected(allSolo);
                boolean allMute = panInfo.isAllMute();
                this.masterPan.muteBtn.setSelected(allMute);
            }
        }
    }

    /**
     * These three notifiers send an app-wide broadcast with a fixed action string and no extras.
     */
    public final void notifyPanStatusChanged() {
        Intent intent = new Intent("TRACK_PAN_STATUS_CHANGE");
        this.getContext().sendBroadcast(intent);
    }

    public final void notifyToolbarRefresh() {
        Intent intent = new Intent("PRJEDIT_NEED_REFRSH_TOOLBAR");
        this.getContext().sendBroadcast(intent);
    }

    public final void notifyEffectSettingChanged() {
        Intent intent = new Intent("TRACK_MT_EFFECT_SETTING_CHANGE");
        this.getContext().sendBroadcast(intent);
    }

    /**
     * An index outside the vol/pan track range counts as blocked, while a missing vol/pan info
     * counts as not blocked. During recording, a silenced track stays unblocked if it is the one
     * being recorded.
     */
    public final boolean isTrackBlocked(int trackIndex) {
        RMVolPanInfo panInfo = EZAudioCutMTAPP.instance.mainEngine.getVolPanInfo();
        if (panInfo == null) {
            return false;
        } else if (trackIndex >= 0 && trackIndex < panInfo.getTrackCount()) {
            boolean silenced = !panInfo.isTrackOutput(trackIndex);
            if (this.inRecord) {
                RecordInfoHolder activeRecord = EZAudioCutMTAPP.instance.mainEngine.recordInfoCache;
                if (activeRecord != null) {
                    return silenced && activeRecord.trackIndex != trackIndex;
                }
            }

            return silenced;
        } else {
            return true;
        }
    }

    /**
     * Squaring the scale makes the zoom faster: a pinch scale of 2 divides the page range by 4.
     * The sample under the finger is computed at the old scale and kept under the finger at the
     * new one, and phase 0 starts and phase 2 ends the zooming flag.
     */
    public final void zoomTimeline(float focusX, float scale, int phase) {
        float scaleFactor = (float)Math.pow((double)scale, 2.0D);
        long oldPageRange = this.getPageRange();
        float oldPps = this.pixelScale;
        long trackLen = this.getTrackLen();
        long range = Math.min((long)(oldPageRange / scaleFactor), trackLen);
        int trackWidth = this.getTrackViewWidth();
        if (trackWidth <= 0 || oldPps <= 0.0F) {
            return;
        }

        // Converts the focus point from pixels to dips so it matches the waveform view's dip
        // offsets. At density 3, focusX 300 is 100 dips, and with a 100-dip offset and 1225
        // samples per dip the anchor is sample 245000.
        double offsetDips = (double)focusX / (double)DimenUtil.getDensity(this.getContext());
        double anchorSample = (this.wavView.getContentOffsetXDip() + offsetDips) * (double)oldPps;
        if (phase == 0) {
            Math.round(anchorSample);

            this.zooming = true;
        }

        // Never zoom in closer than 144 samples per dip.
        this.setPageRange(Math.min(Math.max(range, (long)DimenUtil.pxToDip(trackWidth, this.getContext()) * 144L), trackLen));
        this.updateScrollRange();
        // With the anchor at 245000 and a new scale of 306.25, the offset becomes 245000 / 306.25
        // − 100 = 700 dips, so the anchor stays at the same screen position.
        double offsetX = anchorSample / (double)this.pixelScale - offsetDips;
        this.wavView.setContentOffset(offsetX, this.wavView.getContentOffsetYDip(), ScrollSource.USER_ZOOM);
        // Page begin is taken from the offset the view actually holds after setContentOffset, so
        // it is read back rather than taken from offsetX.
        this.setPageBegin(Math.round((double)this.wavView.getContentOffsetXDip() * (double)this.pixelScale));
        if (phase == 2) {
            this.zooming = false;
        }

        this.wavView.invalidate();
        this.timeLineView.invalidate();
    }

    public final void refreshTrack() {
        if (!this.pageRefreshLocked) {
            this.wavView.invalidate();
            this.refreshPanState();
            if (!this.pageRefreshLocked) {
                this.panControl.refreshPans();
            }

        }
    }

    /**
     * The getPageRange call refreshes pixelScale before page begin is turned into a dip offset; a
     * page begin of 245000 at 1225 samples per dip scrolls to 200 dips.
     */
    public final void scrollToPageBegin() {
        if (!this.pageRefreshLocked) {
            this.getPageRange();
            if (this.wavView != null && !(this.pixelScale <= 0.0F)) {
                double targetOffsetX = (double)this.getPageBegin() / (double)this.pixelScale;
                this.updateScrollRange();
                this.wavView.setContentOffset(targetOffsetX, (double)this.wavView.getContentOffsetYDip(), ScrollSource.PROGRAMMATIC);
            }

        }
    }

    /**
     * The content width in dips is the track length divided by samples per dip. The content height
     * is all tracks plus the pan add height, converted to dips and kept at least 1. When setting
     * the size moves the view's offset, the new offset is applied again with the PROGRAMMATIC
     * source.
     */
    public final void updateScrollRange() {
        if (this.wavView != null && !(this.pixelScale <= 0.0F)) {
            double currentOffsetX = (double)this.wavView.getContentOffsetXDip();
            double currentOffsetY = (double)this.wavView.getContentOffsetYDip();
            long lTrackLen = this.getTrackLen();
            double contentWidth = (double)lTrackLen / (double)this.pixelScale;
            float contentHeight = this.getTrackPixHeight() * (float)this.getTrackCnt() + this.getPanAddHeight();
            double contentHeightDip = Math.max(1.0D, (double)contentHeight / (double)DimenUtil.getDensity(this.getContext()));
            this.wavView.setContentSize(contentWidth, contentHeightDip);
            double newOffsetX = (double)this.wavView.getContentOffsetXDip();
            double newOffsetY = (double)this.wavView.getContentOffsetYDip();
            if (Math.abs(currentOffsetX - newOffsetX) > 1.0E-4D || Math.abs(currentOffsetY - newOffsetY) > 1.0E-4D) {
                this.wavView.setContentOffset(newOffsetX, newOffsetY, ScrollSource.PROGRAMMATIC);
            }

        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are ignored; otherwise the content is resized for the new width and scrolled
        // back to the project's page begin.
        if (w > 0 && h > 0 && this.wavView != null) {
            this.updateScrollRange();
            this.scrollToPageBegin();
        }

    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        RelativeLayout layout = (RelativeLayout)this.findViewById(R.id.line1);
        if (layout != null) {
            Configuration config = this.getResources().getConfiguration();
            int dp = 40;
            if (config.smallestScreenWidthDp >= 600) {
                dp = 46;
            }

            float density = this.getResources().getDisplayMetrics().density;
            int targetHeightPx = (int)((float)dp * density + 0.5F);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)layout.getLayoutParams();
            if (params != null && params.height != targetHeightPx) {
                params.height = targetHeightPx;
                layout.setLayoutParams(params);
            }
        }

    }

    /**
     * Does nothing while the engine's play state is 3; otherwise the given track becomes the
     * record track and the pans are redrawn.
     */
    public final void resetPan(int trackIndex) {
        OpenedProjectManager projectManager = EZAudioCutMTAPP.instance.mainEngine;
        if (projectManager.playState != 3) {
            RMVolPanInfo panInfo = EZAudioCutMTAPP.instance.mainEngine.getVolPanInfo();
            if (panInfo != null) {
                panInfo.setRecTrack(trackIndex);
                this.panControl.refreshPans();
            }
        }
    }

    /**
     * Turning solo on also clears the track's mute. Turning it off leaves mute as it is.
     */
    public final void toggleSolo(int trackIndex) {
        RMVolPanInfo panInfo = EZAudioCutMTAPP.instance.mainEngine.getVolPanInfo();
        if (panInfo != null) {
            boolean solo = panInfo.isTrackSolo(trackIndex);
            boolean newSolo = !solo;
            if (!solo) {
                boolean muted = panInfo.isTrackMute(trackIndex);
                if (muted) {
                    panInfo.setTrackMute(trackIndex, false);
                }
            }

            panInfo.setTrackSolo(trackIndex, newSolo);
            this.refreshTrack();
            this.notifyPanStatusChanged();
        }
    }

    /**
     * A soloed track loses solo and always ends up muted, whatever its previous mute state. Other
     * tracks simply flip mute.
     */
    public final void togglePanMute(int trackIndex) {
        RMVolPanInfo panInfo = EZAudioCutMTAPP.instance.mainEngine.getVolPanInfo();
        if (panInfo != null) {
            boolean muted = panInfo.isTrackMute(trackIndex);
            boolean solo = panInfo.isTrackSolo(trackIndex);
            if (solo) {
                panInfo.setTrackSolo(trackIndex, false);
                panInfo.setTrackMute(trackIndex, true);
            } else {
                panInfo.setTrackMute(trackIndex, !muted);
            }

            this.refreshTrack();
            this.notifyPanStatusChanged();
        }
    }

    /**
     * Appends to the caller's list without clearing it, and returns the list's total size, which
     * includes entries added before this call, or 0 when the project has no markers in the page.
     * The page range is read first, so pixelScale is current when positions are converted.
     */
    public final int collectMarkers(ArrayList markers, int trackIndex, int clipIndex) {
        int count = 0;
        if (markers != null) {
            RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
            if (prj != null) {
                long lPageBegin = this.getPageBegin();
                long pageRange = this.getPageRange();
                long lPageEnd = lPageBegin + pageRange;
                RMObjMarkerModel[] markerModels = prj.getMarkers(trackIndex, clipIndex, lPageBegin, lPageEnd);
                if (markerModels != null && markerModels.length > 0) {
                    for(int i = 0; i < markerModels.length; ++i) {
                        RMObjMarkerModel markerModel = markerModels[i];
                        // Marker positions are in source samples, and the clip shows source
                        // samples ltrim through ltrim + (end − begin).
                        long effectiveEnd = markerModel.ltrim + (markerModel.end - markerModel.begin);
                        // Only markers inside the trimmed part of the clip are shown.
                        if (markerModel.lPos >= markerModel.ltrim && markerModel.lPos <= effectiveEnd) {
                            RMAudioClipMarkerInfo markerInfo = AudioClipMarkerPool.obtain();
                            // Source position to timeline: with begin 10000, ltrim 2000 and lPos
                            // 5000, the marker sits at sample 13000, about 10.6 dips at 1225
                            // samples per dip.
                            markerInfo.showDipX = (float)(markerModel.lPos + markerModel.begin - markerModel.ltrim) / this.pixelScale;
                            markerInfo.strName = markerModel.strName;
                            markerInfo.uIndex = markerModel.uIndex;
                            markerInfo.nTrack = trackIndex;
                            markerInfo.nObjIndex = clipIndex;
                            markerInfo.markerIndex = markerModel.sMarkerIdx;
                            markers.add(markerInfo);
                        }
                    }

                    // The marker models are handed back to their pool only after every field
                    // needed has been copied into pooled info objects.
                    RMObjMarkerModel.PushInRecycle(markerModels);
                    count = markers.size();
                }
            }
        }

        return count;
    }

    /**
     * A drag across the full track height changes the volume by 400 units, and dragging up raises
     * it because delta.y is negated: −70 px on a 279-px track adds about 100. The deltas are added
     * to the source volume and source position, so they must be measured from where the drag
     * began.
     */
    public final void moveVolPoint(TouchOperation op, RMVPMoveInfo moveInfo, Point delta, boolean dragSingles) {
        if (moveInfo != null) {
            RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
            if (prj != null) {
                float deltaVolume = (float)(-delta.y) / this.getTrackPixHeight() * 400.0F;
                // The sum is cast to short, which truncates toward zero.
                moveInfo.sVolume = (short)((int)(deltaVolume + (float)moveInfo.sSrcVolume));
                float deltaSamples = (float)DimenUtil.pxToDip(delta.x, this.getContext()) * this.pixelScale;
                moveInfo.lPos = (long)(deltaSamples + (float)moveInfo.lSrcPos);
                prj.moveVolPoint(moveInfo, dragSingles);
                int trackIndex = op.trackIndex;
                // Listeners receive the edited track index under the extra "trackIndex".
                Intent intent = new Intent("TRACK_VP_OPERATE");
                intent.putExtra("trackIndex", trackIndex);
                this.getContext().sendBroadcast(intent);
                this.wavView.invalidate();
            }
        }
    }

    /**
     * Returns the number of entries in outPoints after filling it, or 0 on any early exit.
     */
    public final int collectVolPoints(ArrayList outPoints, int trackIndex, int clipIndex) {
        if (outPoints == null) {
            return 0;
        } else {
            RMVolPointDisInfoPool.recycle(outPoints);
            RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
            if (prj == null) {
                return 0;
            } else {
                RMAudioModel audioModel = prj.getAudioModel(trackIndex, clipIndex);
                if (audioModel == null) {
                    RMAudioModel.recycle(audioModel);
                    return 0;
                } else {
                    try {
                        // The clip covers timeline samples beginPos..endPos and source samples
                        // lTrimLen..lTrimLen + (endPos − beginPos), so a source sample s lies at
                        // timeline s − lTrimLen + beginPos.
                        long effectiveStart = audioModel.lTrimLen;
                        long effectiveEnd = audioModel.endPos - audioModel.beginPos + audioModel.lTrimLen;
                        long pageBegin = this.getPageBegin();
                        long pageRange = this.getPageRange();
                        // The page end saturates at Long.MAX_VALUE instead of overflowing when
                        // page begin plus range is too large.
                        long safePageEnd = pageRange > Long.MAX_VALUE - pageBegin ? Long.MAX_VALUE : pageBegin + pageRange;
                        long visibleStart = Math.max(audioModel.beginPos, pageBegin);
                        long visibleEnd = Math.min(audioModel.endPos, safePageEnd);
                        if (visibleEnd <= visibleStart) {
                            return 0;
                        } else {
                            // The visible timeline window is mapped back into source samples. With
                            // beginPos 10000, endPos 30000, lTrimLen 2000 and a page of
                            // 20000..50000, the visible part is 20000..30000, queried as source
                            // 12000..22000.
                            long queryStart = Math.max(effectiveStart, visibleStart - audioModel.beginPos + effectiveStart);
                            long queryEnd = Math.min(effectiveEnd, visibleEnd - audioModel.beginPos + effectiveStart);
                            if (queryEnd <= queryStart) {
                                return 0;
                            } else {
                                RMVPModelInfo[] volPoints = prj.getVolPoints(trackIndex, clipIndex, queryStart, queryEnd);
                                if (volPoints == null) {
                                    return 0;
                                } else {
                                    int pointCount = volPoints.length;

                                    for(int i = 0; i < pointCount; ++i) {
                                        RMVPModelInfo volPoint = volPoints[i];
                                        long absolutePos = volPoint.lPos;
                                        long clipRelPos = absolutePos - audioModel.lTrimLen;
                                        // A point at source sample 15000 in that example lands at
                                        // timeline sample 23000, then x is that divided by samples
                                        // per dip.
                                        long clipTimelinePos = clipRelPos + audioModel.beginPos;
                                        boolean inClip = absolutePos >= effectiveStart && absolutePos <= effectiveEnd;
                                        float x = (float)clipTimelinePos / this.pixelScale;
                                        // Volume is normalized so that 400 maps to 1.0.
                                        float volume = (float)volPoint.sVolume / 400.0F;
                                        outPoints.add(RMVolPointDisInfoPool.obtain(inClip, x, volume, volPoint.nVPIndex));
                                    }

                                    return outPoints.size();
                                }
                            }
                        }
                    } finally {
                        // Runs on every return after the model was obtained, including the early
                        // exits for an empty visible window.
                        RMAudioModel.recycle(audioModel);
                    }
                }
            }
        }
    }
}
