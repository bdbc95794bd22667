/*
 * Hosts the single-track editing area, with a time line above a scrollable waveform, a track view
 * and a mini map, all reading page, cursor and selection state from the app's current project. Its
 * key value is samplesPerDip, recomputed from the page range and the waveform's width, which
 * drives content size, scroll offset and every px-to-sample conversion in the drag, zoom and
 * volume-point methods. Views reach it through the listener, drag-handler and hit-tester objects
 * bound in initView. Edits go to the project, then refreshView redraws and toolbar or volume
 * changes are broadcast. destroy cuts those bindings.
 */
package com.midatia.ezaudiocut_mt_android.ui.clipeditst;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.automation.ClipSource;
import app.bravinix.ClipDragHandler;
import app.bravinix.ClipDragHandler;
import app.melmeno.SelectionListener;
import app.melmeno.TrackControlListener;
import app.melmeno.TrackHitTester;

import com.midatia.core.RMAudioModel;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
import com.midatia.core.RMVPMoveInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.TimeLineView;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollListener;
import com.midatia.ezaudiocut_mt_android.ui.common.ScrollSource;
import com.midatia.ezaudiocut_mt_android_cn.R;

import drag.STTimeLineCallback;

import util.DimenUtil;

/**
 * 剪辑视图中的轨道控制类
 * 用于管理轨道的剪辑操作和显示
 */
public class STTrackControl extends FrameLayout {

    /**
     * Samples shown per dip of width; starts at 11520 and is replaced through computeSampleScale,
     * which never returns less than 144, once the waveform has a width.
     */
    public float samplesPerDip = 11520.0f;

    public TimeLineView timeLineView;
    public STTrackWavView trackWavView;
    public STTrackView trackView;
    public TrackMapView mapView;  // 小地图视图

    // 拖动操作标志
    public boolean inOperate = false;

    public SelectionListener delegate;

    /**
     * Main-looper handler whose pending callbacks and messages destroy removes.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Once true, refreshView, resetScroll and getShowTrackObj return at once.
     */
    public boolean destroyed = false;

    public boolean rangeSelectionMode = false;



    public void refresh() {
        refreshView();
    }

    public void release() {
        destroy();
    }

    public STTrackControl(Context context) {
        super(context);
        initView(context);
    }

    public STTrackControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public STTrackControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public STTrackControl(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.control_st_track, this, true);

        trackView = (STTrackView) findViewById(R.id.stTrackViewID);
        timeLineView = (TimeLineView) findViewById(R.id.timeLineID);
        trackWavView = (STTrackWavView) findViewById(R.id.trackWavID);
        mapView = (TrackMapView) findViewById(R.id.mapViewID);

        // 动态高度（dp->px）
        if (timeLineView != null && trackView != null) {
            int sw = getResources().getConfiguration().smallestScreenWidthDp;
            // 46 dp when the smallest screen width is at least 600 dp, else 40 dp, rounded to
            // pixels: 40 dp at density 3 gives 120 px.
            int heightDp = (sw >= 600) ? 46 : 40;
            float density = getResources().getDisplayMetrics().density;
            int timeLineHpx = (int) (heightDp * density + 0.5f);

            ViewGroup.LayoutParams tlLp = timeLineView.getLayoutParams();
            // Params are reassigned only when the height differs, since setLayoutParams requests
            // another layout pass.
            if (tlLp != null && tlLp.height != timeLineHpx) {
                tlLp.height = timeLineHpx;
                timeLineView.setLayoutParams(tlLp);
            }

            ViewGroup.LayoutParams trLp = trackView.getLayoutParams();
            if (trLp instanceof MarginLayoutParams) {
                MarginLayoutParams mlp = (MarginLayoutParams) trLp;
                if (mlp.topMargin != timeLineHpx) {
                    // The track view's top margin equals the time line height, so it starts just
                    // below the time line.
                    mlp.topMargin = timeLineHpx;
                    trackView.setLayoutParams(mlp);
                }
            }
        }

        // 设置 TimeLineView 的 delegate
        STTimeLineCallback timeLineCallback = new STTimeLineCallback();
        timeLineCallback.owner = this;
        timeLineCallback.mode = 1;
        timeLineCallback.active = false;
        timeLineView.delegate = timeLineCallback;

        // 绑定TrackControlListener作为 TrackWav 的 ScrollDelegate
        trackWavView.setContentInsets(200.0, 200.0);
        trackWavView.setScrollEnabledX(true);
        trackWavView.setScrollEnabledY(false);
        trackWavView.setBouncesX(true);
        trackWavView.setBouncesY(false);
        trackWavView.setDelegate(new TrackControlListener(this));
        // The waveform has no size yet, so the content is sized with the initial scale and a
        // height of 1 dip; onSizeChanged recomputes both once laid out.
        updateScrollRange();

        // 绑定ClipDragHandler作为 TrackWav 的委托
        ClipDragHandler clipDragHandler = new ClipDragHandler(this, 1);
        // A second delegate slot on the waveform; destroy clears it and the scroll listener above
        // separately, through null cast to ClipDragHandler and to ScrollListener.
        trackWavView.setDelegate(clipDragHandler);

        // 绑定TrackHitTester作为 TrackView 的命中检测
        TrackHitTester hitTesterTr = new TrackHitTester(clipDragHandler, getContext());
        // The hit tester is built around the same drag-handler instance the waveform uses.
        trackView.setSTrackViewDetect(hitTesterTr);

        // 绑定 MapView 委托
        mapView.setDelegate(new TrackControlListener(this));
    }

    // ===== Workspace helpers =====

    public boolean getInOperate() { return inOperate; }

    /**
     * Returns the project's end position, the same value as getSampleLen; both give 0 with no
     * project.
     */
    public long getAudioTotalSampleLen() {
        RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
        return prj != null ? prj.getEndPosition() : 0;
    }

    public long getPageBegin() {
        RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
        return prj != null ? prj.getPageBegin() : 0;
    }

    /**
     * Besides returning the range, this recomputes samplesPerDip for the current width and
     * refreshes the scroll range when it moved by more than 1e-5; refreshView and resetScroll call
     * it only for that side effect.
     */
    public long getPageRange() {
        RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
        if (prj == null) return 0;
        long pageRange = prj.getPageRange();

        int trackWidth = getTrackViewWidth();
        // Zero width, before layout, keeps the old scale.
        if (trackWidth > 0) {
            // 更新 samplesPerDip（保持计算一致）
            float newSamplesPerDip = computeSampleScale(trackWidth, pageRange);
            // NaN and infinity are tested explicitly because an abs difference involving NaN
            // compares false and would keep the bad scale.
            if (Float.isNaN(samplesPerDip) || Float.isInfinite(samplesPerDip)
                    || Math.abs(samplesPerDip - newSamplesPerDip) > 0.00001f) {
                samplesPerDip = newSamplesPerDip;
                updateScrollRange();
            }
        }
        return pageRange;
    }

    public long getSampleLen() {
        RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
        return prj != null ? prj.getEndPosition() : 0;
    }

    public long getTrackLen() {
        RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
        return prj != null ? prj.getTrackLen() : 0;
    }

    public long getHeadCursorPos() {
        RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
        return prj != null ? prj.getHeadCursor() : 0;
    }

    public RMRange getSelRange() {
        RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
        return prj != null ? prj.getSelRange() : null;
    }

    /**
     * Returns null when destroyed, with no project or when track 0, clip 0 has no model; otherwise
     * the clip source is built at the current samplesPerDip.
     */
    public ClipSource getShowTrackObj() {
        if (destroyed) return null;
        RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
        if (prj == null) return null;
        RMAudioModel model = prj.getAudioModel(0, 0);

        if (model == null)  return null;
        try {
            return EZAudioCutMTAPP.instance.mainEngine.getProjectCache().buildClipSource(model, samplesPerDip, true);
        } finally {
            // Runs even when buildClipSource throws, so the model is always passed to
            // RMAudioModel.recycle.
            RMAudioModel.recycle(model);
        }

    }

    public void setDelegate(SelectionListener d) { delegate = d; }

    // ===== Workspace setters =====

    public void setPageBegin(long sample) {
        RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
        if (prj != null) prj.setPageBegin(sample);
    }

    public void setPageRange(long range) {
        RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
        if (prj != null) prj.setPageRange(range);

        // range 改了，同步更新 samplesPerDip，并刷新滚动范围/内容尺寸
        int trackWidth = getTrackViewWidth();
        if (trackWidth > 0) {
            // The scale comes from the range passed in, not from the project, so it updates even
            // when no project exists.
            float newSamplesPerDip = computeSampleScale(trackWidth, range);
            if (Float.isNaN(samplesPerDip) || Float.isInfinite(samplesPerDip)
                    || Math.abs(samplesPerDip - newSamplesPerDip) > 0.00001f) {
                samplesPerDip = newSamplesPerDip;
                updateScrollRange();
            }
        }
    }

    public void setHeadCursorPos(long pos) {
        RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
        if (prj == null) return;
        prj.setHeadCursor(pos);
    }

    public void setInOperate(boolean operate) {
        boolean oldValue = inOperate;
        inOperate = operate;

        // Only a real change notifies the delegate; setting the same value again does nothing.
        if (oldValue != inOperate) {
            if (delegate != null) {
                if (inOperate) {
                    delegate.onCancel();
                } else {
                    delegate.onStart();
                }
            }
        }
    }

    /** 居中光标到指定 pagePos（重新定位视窗以居中该位置） */
    public final void centerPageAt(long pagePos) {
        RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
        if (prj == null) return;
        // 先把目标点限制在合法范围
        long p = Math.max(prj.getStartPosition(), Math.min(pagePos, prj.getEndPosition()));
        // 保持当前页面范围不变，调整 pageBegin 使目标点居中
        long range = Math.max(1, prj.getPageRange());
        // With start 0, end 1000 and range 200, target 950 gives begin 850, clamped to maxBegin
        // 800, and target 50 gives -50, clamped to 0; a range longer than the project makes
        // maxBegin the start.
        long maxBegin = Math.max(prj.getStartPosition(), prj.getEndPosition() - range);
        long pageBegin = p - range / 2;
        pageBegin = Math.max(prj.getStartPosition(), Math.min(pageBegin, maxBegin));
        // The cursor goes to the clamped target, which may differ from pagePos.
        prj.setHeadCursor(p);
        prj.setPageBegin(pageBegin);
        // 重新同步 trackWavView 滚动状态到新的 pageBegin
        resetScroll();
        // resetScroll has already aligned the waveform's offset with the new pageBegin before the
        // views redraw.
        refreshView();
    }

    // ===== Helpers =====

    public final float posToDip(long sample) {
        // The result is in pixels: samples past pageBegin divided by samplesPerDip is a dip
        // distance, then converted by dpToPx.
        return DimenUtil.dpToPx((float)((sample - getPageBegin()) / samplesPerDip), getContext()) ;
    }

    public void refreshView() {
        if (destroyed) return;
        getPageRange();
        updateScrollRange();
        trackWavView.invalidate();
        timeLineView.invalidate();

        // The mini map is told the project changed on every refresh.
        mapView.onProjectChanged();
    }

    public void destroy() {
        if (destroyed) return;
        // Set first, so a second call returns at once and the guarded refresh paths stop.
        destroyed = true;
        handler.removeCallbacksAndMessages(null);

        // 先全部切断多层委托/监听

        if (trackWavView != null) {
            // User scrolling is disabled before the delegates are removed, so no new gesture
            // reaches them.
            trackWavView.setUserScrollEnabled(false);
            trackWavView.setDelegate((ClipDragHandler) null);
            trackWavView.setDelegate((ScrollListener) null);
        }
        if (trackView != null) trackView.setSTrackViewDetect(null);
        if (timeLineView != null) timeLineView.delegate = null;
        if (mapView != null) mapView.setDelegate(null);
        delegate = null;

    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size is skipped; resetScroll then recomputes the scale for the new width through
        // getPageRange and moves the offset to pageBegin.
        if (w > 0 && h > 0) {
            updateScrollRange();
            resetScroll();
        }
    }

    public void setRangeSelectionMode(boolean on) {
        this.rangeSelectionMode = on;
        // 同时透传给 wav 视图
        if (trackWavView != null) trackWavView.setRangeSelectionMode(on);
    }


    // ===== 其余内部工具 =====

    private int getTrackViewWidth() {
        // Falls back to this control's width only when the waveform view is absent.
        View v = trackWavView != null ? trackWavView : this;
        return v.getWidth();
    }

    public static double samplesToDip(STTrackControl self, long sample) {
        if (self.samplesPerDip <= 0) return 0d;
        // Same math as posToDip in double, times density: 20,000 samples past pageBegin at 10,000
        // samples per dip is 2 dip, 6 px at density 3; a non-positive scale returns 0 instead of
        // dividing.
        double px = (double)(sample - self.getPageBegin()) / self.samplesPerDip;
        return px * DimenUtil.getDensity(self.getContext());
    }

    public final void resetScroll() {
        if (destroyed) return;
        // Refreshes samplesPerDip before the division below uses it.
        getPageRange();
        if (samplesPerDip <= 0) return;

        // Offset in dip is pageBegin over samplesPerDip: 480,000 / 10,000 gives 48 dip.
        double newPxX = (double) getPageBegin() / samplesPerDip;
        updateScrollRange();
        trackWavView.setContentOffset(newPxX, 0, ScrollSource.PROGRAMMATIC);
    }

    public final void restoreScrollOffset() {
        // Re-applies the current offset unchanged, tagged PROGRAMMATIC.
        trackWavView.setContentOffset(trackWavView.getContentOffsetXDip(), trackWavView.getContentOffsetYDip(), ScrollSource.PROGRAMMATIC);
    }

    public final void updateScrollRange() {
        if (trackWavView == null || samplesPerDip <= 0) return;
        double oldPxX = trackWavView.getContentOffsetXDip();

        // Content spans the whole sample length: 3,600,000 samples at 10,000 per dip is 360 dip
        // wide; the height follows the view, at least 1 dip.
        double contentWidthPx = (double) getSampleLen() / (double) samplesPerDip;
        double contentHeightPx = Math.max(1.0, DimenUtil.pxToDip(trackWavView.getHeight(), getContext()));

        // 只有 content size 真正变化时才设置，避免无意义回调
        if (Math.abs(contentWidthPx - lastContentWidth) <= 1e-4 &&
                Math.abs(contentHeightPx - lastContentHeight) <= 1e-4) {
            // The cached sizes start as NaN, so the first call never returns here.
            return;
        }
        lastContentWidth  = contentWidthPx;
        lastContentHeight = contentHeightPx;

        trackWavView.setContentSize(contentWidthPx, contentHeightPx);

        // 尺寸变化后若偏移改变，则程序化设置到新偏移
        double newOffsetX = trackWavView.getContentOffsetXDip();
        // setContentSize may have moved the offset, for example by clamping to the new width; that
        // value is then set again tagged PROGRAMMATIC.
        if (Math.abs(oldPxX - newOffsetX) > 1e-4) {
            trackWavView.setContentOffset(newOffsetX, 0, ScrollSource.PROGRAMMATIC);
        }
    }

    public final void zoom(float originalPivotPxX, float zoomScale) {
        // The pinch scale is squared: zoomScale 2 divides the page range by 4, turning 4,000,000
        // samples into 1,000,000.
        float scaleSquared = (float) Math.pow(zoomScale, 2);
        long oldPageRange = getPageRange();
        // Saved before setPageRange overwrites samplesPerDip, to locate the sample under the
        // pivot.
        float oldSamplesPerDip = samplesPerDip;

        // 触点 px 换算为 dip
        double pivotDip = (double) originalPivotPxX / DimenUtil.getDensity(getContext());
        // 触点对应的采样位置
        double anchorSamples = (trackWavView.getContentOffsetXDip() + pivotDip) * oldSamplesPerDip;

        long newRange = Math.min((long)(oldPageRange / scaleSquared), getTrackLen());
        int trCx = DimenUtil.pxToDip(getTrackViewWidth(), getContext());
        // The range is capped at track and sample length, then floored at 144 samples per dip of
        // width, the floor computeSampleScale also uses; applied last, the floor wins over the
        // caps.
        newRange = Math.max(Math.min(getSampleLen(), newRange), trCx * 144L);
        setPageRange(newRange);

        updateScrollRange();

        // 保证触点对应的采样位置不随缩放漂移
        double newDesiredOffsetXDip = anchorSamples / samplesPerDip - pivotDip;
        // Keeps the anchor sample under the pivot: offset 100 dip, pivot 50 dip and old scale
        // 10,000 give anchor 1,500,000; at new scale 2,500 the offset becomes 600 - 50 = 550 dip.
        trackWavView.setContentOffset(newDesiredOffsetXDip, 0, ScrollSource.USER_ZOOM);


        // 重绘
        refreshView();
    }

    public final void notifyToolbarRefresh() {
        // Sent with no extras.
        Intent intent = new Intent("PRJEDIT_ST_NEED_REFRSH_TOOLBAR");
        getContext().sendBroadcast(intent);
    }

    // ===== 选择辅助 =====

    public long anchorPos = 0;

    /**
     * Orders the ends so begin is never after end; with no project nothing changes.
     */
    public static void setSelectionRange(long start, long end) {
        RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
        if (prj == null) return;
        if (start < end) {
            prj.setSelRange(start, end);
        } else {
            prj.setSelRange(end, start);
        }
    }

    /**
     * Spans the selection between anchorPos, the fixed end that must be set before dragging, and
     * the finger; the finger may be on either side.
     */
    public final void dragSelection(float x) {
        // x goes px to dip to samples with no pageBegin added, then is clamped to 0..sampleLen.
        float absX = Math.max(0, DimenUtil.pxToDip(x, getContext()) *  samplesPerDip);
        absX = Math.min(absX, getSampleLen());
        if (anchorPos < absX) {
            setSelectionRange(anchorPos, (long) absX);
        } else {
            setSelectionRange((long) absX, anchorPos);
        }
        notifyToolbarRefresh();
        refreshView();
    }

    public final void dragSelectionEdge(float x, boolean isStart) {
        float absX = Math.max(0, DimenUtil.pxToDip(x, getContext()) *  samplesPerDip);
        absX = Math.min(absX, getSampleLen());
        RMRange range = getSelRange();
        if (range == null) return;
        if (isStart) {
            range.selBegin = (long) absX;
            // Crossing the other edge collapses the selection onto the dragged point instead of
            // swapping: 100..500 with the start dragged to 700 becomes 700..700.
            if (absX > range.selEnd) {
                range.selEnd = range.selBegin;
            }
        } else {
            range.selEnd = (long) absX;
            if (absX < range.selBegin) {
                range.selBegin = range.selEnd;
            }
        }
        // The edited range is written back to the project through setSelectionRange.
        setSelectionRange(range.selBegin, range.selEnd);
        notifyToolbarRefresh();
        refreshView();
    }

    public final void dragCursor(float x) {
        // 限制在内容宽度内
        float xPx = Math.min(DimenUtil.dpToPx(getSampleLen() / samplesPerDip, getContext()), Math.max(0.0f, x));
        float pageBegin = getPageBegin();
        // x was first clamped to the content width in px; here pageBegin is added to the converted
        // samples and the result clamped to 0..trackLen.
        setHeadCursorPos((long) Math.min(Math.max(0.0f, samplesPerDip * DimenUtil.pxToDip(xPx, getContext()) + pageBegin), getTrackLen()));
        notifyToolbarRefresh();
        refreshView();
    }

    /**
     * Dragging up one full track height adds 400 to the source volume (screen y grows downward,
     * hence the minus): 50 px up on a 200 px track gives +100; the horizontal offset moves the
     * point from lSrcPos by the px-to-sample rule used by the drags.
     */
    public final void adjustVolumePoint(RMVPMoveInfo info, Point offset, boolean finished) {
        if (info == null) return;
        RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
        if (prj == null) return;
        // 纵向位移换算为音量，横向位移换算为采样位置
        info.sVolume = (short) (int) ((float) -offset.y / trackView.getHeight() * 400.0f + info.sSrcVolume);
        long srcPos = info.lSrcPos;
        Context context = getContext();
        info.lPos = srcPos + (long) (DimenUtil.pxToDip(offset.x, context) * samplesPerDip);
        prj.moveVolPoint(info, finished);
        Intent intent = new Intent("TRACK_ST_VP_ADJUST_OPERATE");
        // Track 0 is the one track this control reads its model from.
        intent.putExtra("trackIndex", 0);
        getContext().sendBroadcast(intent);
        refreshView();
    }

    public final float computeSampleScale(int trackViewWidthPx, long pageRangeSamples) {
        double dipWidth = DimenUtil.pxToDip(trackViewWidthPx, getContext());
        // Unusable widths fall back to 144, the floor below. At 1080 px and density 3 (360 dip), a
        // 3,600,000-sample page gives 10,000 samples per dip, while a 36,000-sample page gives
        // 100, raised to 144.
        if (dipWidth <= 0 || Double.isNaN(dipWidth) || Double.isInfinite(dipWidth)) return 144.0f;
        double scale = pageRangeSamples / dipWidth;
        if (Double.isNaN(scale) || Double.isInfinite(scale)) scale = 144.0f;
        // 下限：1 dip 至少 144 样本
        scale = Math.max(144.0, scale);
        // 上限：避免极端的负/零/NaN 由上层拦住，这里只防 overflow
        if (scale > Float.MAX_VALUE) scale = Float.MAX_VALUE;
        return (float) scale;
    }

    /**
     * Last size passed to setContentSize; only updateScrollRange reads and writes these.
     */
    public double lastContentWidth = Double.NaN;
    public double lastContentHeight = Double.NaN;

    /**
     * Matches the 0 used for getAudioModel and in the volume-point broadcast.
     */
    public static final int TRACK_INDEX = 0;


}
