/*
 * Draws the body of a multitrack audio timeline as a scrollable view. On each overlay pass it
 * works out which track rows are visible, paints their backgrounds and grid, and then paints each
 * clip on those rows: waveform, name, edit handles, crossfade, volume points, markers and tick
 * triangles. It also paints any recording in progress, the play head and a snap line. Track count,
 * row height, page window and pixel scale come from the MTTrackControl reached through the
 * delegate's target, and clip data comes from the main engine's project and render cache. Pooled
 * objects are taken and returned within one draw, and the shared Paint, Rects, Paths and float
 * buffers are reused across calls.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import app.automation.AudioRenderer;
import app.automation.ClipSource;
import app.automation.ClipWaveInfoPool;
import app.automation.CrossfadePool;
import app.automation.FadeBuffer;
import app.bravinix.ClipDragHandler;
import app.recorder.AudioRecorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.midatia.core.AudioClipMarkerPool;
import com.midatia.core.RMAudioClipMarkerInfo;
import com.midatia.core.RMAudioModel;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRecordInfo.RecordInfoHolder;
import com.midatia.core.RMVolPointDisInfo;
import com.midatia.core.RMVolPointDisInfoPool;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.RM64UIScrollView;
import com.midatia.ezaudiocut_mt_android.ui.common.StrokeSampler;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;
import com.midatia.ezaudiocut_mt_android_cn.R;

import colors.ColorResolver;
import compat.DrawableResolver;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import util.DimenUtil;

public class MTTrackWavView extends RM64UIScrollView {
    /**
     * Display density, used as the stroke width for clip borders, fade lines, volume lines and bar
     * waveforms.
     */
    public float density2;
    /**
     * Delegate stored by setDelegate. Its target is cast to MTTrackControl wherever track metrics,
     * page window, scale or settings are read, so the target must be that type.
     */
    public ClipDragHandler dragHandler;
    public Bitmap flagBitmap;
    /**
     * Half the flag height in px (12.5 dp). Flags are centred vertically on the rect passed to
     * drawMarkers.
     */
    public int markerHalfHeight;
    /**
     * Flag width unit in px (10 dp). Each flag spans twice this plus one pixel, from roundX - 1 to
     * roundX + 2 * markerWidth.
     */
    public int markerWidth;
    /**
     * Distance of the marker number's baseline below the flag top, 11 sp in px.
     */
    public float markerTextOffset;
    public Paint paint;
    public TextPaint namePaint;
    public TextPaint markerPaint;
    /**
     * Horizontal px between consecutive waveform points. It is set to the display density, so each
     * point takes one dip, matching the dip-based widths that durationToPx gives from pointCount.
     */
    public float sampleSpacing;
    /**
     * Row height in px and the number of tracks, refreshed from the control in onMeasure and at
     * the start of drawOverlay. A height of zero or less disables row drawing.
     */
    public float trackHeight;
    public int trackCount;
    /**
     * These five colors are resolved once per construction from color resources and never change
     * afterwards.
     */
    public final int gridLineColor;
    public final int trackBgColor;
    public final int trackBgHighlightColor;
    public final int gridVColor;
    public final int fadeLineColor;
    public final Path wavePath = new Path();
    public final Path volLinePath = new Path();

    /**
     * Per-point envelopes of each channel in the range [-1, 1), filled by unpackSamples and read
     * by the wave painters. The 10240 capacity bounds how many points one waveform draw can take.
     */
    public final float[] leftMinBuf = new float[10240];
    public final float[] leftMaxBuf = new float[10240];
    public final float[] rightMinBuf = new float[10240];
    public final float[] rightMaxBuf = new float[10240];
    /**
     * Endpoints for drawBarWave, four floats per bar (x, top, x, bottom). Its initial size fits
     * 10240 bars, and it is grown on demand.
     */
    public float[] lineVertexBuf = new float[40960];
    /**
     * One-element holder for the snap line's content x, refilled on every drawSnapLine call.
     */
    public final float[] snapPos = new float[1];
    public final StrokeSampler linePointBuilder = new StrokeSampler();
    public final Rect visibleRect = new Rect();
    public final Rect waveRect = new Rect();
    public final Rect gridRect = new Rect();
    public final Rect trackRect = new Rect();
    public final Rect clipRect = new Rect();
    public final Rect clipBodyRect = new Rect();
    public final Rect gainHandleRect = new Rect();
    public final Rect fadeInHandleRect = new Rect();
    public final Rect fadeOutHandleRect = new Rect();
    public final Rect fadeInTopRect = new Rect();
    public final Rect fadeOutTopRect = new Rect();
    public final Rect leftChannelRect = new Rect();
    public final Rect rightChannelRect = new Rect();
    public final Rect crossfadeOutRect = new Rect();
    public final Rect crossfadeInRect = new Rect();
    public final Rect nameRect = new Rect();
    public final Rect markerRect = new Rect();
    public final Rect volClipRect = new Rect();
    /**
     * Reused return value of getWavOffset, so each caller receives this same instance, overwritten
     * on the next call.
     */
    public final Point wavOffset = new Point();
    /**
     * Track indices drawn in the current overlay pass, rebuilt at the start of each drawOverlay.
     */
    public final ArrayList<Integer> visibleTracks = new ArrayList<>();
    /**
     * Left and right px edges of the flags already drawn in one drawMarkers call, kept sorted by
     * left edge. The arrays grow when a call brings more markers than they can hold.
     */
    public int[] markerStarts = new int[256];
    public int[] markerEnds = new int[256];
    /**
     * Set while a long crossfade is left undrawn during a drag or scroll. A delayed redraw is
     * posted in that case.
     */
    public boolean skipCrossfadeDraw = false;
    /**
     * ClipSource objects for the row being drawn. They are built by the render cache for each draw
     * and released to ClipWaveInfoPool once the row is finished.
     */
    public final ArrayList<ClipSource> clipInfos = new ArrayList<>();

    /**
     * Content x positions of tick triangles for the selected clip, filled and cleared within one
     * clip's drawing.
     */
    public final ArrayList<Float> triangleXs = new ArrayList<>();
    public final ArrayList<RMAudioClipMarkerInfo> markerInfos = new ArrayList<>();
    public final ArrayList<RMAudioClipMarkerInfo> recordMarkers = new ArrayList<>();
    public final Rect spareRect = new Rect();
    /**
     * Volume points of the selected clip. The list is recycled through RMVolPointDisInfoPool
     * before and after each use.
     */
    public final ArrayList<RMVolPointDisInfo> volPoints = new ArrayList<>();
    public float volPointRadius;
    /**
     * Squared minimum spacing (6 dp) between drawn volume-point circles, compared against squared
     * distances so no square root is needed.
     */
    public float volPointMinDistSq;

    /**
     * Each constructor resolves the same five track colors and then runs initPaints, so all four
     * share one setup path. A new constructor must do both for drawing to work.
     */
    public MTTrackWavView(Context context) {
        super(context);
        new Rect();
        gridLineColor = ColorResolver.getColor(getContext(), R.color.RMSTUDIO_TRACK_GRID_H);
        trackBgColor = ColorResolver.getColor(getContext(), R.color.RMSTUDIO_TRACKBG);
        trackBgHighlightColor = ColorResolver.getColor(getContext(), R.color.RMSTUDIO_TRACKBG_HL);
        gridVColor = ColorResolver.getColor(getContext(), R.color.RMSTUDIO_TRACK_GRID_V);
        fadeLineColor = ColorResolver.getColor(getContext(), R.color.RMSTUDIO_FADE_LINE);
        initPaints(context);
    }

    public MTTrackWavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new Rect();
        gridLineColor = ColorResolver.getColor(getContext(), R.color.RMSTUDIO_TRACK_GRID_H);
        trackBgColor = ColorResolver.getColor(getContext(), R.color.RMSTUDIO_TRACKBG);
        trackBgHighlightColor = ColorResolver.getColor(getContext(), R.color.RMSTUDIO_TRACKBG_HL);
        gridVColor = ColorResolver.getColor(getContext(), R.color.RMSTUDIO_TRACK_GRID_V);
        fadeLineColor = ColorResolver.getColor(getContext(), R.color.RMSTUDIO_FADE_LINE);
        initPaints(context);
    }

    public MTTrackWavView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        new Rect();
        gridLineColor = ColorResolver.getColor(getContext(), R.color.RMSTUDIO_TRACK_GRID_H);
        trackBgColor = ColorResolver.getColor(getContext(), R.color.RMSTUDIO_TRACKBG);
        trackBgHighlightColor = ColorResolver.getColor(getContext(), R.color.RMSTUDIO_TRACKBG_HL);
        gridVColor = ColorResolver.getColor(getContext(), R.color.RMSTUDIO_TRACK_GRID_V);
        fadeLineColor = ColorResolver.getColor(getContext(), R.color.RMSTUDIO_FADE_LINE);
        initPaints(context);
    }

    public MTTrackWavView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        new Rect();
        gridLineColor = ColorResolver.getColor(getContext(), R.color.RMSTUDIO_TRACK_GRID_H);
        trackBgColor = ColorResolver.getColor(getContext(), R.color.RMSTUDIO_TRACKBG);
        trackBgHighlightColor = ColorResolver.getColor(getContext(), R.color.RMSTUDIO_TRACKBG_HL);
        gridVColor = ColorResolver.getColor(getContext(), R.color.RMSTUDIO_TRACK_GRID_V);
        fadeLineColor = ColorResolver.getColor(getContext(), R.color.RMSTUDIO_FADE_LINE);
        initPaints(context);
    }

    /**
     * Converts the vertical content offset from dip to whole pixels. Both visibleRect and the
     * canvas translation in drawOverlay rely on this value, so they stay in step.
     */
    private int getVerticalScrollOffsetPx() {
        return Math.round(dipToPx(getContentOffsetYDip()));
    }

    /**
     * Turns off the scroll view's default background and indicators, derives all px sizes from dp
     * or sp through the current display metrics, and builds the shared fill paint, the two text
     * paints and the flag bitmap. The constructors call it once.
     */
    public final void initPaints(Context context) {
        setDrawDefaultContentBackground(false);
        setShowsHorizontalScrollIndicator(false);
        setShowsVerticalScrollIndicator(false);

        // Waveform points are spaced one dip apart, which matches content x values measured in
        // dip.
        this.sampleSpacing = context.getResources().getDisplayMetrics().density;
        this.density2 = context.getResources().getDisplayMetrics().density;

        // DimenUtil.dpToPx returns whole pixels, so these sizes are rounded once here rather than
        // at draw time.
        this.markerHalfHeight = DimenUtil.dpToPx(12.5f, context);
        this.markerWidth = DimenUtil.dpToPx(10f, context);
        this.markerTextOffset = DimenUtil.spToPx(11f, context);
        // The circle radius is half of 10 dp. At density 2 that is 20 px / 2 = 10 px.
        this.volPointRadius = DimenUtil.dpToPx(10f, context) / 2f;
        float distPx = DimenUtil.dpToPx(6f, context);
        this.volPointMinDistSq = distPx * distPx;
        // The single fill paint used by nearly all drawing. Methods change its color, style and
        // stroke width freely, and several of them set stroke width back to 1 or style back to
        // FILL when done.
        Paint paint = new Paint();
        this.paint = paint;
        paint.setAlpha(255);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setStrokeCap(Paint.Cap.BUTT);
        this.paint.setStrokeJoin(Paint.Join.BEVEL);
        this.paint.setStrokeWidth(1.0f);
        TextPaint textPaint = new TextPaint();
        this.namePaint = textPaint;
        textPaint.setTextSize(DimenUtil.spToPx(12f, context));
        this.namePaint.setAntiAlias(true);
        // Clip names and marker numbers share this white text color but use 12 sp and 8 sp sizes.
        int textColor = ColorResolver.getColor(getContext(), R.color.colorWhite);
        this.namePaint.setColor(textColor);
        TextPaint markerPaint = new TextPaint();
        this.markerPaint = markerPaint;
        markerPaint.setTextSize(DimenUtil.spToPx(8f, context));
        this.markerPaint.setAntiAlias(true);
        this.markerPaint.setColor(textColor);
        // The redflag drawable is cast to BitmapDrawable, so the resource must decode to one or
        // this cast throws during construction.
        Bitmap bitmap = ((BitmapDrawable) DrawableResolver.getDrawable(getContext(), R.drawable.redflag)).getBitmap();
        this.flagBitmap = bitmap;
    }

    /**
     * Rebuilds the visible area in content coordinates: the top is the vertical scroll offset and
     * the height is the view height. For example, a scroll of 300 px in an 800 px tall view gives
     * top 300 and bottom 1100.
     */
    public final void updateVisibleRect() {
        int scrollY = getVerticalScrollOffsetPx();
        int viewportW = getWidth();
        int viewportH = getHeight();
        this.visibleRect.set(0, scrollY, viewportW, viewportH + scrollY);
    }

    public ClipDragHandler getDelegate() {
        return this.dragHandler;
    }

    public void setDelegate(ClipDragHandler delegate) {
        this.dragHandler = delegate;
    }

    /**
     * First row that touches the visible top, or 0 while no row height is known. For example, top
     * 300 with 120 px rows gives row 2.
     */
    public int getDrawStartTrack() {
        updateVisibleRect();
        if (this.trackHeight <= 0.0f) {
            return 0;
        }
        return Math.max((int) (this.visibleRect.top / this.trackHeight), 0);
    }

    /**
     * Last row that touches the visible bottom, capped at the last track. It returns 0 when no row
     * height is known or no delegate is set. Unlike drawOverlay, it divides the bottom edge
     * itself, so a bottom that falls exactly on a row boundary also counts the row below.
     */
    public int getDrawEndTrack() {
        updateVisibleRect();
        if (!(this.trackHeight <= 0.0f) && this.dragHandler != null) {
            MTTrackControl control = (MTTrackControl) this.dragHandler.target;
            return Math.min((int) (this.visibleRect.bottom / this.trackHeight), control.getTrackCnt() - 1);
        }
        return 0;
    }

    /**
     * Current content scroll offset in whole pixels on both axes, written into the shared
     * wavOffset point.
     */
    public Point getWavOffset() {
        int xPx = Math.round(dipToPx(getContentOffsetXDip()));
        int yPx = Math.round(dipToPx(getContentOffsetYDip()));
        this.wavOffset.set(xPx, yPx);
        return this.wavOffset;
    }

    /**
     * Entry point for each frame's track drawing. Nothing is drawn until a delegate is set. The
     * order is fixed: grid, then each row's clips, then the head cursor and snap line, so the two
     * cursor lines stay on top of the clips.
     */
    @Override
    public final void drawOverlay(Canvas canvas) {
        if (this.dragHandler != null) {
            MTTrackControl control = (MTTrackControl) this.dragHandler.target;
            this.trackCount = control.getTrackCnt();
            this.trackHeight = control.getTrackPixHeight();
            control.getPanAddHeight();
            updateVisibleRect();
            this.visibleTracks.clear();
            // Picks the rows that overlap the visible band. Using bottom - 1 keeps out a row that
            // only starts at the bottom edge. For example, with 100 px rows, top 250 and bottom
            // 500, this gives floor(2.5) = 2 to floor(499 / 100) = 4, so rows 2, 3 and 4.
            if (!(this.trackHeight <= 0.0f) && this.trackCount > 0) {
                int startT = Math.max(0, (int) Math.floor(this.visibleRect.top / this.trackHeight));
                int endT = Math.min(this.trackCount - 1, (int) Math.floor(Math.max(this.visibleRect.top, this.visibleRect.bottom - 1) / this.trackHeight));
                for (int t = startT; t <= endT; t++) {
                    this.visibleTracks.add(Integer.valueOf(t));
                }
            }
            if (!this.visibleTracks.isEmpty()) {
                int restoreTo = canvas.save();
                // Shifts the canvas so content coordinates (row top = index times height) land on
                // screen. The finally block restores the canvas even if a draw throws.
                canvas.translate(0.0f, -getVerticalScrollOffsetPx());
                try {
                    drawTrackGrid(canvas, this.visibleRect, this.visibleTracks, control.getActiveTrack());
                    int size = this.visibleTracks.size();
                    int index = 0;
                    while (index < size) {
                        Integer track = this.visibleTracks.get(index);
                        index++;
                        // The control decides per row whether the track is blocked. drawTrackClips
                        // uses that flag to choose clip and wave colors.
                        boolean blocked = control.isTrackBlocked(track.intValue());
                        drawTrackClips(canvas, track.intValue(), blocked);
                    }
                    this.waveRect.set(this.visibleRect);
                    // Stops the cursor and snap lines at the bottom of the last row when the
                    // tracks are shorter than the view.
                    this.waveRect.bottom = (int) Math.min(this.waveRect.bottom, this.trackCount * this.trackHeight);
                    drawHeadCursor(canvas, this.waveRect);
                    drawSnapLine(canvas, this.waveRect);
                } finally {
                    canvas.restoreToCount(restoreTo);
                }
            }
        }
    }

    /**
     * Refreshes the track metrics so they are current before the next draw. It then takes the spec
     * sizes exactly as the measured size, replacing whatever super.onMeasure chose.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.dragHandler != null) {
            MTTrackControl control = (MTTrackControl) this.dragHandler.target;
            this.trackCount = control.getTrackCnt();
            this.trackHeight = control.getTrackPixHeight();
            control.getPanAddHeight();
        }
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Fills the visible area with the track background, then for each listed row draws the
     * highlight fill when the row is the active track and a horizontal line along the row's bottom
     * edge. It then draws vertical grid lines at the x positions the timeline view supplies.
     */
    public final void drawTrackGrid(Canvas canvas, Rect visible, ArrayList<Integer> trackIndices, int activeTrack) {
        this.gridRect.set(visible);
        // Clamps negative edges to zero so the background never starts above or left of the
        // content origin.
        this.gridRect.left = Math.max(0, this.gridRect.left);
        this.gridRect.top = Math.max(0, this.gridRect.top);
        this.paint.setColor(this.trackBgColor);
        canvas.drawRect(this.gridRect, this.paint);
        this.paint.setColor(this.gridLineColor);
        float lineRight = 0.0f;
        for (int i2 = 0; i2 < trackIndices.size(); i2++) {
            Integer track = trackIndices.get(i2);
            int lineY = track;
            float ty = this.trackHeight * lineY;
            int rowWidth = getWidth();
            this.trackRect.set(0, (int) ty, rowWidth, (int) (ty + this.trackHeight));
            // The active row's highlight is drawn before its bottom line, and the grid color is
            // set again so the line stays visible on top.
            if (track.intValue() == activeTrack) {
                this.trackRect.left = Math.max(0, this.trackRect.left);
                this.paint.setColor(this.trackBgHighlightColor);
                canvas.drawRect(this.trackRect, this.paint);
                this.paint.setColor(this.gridLineColor);
            }
            lineRight = Math.max(this.trackRect.right, lineRight);
            float lineLeft = Math.max(0, this.trackRect.left);
            float lineBottom = this.trackRect.bottom;
            canvas.drawLine(lineLeft, lineBottom, this.trackRect.right, lineBottom, this.paint);
        }
        this.paint.setColor(this.gridVColor);
        if (this.dragHandler != null) {
            MTTrackControl control = (MTTrackControl) this.dragHandler.target;
            int endTrack = control.getTrackCnt();
            // Vertical lines take their x positions from the timeline view, so the grid matches
            // its ticks. A null list draws no vertical lines.
            ArrayList<Float> lineXs = ((MTTrackControl) this.dragHandler.target).timeLineView.getLineXs();
            if (lineXs != null) {
                float f = visible.left;
                float f2 = visible.top;
                // Each vertical line is offset by the visible left edge and stops at the bottom of
                // the last row, or at the visible bottom if that comes first.
                float minBottom = Math.min(visible.bottom, endTrack * this.trackHeight);
                int size = lineXs.size();
                int i3 = 0;
                while (i3 < size) {
                    Float lineX = lineXs.get(i3);
                    i3++;
                    canvas.drawLine(lineX + f, f2, lineX + f, minBottom, this.paint);
                }
            }
        }
    }

    /**
     * Draws one row. It builds a ClipSource for each clip that overlaps the page window and draws
     * each one, then draws a recording in progress if it belongs to this row. Callers must have
     * set a delegate; drawOverlay checks this before calling.
     */
    public final void drawTrackClips(Canvas canvas, int trackIdx, boolean isTrackBlocked) {
        int count;
        // With no row height known, the whole row, including any recording, is skipped.
        if (!(this.trackHeight <= 0.0f)) {
            float trackTop = this.trackHeight * trackIdx;
            this.trackRect.set(0, (int) trackTop, getWidth(), (int) (trackTop + this.trackHeight));
            MTTrackControl control = (MTTrackControl) this.dragHandler.target;
            ArrayList<ClipSource> list = this.clipInfos;
            if (list != null) {
                list.clear();
                // The clip count is zero when there is no project, the index is outside the track
                // range, or the track has no models. In each of those cases only the recording
                // part below can draw.
                RMPrj project = EZAudioCutMTAPP.instance.mainEngine.getProject();
                if (project == null) {
                    count = 0;
                } else {
                    int length = control.getTrackCnt();
                    if (trackIdx < 0 || trackIdx >= length) {
                        count = 0;
                    } else {
                        RMAudioModel[] clips = project.getTrackModels(trackIdx);
                        if (clips == null) {
                            count = 0;
                        } else {
                            // Clips that end before the page start are skipped, and the loop stops
                            // at the first clip that starts at or after the page end, so models
                            // must come ordered by begin position. For example, with page 1000 to
                            // 2000, a clip at 200 to 900 is skipped, one at 1500 to 2500 is kept,
                            // and one starting at 2000 ends the loop.
                            long pageBegin = control.getPageBegin();
                            long pageRange = control.getPageRange();
                            for (RMAudioModel model : clips) {
                                if (model.endPos >= pageBegin) {
                                    if (model.beginPos >= pageBegin + pageRange) {
                                        break;
                                    }
                                    // The render cache builds the clip's waveform points at the
                                    // current pixel scale. A null result drops the clip from this
                                    // draw.
                                    ClipSource clipSource = EZAudioCutMTAPP.instance.mainEngine.getProjectCache().buildClipSource(model, control.pixelScale, true);
                                    if (clipSource != null) {
                                        list.add(clipSource);
                                    }
                                }
                            }
                            // Hands the model array back for reuse once the ClipSources are built.
                            // Later drawing relies only on the ClipSources.
                            RMAudioModel.pushListToRecycle(clips);
                            count = list.size();
                        }
                    }
                }
            } else {
                count = 0;
            }
            if (count > 0) {
                for (ClipSource c : this.clipInfos) {
                    // The clip's left edge comes from startX in content dip, and its width treats
                    // pointCount as a dip length, which is consistent with one point per dip.
                    int clipLeft = contentXToPxRounded(c.startX);
                    int clipRight = durationToPx(c.pointCount);
                    this.clipRect.set(clipLeft, this.trackRect.top, clipRight + clipLeft, this.trackRect.height() + this.trackRect.top);
                    // A clip narrower than one px skips its body, wave, markers, border,
                    // crossfade, name and handles. The volume points and tick triangles further
                    // down still run for it.
                    if (!(this.clipRect.width() < 1.0d)) {
                        boolean selected = c.selected;
                        // The blocked flag chooses between the OBJBG pair of colors and the
                        // OBJBG_MUTE pair, and selection picks the highlight color within the
                        // chosen pair.
                        int objBgRes = isTrackBlocked
                                ? (selected ? R.color.RMSTUDIO_OBJBG_HL : R.color.RMSTUDIO_OBJBG)
                                : (selected ? R.color.RMSTUDIO_OBJBG_MUTE_HL : R.color.RMSTUDIO_OBJBG_MUTE);
                        int objBgColor = ColorResolver.getColor(getContext(), objBgRes);
                        int objBorderColor = ColorResolver.getColor(getContext(), c.selected.booleanValue() ? R.color.RMSTUDIO_OBJWAV_BROADER_HL : R.color.RMSTUDIO_OBJWAV_BROADER);
                        this.paint.setColor(objBgColor);
                        this.clipBodyRect.set(this.clipRect);
                        // The body is inset 1 dp from the row's top and bottom. The wave, markers,
                        // border and name position all use this inset body rect.
                        int bodyInset = DimenUtil.dpToPx(1f, getContext());
                        this.clipBodyRect.top += bodyInset;
                        this.clipBodyRect.bottom -= bodyInset;
                        canvas.drawRect(this.clipBodyRect, this.paint);
                        // The blocked flag is passed as drawClipWave's color selector, so the wave
                        // follows the same color pair as the body.
                        drawClipWave(canvas, c, this.clipBodyRect, Boolean.valueOf(isTrackBlocked));
                        Rect clipBodyRect = this.clipBodyRect;
                        // Markers are drawn only on a selected clip, with the flag bitmap loaded
                        // and the EnableShowMarker setting on (default true).
                        if (c.selected && this.dragHandler != null && this.flagBitmap != null
                                && ((SharedPreferences) PresetSettings.instance.prefs).getBoolean("EnableShowMarker", true)) {
                            ArrayList<RMAudioClipMarkerInfo> markers = this.markerInfos;
                            markers.clear();
                            try {
                                MTTrackControl markerControl = (MTTrackControl) this.dragHandler.target;
                                if (markerControl.collectMarkers(markers, c.trackIndex, c.clipIndex) > 0 && !markers.isEmpty()) {
                                    drawMarkers(canvas, clipBodyRect, markers);
                                }
                            } finally {
                                // Markers go back to their pool in the finally block, so a failing
                                // draw still returns them, and the list is cleared for the next
                                // clip.
                                AudioClipMarkerPool.recycle(markers);
                                markers.clear();
                            }
                        }

                        this.paint.setColor(objBorderColor);
                        // The border is drawn as four lines after the wave and markers so it sits
                        // on top of them.
                        this.paint.setStrokeWidth(this.density2);
                        canvas.drawLine(this.clipBodyRect.left, this.clipBodyRect.top, this.clipBodyRect.right, this.clipBodyRect.top, this.paint);
                        canvas.drawLine(this.clipBodyRect.right, this.clipBodyRect.top, this.clipBodyRect.right, this.clipBodyRect.bottom, this.paint);
                        canvas.drawLine(this.clipBodyRect.right, this.clipBodyRect.bottom, this.clipBodyRect.left, this.clipBodyRect.bottom, this.paint);
                        canvas.drawLine(this.clipBodyRect.left, this.clipBodyRect.bottom, this.clipBodyRect.left, this.clipBodyRect.top, this.paint);
                        // For a clip with a crossfade, builds a buffer holding this clip's audio
                        // and the previous clip's audio across this clip's fade-in span, limited
                        // to the page window. It reads the model at clipIndex - 1, so a crossfade
                        // needs a clip before it on the same track.
                        if (c.hasCrossfade) {
                            Rect wavBounds = clipBodyRect;
                            int trackIndex = c.trackIndex;
                            int clipIdx = c.clipIndex;
                            MTTrackControl engine = (MTTrackControl) this.dragHandler.target;
                            RMPrj project = EZAudioCutMTAPP.instance.mainEngine.getProject();
                            FadeBuffer fb;
                            if (project == null) {
                                fb = null;
                            } else {
                                // Build the crossfade buffers for the overlap with the previous clip
                                RMAudioModel model = project.getAudioModel(trackIndex, clipIdx);
                                RMAudioModel prevModel = project.getAudioModel(trackIndex, clipIdx - 1);
                                AudioRenderer renderer = EZAudioCutMTAPP.instance.mainEngine.getProjectCache();
                                float scale = engine.pixelScale;
                                RMPrj rendererProject = renderer.project;
                                long viewBegin = rendererProject.getPageBegin();
                                long viewRange = rendererProject.getPageRange();
                                long beginPos = model.beginPos;
                                long fadeEnd = model.fadeInLen + beginPos;
                                // Only a fade-in span [beginPos, fadeEnd) that overlaps the page
                                // window gets a buffer. Otherwise fb stays null and nothing is
                                // drawn.
                                if (fadeEnd > viewBegin) {
                                    long viewEnd = viewBegin + viewRange;
                                    if (beginPos < viewEnd) {
                                        // A pooled buffer is reused when one is available. A new
                                        // one holds 20480 shorts per side, which is 5120 points of
                                        // four shorts each.
                                        ArrayList pool = CrossfadePool.pool;
                                        if (pool.size() > 0) {
                                            fb = (FadeBuffer) pool.get(0);
                                            pool.remove(0);
                                        } else {
                                            fb = new FadeBuffer();
                                            fb.inSamples = new short[20480];
                                            fb.outSamples = new short[20480];
                                        }
                                        long start;
                                        // When the fade begins before the page, the start snaps
                                        // down to one point before the page begin on the scale
                                        // grid, but never earlier than the clip start. For
                                        // example, with scale 100, page begin 1550 and clip begin
                                        // 1000, (15 - 1) * 100 = 1400.
                                        if (beginPos < viewBegin) {
                                            start = Math.max((long) (((long) (viewBegin / scale) - 1L) * scale), beginPos);
                                        } else {
                                            start = beginPos;
                                        }
                                        // The end side likewise reaches two points past the page
                                        // end, but never past fadeEnd. The span is measured in
                                        // timeline position units.
                                        long span = (fadeEnd > viewEnd ? Math.min((long) (((long) (viewEnd / scale) + 2L) * scale), fadeEnd)
                                                : fadeEnd) - start;
                                        // Converts to points: start becomes a content x and length
                                        // a point count. For example, start 1400 with fadeEnd 3000
                                        // inside the page gives span 1600, so start 14 and length
                                        // 16 at scale 100.
                                        fb.start = (int) (start / scale);
                                        short[] outSamples = fb.outSamples;
                                        short[] inSamples = fb.inSamples;
                                        fb.length = (int) (span / scale);
                                        // Both waves are rendered from the same timeline position,
                                        // each offset from its own clip's begin. The counts
                                        // returned may differ and bound each ramp loop below.
                                        fb.inCount = renderer.fillWave(inSamples, fb.length, scale, start - model.beginPos, model.streams);
                                        fb.outCount = renderer.fillWave(fb.outSamples, fb.length, scale, start - prevModel.beginPos, prevModel.streams);
                                        // The volume offsets add each clip's left trim length, so
                                        // each envelope is looked up at the matching position
                                        // inside its source.
                                        long inOffset = start - model.beginPos + model.lTrimLen;
                                        long outOffset = start - prevModel.beginPos + prevModel.lTrimLen;
                                        renderer.applyVolume(fb.inSamples, fb.inCount, model, inOffset, scale);
                                        renderer.applyVolume(fb.outSamples, fb.outCount, prevModel, outOffset, scale);
                                        renderer.applyGain(inSamples, fb.inCount, model);
                                        renderer.applyGain(outSamples, fb.outCount, prevModel);
                                        // The step is the per-point ramp across the whole fade-in.
                                        // For example, with begin 1000, fadeEnd 3000 and scale 100
                                        // there are 20 points and the step is 0.05. When start is
                                        // 1400, the fade-out begins at 1 - 4 * 0.05 = 0.8 and the
                                        // fade-in at 0.2, so the ramps continue where the page
                                        // cuts in.
                                        double step = 1.0 / ((fadeEnd - beginPos) / scale);
                                        double fadeOut = start != beginPos ? 1.0 - (start - beginPos) / scale * step : 1.0;
                                        // Each point holds four shorts, and all four are scaled by
                                        // the same factor. The outgoing clip's factor falls by one
                                        // step per point.
                                        for (int k = 0; k < fb.outCount; k++) {
                                            int base = k * 4;
                                            for (int ch = 0; ch < 4; ch++) {
                                                outSamples[base + ch] = (short) (int) (outSamples[base + ch] * fadeOut);
                                            }
                                            fadeOut -= step;
                                        }
                                        double fadeIn;
                                        if (start != beginPos) {
                                            fadeIn = (start - beginPos) / scale * step;
                                        } else {
                                            fadeIn = 0.0;
                                        }
                                        // The incoming clip's factor rises by one step per point,
                                        // so at each point the two factors sum to 1.
                                        for (int k = 0; k < fb.inCount; k++) {
                                            int base = k * 4;
                                            for (int ch = 0; ch < 4; ch++) {
                                                inSamples[base + ch] = (short) (int) (inSamples[base + ch] * fadeIn);
                                            }
                                            fadeIn += step;
                                        }
                                    } else {
                                        fb = null;
                                    }
                                } else {
                                    fb = null;
                                }
                                // Both models go back to the pool whether or not a buffer was
                                // built.
                                RMAudioModel.recycle(model);
                                RMAudioModel.recycle(prevModel);
                            }
                            if (fb != null) {
                                // The crossfade is drawn only on clips with more than two points.
                                // Either way, the buffer is offered back to the pool below.
                                if (c.pointCount > 2) {
                                    // The background covers the crossfade span (fb.start and
                                    // fb.length in points) across the body's height.
                                    int fadeOutLeft = contentXToPxRounded(fb.start);
                                    int fadeOutWidth = durationToPx(fb.length);
                                    this.crossfadeOutRect.set(fadeOutLeft, wavBounds.top, fadeOutWidth + fadeOutLeft, wavBounds.bottom);
                                    int fadeOutColor = ColorResolver.getColor(getContext(), R.color.RMSTUDIO_OBJWAV_CROSSFADEOUT_BG);
                                    this.paint.setColor(fadeOutColor);
                                    canvas.drawRect(this.crossfadeOutRect, this.paint);

                                    RM64UIScrollView wavView = ((MTTrackControl) this.dragHandler.target).wavView;
                                    // During a drag or scroll, a crossfade longer than 150 points
                                    // is not drawn, and a redraw is posted 100 ms later, so a
                                    // later frame draws it once dragging and scrolling have
                                    // stopped.
                                    if (wavView.dragging || wavView.isScrollInProgress()) {
                                        this.skipCrossfadeDraw = fb.length > 150;
                                    } else {
                                        this.skipCrossfadeDraw = false;
                                    }
                                    if (!this.skipCrossfadeDraw) {
                                        this.crossfadeInRect.set(wavBounds);
                                        int fadeInBorderColor = ColorResolver.getColor(getContext(), R.color.RMSTUDIO_OBJWAV_CROSSFADEIN_BROADER);
                                        int fadeInColor = ColorResolver.getColor(getContext(), R.color.RMSTUDIO_OBJWAV_CROSSFADEIN);
                                        this.paint.setStrokeWidth(DimenUtil.dpToPx(0.6f, getContext()));
                                        this.paint.setColor(fadeInColor);
                                        // Both waves are drawn into the full body rect from
                                        // fb.start with the same colors. unpackSamples overwrites
                                        // the shared buffers, so each unpack must come directly
                                        // before its draw.
                                        unpackSamples(leftMaxBuf, leftMinBuf, rightMaxBuf, rightMinBuf, fb.length, fb.inSamples);
                                        drawStereoWave(canvas, crossfadeInRect, leftMaxBuf, leftMinBuf, rightMaxBuf, rightMinBuf, fb.length, contentXToPx(fb.start), fadeInBorderColor, fadeInColor);
                                        unpackSamples(leftMaxBuf, leftMinBuf, rightMaxBuf, rightMinBuf, fb.length, fb.outSamples);
                                        drawStereoWave(canvas, crossfadeInRect, leftMaxBuf, leftMinBuf, rightMaxBuf, rightMinBuf, fb.length, contentXToPx(fb.start), fadeInBorderColor, fadeInColor);
                                        this.paint.setStrokeWidth(1.0f);
                                    } else {
                                        postInvalidateDelayed(100L);
                                    }
                                }
                                // A buffer goes back to the pool only while the pool holds fewer
                                // than eight. Any others are dropped to the garbage collector.
                                ArrayList pool = CrossfadePool.pool;
                                if (pool.size() < 8) {
                                    pool.add(fb);
                                }
                            }
                        }
                        this.paint.setColor(objBgColor);
                        // The name is drawn only on clips with at least 20 points and a non-empty
                        // name. Its span uses clipBegin and clipEnd clamped to the view, with 20
                        // dp of padding at both ends. For example, edges -100 and 300 in a wider
                        // view give a start of 0, an end of 300 and 280 px of text width.
                        if (c.pointCount >= 20 && !TextUtils.isEmpty(c.name)) {
                            float clipPadding = DimenUtil.dpToPx(20f, getContext());
                            float clipLeft2 = contentXToPx(c.clipBegin);
                            float clipRight2 = contentXToPx(c.clipEnd);
                            // Each converted position and the width are checked with isFiniteFloat
                            // before use, so a non-finite conversion skips the name.
                            if (RM64UIScrollView.isFiniteFloat(clipLeft2) && RM64UIScrollView.isFiniteFloat(clipRight2)) {
                                float drawStartX = Math.max(clipLeft2 + clipPadding, 0.0f);
                                float drawEndX = Math.min(clipRight2, getWidth());
                                float nameWidth = drawEndX - drawStartX - clipPadding;
                                if (RM64UIScrollView.isFiniteFloat(drawStartX) && RM64UIScrollView.isFiniteFloat(drawEndX)
                                        && RM64UIScrollView.isFiniteFloat(nameWidth) && !(nameWidth <= 0.0f)) {
                                    int left = Math.round(drawStartX);
                                    int top = this.clipBodyRect.top;
                                    int right = Math.round(drawEndX);
                                    int bottom = DimenUtil.dpToPx(12f, getContext()) + this.clipBodyRect.top;
                                    this.nameRect.set(left, top, right, bottom);
                                    // The name is cut with an end ellipsis to fit nameWidth, and
                                    // its baseline sits 12 dp below the body top.
                                    CharSequence nameText = TextUtils.ellipsize(c.name, this.namePaint, nameWidth, TextUtils.TruncateAt.END);
                                    int textTopOffset = DimenUtil.dpToPx(12f, getContext());
                                    canvas.drawText(nameText, 0, nameText.length(), this.nameRect.left, this.nameRect.top + textTopOffset, this.namePaint);
                                }
                            }
                        }

                        // A selected clip gets 14 dp square handles, kept 2 dp inside the row. The
                        // bottom pair marks the clip's start and end, and the top pair marks the
                        // fade-in and fade-out positions.
                        if (c.selected) {
                            int onePx = DimenUtil.dpToPx(1f, getContext());
                            int handleSize = DimenUtil.dpToPx(14f, getContext());
                            int topY = this.trackRect.top + (onePx * 2);
                            int bottomY = (this.trackRect.bottom - (onePx * 2)) - handleSize;
                            int startX = contentXToPxRounded(c.clipBegin);
                            this.fadeInHandleRect.set(startX, bottomY, startX + handleSize, bottomY + handleSize);
                            // Right-side handles end at the pixel of clipEnd - 1 or fadeOutPos -
                            // 1, so they sit inside the clip rather than past its end.
                            int endX = contentXToPxRounded(c.clipEnd - 1.0f) - handleSize;
                            this.fadeOutHandleRect.set(endX, bottomY, endX + handleSize, bottomY + handleSize);
                            int fadeInX = contentXToPxRounded(c.fadeInPos);
                            this.fadeInTopRect.set(fadeInX, topY, fadeInX + handleSize, topY + handleSize);
                            int fadeOutX = contentXToPxRounded(c.fadeOutPos - 1.0f) - handleSize;
                            this.fadeOutTopRect.set(fadeOutX, topY, handleSize + fadeOutX, topY + handleSize);
                            this.paint.setColor(this.fadeLineColor);
                            // The EnableMTFadeAdjust setting (default true) controls the top
                            // handles and the fade lines. Each handle is drawn only if it overlaps
                            // the row rect.
                            boolean enableFadeAdjustInMT = ((SharedPreferences) PresetSettings.instance.prefs).getBoolean("EnableMTFadeAdjust", true);
                            if (enableFadeAdjustInMT && trackRect.intersects(this.fadeInTopRect.left, this.fadeInTopRect.top, this.fadeInTopRect.right, this.fadeInTopRect.bottom)) {
                                canvas.drawRect(this.fadeInTopRect, this.paint);
                            }
                            if (enableFadeAdjustInMT && trackRect.intersects(this.fadeOutTopRect.left, this.fadeOutTopRect.top, this.fadeOutTopRect.right, this.fadeOutTopRect.bottom)) {
                                canvas.drawRect(this.fadeOutTopRect, this.paint);
                            }
                            if (enableFadeAdjustInMT) {
                                // Fade lines are drawn only when the fade-in or fade-out position
                                // differs from the clip edge by more than 0.01. They run from the
                                // start handle up to a quarter of the body height, across, and
                                // down to the end handle.
                                if (Math.abs(c.fadeInPos - c.clipBegin) > 0.01d || Math.abs(c.fadeOutPos - c.clipEnd) > 0.01d) {
                                    float inTopLeftX = this.fadeInTopRect.left;
                                    float topRightX = this.fadeOutTopRect.right;
                                    // When the fades overlap so that the top handles cross, both x
                                    // positions meet halfway. For example, a left of 120 and a
                                    // right of 100 give a gap of 10, so both become 110.
                                    if (topRightX < inTopLeftX) {
                                        float adjustGap = (inTopLeftX - topRightX) / 2.0f;
                                        inTopLeftX -= adjustGap;
                                        topRightX += adjustGap;
                                    }
                                    this.paint.setStrokeWidth(this.density2);
                                    canvas.drawLine(this.fadeInHandleRect.left, this.fadeInHandleRect.top, inTopLeftX, this.clipBodyRect.top + (this.clipBodyRect.height() / 4), this.paint);
                                    canvas.drawLine(inTopLeftX, this.clipBodyRect.top + (this.clipBodyRect.height() / 4), topRightX, this.clipBodyRect.top + (this.clipBodyRect.height() / 4), this.paint);
                                    // hideEndHandle suppresses the right-hand slope here and the
                                    // end trim handle below.
                                    if (!c.hideEndHandle) {
                                        canvas.drawLine(topRightX, this.clipBodyRect.top + (this.clipBodyRect.height() / 4), this.fadeOutHandleRect.right, this.fadeOutHandleRect.top, this.paint);
                                    }
                                }
                            }
                            // When the clip is so narrow that the end handle lies inside the start
                            // handle, neither trim handle is drawn.
                            boolean isInHandleSelfInclude = this.fadeInHandleRect.contains(this.fadeOutHandleRect);
                            boolean enableTrimAdjustInMT = ((SharedPreferences) PresetSettings.instance.prefs).getBoolean("EnableMTTrimAdjust", true);
                            if (!isInHandleSelfInclude) {
                                boolean startTrimView = c.trimStartActive;
                                boolean endTrimView = c.trimEndActive;
                                // Trim handles also need the EnableMTTrimAdjust setting (default
                                // true). A handle whose trim is active is red; otherwise it uses
                                // the fade line color.
                                if (enableTrimAdjustInMT && trackRect.intersects(this.fadeInHandleRect.left, this.fadeInHandleRect.top, this.fadeInHandleRect.right, this.fadeInHandleRect.bottom)) {
                                    int startTrimTxtColor = startTrimView ? ColorResolver.getColor(getContext(), R.color.RMSTUDIO_RED) : ColorResolver.getColor(getContext(), R.color.RMSTUDIO_FADE_LINE);
                                    this.paint.setColor(startTrimTxtColor);
                                    canvas.drawRect(this.fadeInHandleRect, this.paint);
                                }
                                if (enableTrimAdjustInMT && trackRect.intersects(this.fadeOutHandleRect.left, this.fadeOutHandleRect.top, this.fadeOutHandleRect.right, this.fadeOutHandleRect.bottom) && !c.hideEndHandle) {
                                    int endTrimTxtColor = endTrimView ? ColorResolver.getColor(getContext(), R.color.RMSTUDIO_RED) : ColorResolver.getColor(getContext(), R.color.RMSTUDIO_FADE_LINE);
                                    this.paint.setColor(endTrimTxtColor);
                                    canvas.drawRect(this.fadeOutHandleRect, this.paint);
                                }
                            }

                            // The gain handle is centred on the clip's middle and at half the row
                            // height. A crossfaded clip moves it right by half the distance from
                            // startX to fadeInPos. For example, startX 100, 200 points and
                            // fadeInPos 140 give a centre at content x 200 plus durationToPx(20).
                            int gainStartOffset = c.hasCrossfade.booleanValue() ? durationToPx((c.fadeInPos - c.startX) / 2.0d) : 0;
                            int gainHandleSize = DimenUtil.dpToPx(14f, getContext());
                            int gainHandleX = contentXToPxRounded(c.pointCount / 2.0d + c.startX) + gainStartOffset;
                            int gainHandleYOffset = gainHandleSize / 2;
                            int gainHandleLeft = gainHandleX - gainHandleYOffset;
                            int gainHandleY = (this.trackRect.bottom - (this.trackRect.height() / 2)) - gainHandleYOffset;
                            this.gainHandleRect.set(gainHandleLeft, gainHandleY, gainHandleLeft + gainHandleSize, gainHandleSize + gainHandleY);
                            int gainHandleColor = ColorResolver.getColor(getContext(), R.color.RMSTUDIO_OBJWAV_GAIN_HANDLE);
                            this.paint.setColor(gainHandleColor);
                            canvas.drawRect(this.gainHandleRect, this.paint);
                        }
                    }

                    // Volume points reuse clipRect and are shown only on a selected clip with the
                    // EnableMTVPLineAdjust setting on (default false).
                    Rect volRect = this.clipRect;
                    ArrayList<RMVolPointDisInfo> volPoints = this.volPoints;
                    if (c.selected && this.dragHandler != null
                            && ((SharedPreferences) PresetSettings.instance.prefs).getBoolean("EnableMTVPLineAdjust", false)) {
                        int volLeft = contentXToPxRounded(c.startX);
                        int volRight = durationToPx(c.pointCount);
                        volRect.set(volLeft, trackRect.top, volRight + volLeft, trackRect.height() + trackRect.top);
                        if (!(volRect.width() < 1.0d)) {
                            // The points list is recycled before collecting, so it starts empty,
                            // and again in the finally block after drawing.
                            RMVolPointDisInfoPool.recycle(volPoints);
                            if (((MTTrackControl) this.dragHandler.target).collectVolPoints(volPoints, c.trackIndex, c.clipIndex) > 0) {
                                try {
                                    drawVolumeLine(canvas, c, volRect, volPoints);
                                } finally {
                                    RMVolPointDisInfoPool.recycle(volPoints);
                                }
                            }
                        }
                    }

                    // Tick triangles for the selected clip. The project's tick positions are
                    // divided by pixelScale to get content x values.
                    if (this.dragHandler != null && c.selected) {
                        this.triangleXs.clear();
                        try {
                            MTTrackControl triangleControl = (MTTrackControl) this.dragHandler.target;
                            ArrayList<Float> xs = this.triangleXs;
                            int triangleCount = 0;
                            if (xs != null) {
                                xs.clear();
                                RMPrj project = EZAudioCutMTAPP.instance.mainEngine.getProject();
                                if (project != null) {
                                    int trackCnt = triangleControl.getTrackCnt();
                                    if (trackCnt > 0 && trackIdx < trackCnt) {
                                        long[] positions = project.getClipTickPositions(trackIdx, c.clipIndex);
                                        if (positions != null) {
                                            for (long pos : positions) {
                                                xs.add(Float.valueOf(pos / triangleControl.pixelScale));
                                            }
                                            triangleCount = positions.length;
                                        }
                                    }
                                }
                            }
                            // Triangles point downward, from 1 dp below the row top to 11 dp
                            // lower, and are 14 dp wide.
                            if (triangleCount > 0 && !this.triangleXs.isEmpty()) {
                                float triangleHalfW = DimenUtil.dpToPx(14f, getContext()) / 2.0f;
                                float triangleTop = this.trackRect.top + DimenUtil.dpToPx(1f, getContext());
                                float triangleBottom = DimenUtil.dpToPx(11f, getContext()) + triangleTop;
                                float canvasRight = canvas.getWidth();
                                float clipLeft3 = contentXToPx(c.clipBegin);
                                float clipRight3 = contentXToPx(c.clipEnd);
                                // Triangles are drawn only when the clip spans a non-empty range
                                // that reaches the canvas horizontally.
                                if (clipRight3 > clipLeft3 && clipRight3 >= 0.0f && !(clipLeft3 > canvasRight)) {
                                    float lastDrawnX = Float.NEGATIVE_INFINITY;
                                    int triangleXCount = this.triangleXs.size();
                                    for (int i3 = 0; i3 < triangleXCount; i3++) {
                                        Float world = this.triangleXs.get(i3);
                                        if (world != null) {
                                            float triangleX = contentXToPx(world.floatValue());
                                            // A triangle is drawn when it lies within the clip, is
                                            // at least partly on the canvas, and is 3 px or more
                                            // from the previous drawn triangle. This thins out
                                            // dense ticks at small zoom.
                                            if (!(triangleX < clipLeft3) && !(triangleX > clipRight3) && !(triangleX + triangleHalfW < 0.0f) && !(triangleX - triangleHalfW > canvasRight) && !(Math.abs(triangleX - lastDrawnX) < 3.0f)) {
                                                this.volLinePath.rewind();
                                                this.volLinePath.moveTo(triangleX - triangleHalfW, triangleTop);
                                                this.volLinePath.lineTo(triangleX + triangleHalfW, triangleTop);
                                                this.volLinePath.lineTo(triangleX, triangleBottom);
                                                this.volLinePath.close();
                                                this.paint.setStyle(Paint.Style.FILL);
                                                this.paint.setColor(Color.rgb(255, 214, 0));
                                                int restoreTo = canvas.save();
                                                // Each triangle is clipped to the visible part of
                                                // the clip and row, so triangles at the clip's edges
                                                // are cut at its boundary.
                                                canvas.clipRect(Math.max(0.0f, clipLeft3), trackRect.top, Math.min(canvasRight, clipRight3), trackRect.bottom);
                                                canvas.drawPath(this.volLinePath, this.paint);
                                                canvas.restoreToCount(restoreTo);
                                                lastDrawnX = triangleX;
                                            }
                                        }
                                    }
                                }
                            }
                        } finally {
                            // The finally block clears the list even if drawing throws, so stale
                            // positions never carry over to the next clip.
                            this.triangleXs.clear();
                        }
                    }
                }
                // Every ClipSource for this row goes back to its pool after all clips are drawn.
                for (ClipSource c2 : this.clipInfos) {
                    ClipWaveInfoPool.release(c2);
                }
                this.clipInfos.clear();
            }
            MTTrackControl control2 = (MTTrackControl) this.dragHandler.target;
            ClipSource recC;
            RecordInfoHolder recHolder;
            // The recording overlay is drawn only while the control is recording and the engine's
            // record info names this row.
            if (control2.inRecord && (recHolder = EZAudioCutMTAPP.instance.mainEngine.recordInfoCache) != null && recHolder.trackIndex == trackIdx) {
                long visStart = control2.getPageBegin();
                long visLen = control2.getPageRange();
                recC = ClipWaveInfoPool.obtain();
                recC.trackIndex = trackIdx;
                long recStart = recHolder.startTime;
                long recEnd = recHolder.recordedSamples + recStart;
                // The visible part of the recording is the recorded range intersected with the
                // page window, converted to points. For example, a start of 5000 with 3000
                // recorded, a page of 6000 to 10000 and scale 100 give 6000 to 8000, so startX 60
                // and 20 points.
                long clipStart = Math.max(recStart, visStart);
                long clipEnd = Math.min(recEnd, visStart + visLen);
                float scale = control2.pixelScale;
                recC.startX = (float) ((double) clipStart / scale);
                int fullCount = recC.pointCount = (int) ((clipEnd - clipStart) / scale);
                recC.selected = Boolean.FALSE;
                float recStartF = recHolder.startTime;
                // clipBegin and clipEnd cover the whole recording from its start, and fadeInPos is
                // set to that start.
                float waveStart = recC.clipBegin = recStartF / scale;
                recC.clipEnd = recHolder.recordedSamples / scale + waveStart;
                recC.fadeInPos = waveStart;
                // The point count is capped at 4096 for one read.
                int wavePt = recC.pointCount = Math.min(fullCount, 4096);
                AudioRecorder recorder = recHolder.recorder;
                short[] samples = recC.samples;
                double scaleD = control2.pixelScale;
                long offset = clipStart - recHolder.startTime;
                ReentrantLock lock = recorder.lock;
                int readCount;
                if (recorder.infoWriter == null) {
                    readCount = 0;
                } else {
                    // The recorder's read buffer is filled while holding the recorder's lock.
                    lock.lock();
                    readCount = recorder.infoWriter.readData(recorder.readBuffer, wavePt, offset, scaleD);
                    lock.unlock();
                    // Convert little-endian 16-bit samples to shorts
                    for (int k = 0; k < readCount * 8 / 2; k++) {
                        byte[] bytes = recorder.readBuffer;
                        int pos = k * 2;
                        int high = bytes[pos + 1] << 8;
                        samples[k] = (short) (bytes[pos] & 0xff | high);
                    }
                }
                // pointCount becomes the number of points actually read, which is 0 when the
                // recorder has no writer.
                recC.pointCount = readCount;
            } else {
                recC = null;
            }
            ClipSource c3 = recC;
            if (c3 != null) {
                int recLeft = contentXToPxRounded(c3.startX);
                int recWidth = durationToPx(c3.pointCount);
                // The recording body is inset 3 dp, but its wave is drawn across the whole row
                // rect using the first color pair (Boolean.TRUE).
                this.clipRect.set(recLeft, this.trackRect.top, recWidth + recLeft, this.trackRect.bottom);
                if (!(this.clipRect.width() < 1.0d)) {
                    int color = ColorResolver.getColor(getContext(), R.color.RMSTUDIO_RECOBJBG);
                    int objBorderColor2 = ColorResolver.getColor(getContext(), c3.selected ? R.color.RMSTUDIO_OBJWAV_BROADER_HL : R.color.RMSTUDIO_OBJWAV_BROADER);
                    this.paint.setColor(color);
                    this.clipBodyRect.set(this.clipRect);
                    int bodyInset2 = DimenUtil.dpToPx(3f, getContext());
                    this.clipBodyRect.top += bodyInset2;
                    this.clipBodyRect.bottom -= bodyInset2;
                    canvas.drawRect(this.clipBodyRect, this.paint);
                    drawClipWave(canvas, c3, this.trackRect, Boolean.TRUE);
                    this.paint.setColor(objBorderColor2);
                    canvas.drawLine(this.clipBodyRect.left, this.clipBodyRect.top, this.clipBodyRect.right, this.clipBodyRect.top, this.paint);
                    canvas.drawLine(this.clipBodyRect.right, this.clipBodyRect.top, this.clipBodyRect.right, this.clipBodyRect.bottom, this.paint);
                    canvas.drawLine(this.clipBodyRect.right, this.clipBodyRect.bottom, this.clipBodyRect.left, this.clipBodyRect.bottom, this.paint);
                    canvas.drawLine(this.clipBodyRect.left, this.clipBodyRect.bottom, this.clipBodyRect.left, this.clipBodyRect.top, this.paint);
                }
                ArrayList<RMAudioClipMarkerInfo> recordMarkers = this.recordMarkers;
                // The row's record markers are collected through the delegate and drawn centred on
                // the row. They are pooled and cleared like clip markers.
                if (this.dragHandler != null && flagBitmap != null) {
                    recordMarkers.clear();
                    try {
                        if (this.dragHandler.getRecordMarkers(recordMarkers, c3.trackIndex) > 0 && !recordMarkers.isEmpty()) {
                            drawMarkers(canvas, trackRect, recordMarkers);
                        }
                    } finally {
                        AudioClipMarkerPool.recycle(recordMarkers);
                        recordMarkers.clear();
                    }
                }
                // The recording's ClipSource goes back to the pool after drawing.
                ClipWaveInfoPool.release(c3);
            }
        }
    }

    /**
     * The fourth argument chooses between the OBJWAV pair and the OBJWAV_MUTE pair, and the clip's
     * selection picks the highlight color within it. The points are unpacked into the shared
     * buffers and drawn with fill and outline in the same color, so the wave shape is filled.
     */
    public final void drawClipWave(Canvas canvas, ClipSource clipInfo, Rect drawRect, Boolean isSelected) {
        int wavColor;
        if (isSelected.booleanValue()) {
            if (clipInfo.selected.booleanValue()) {
                wavColor = R.color.RMSTUDIO_OBJWAV_HL;
            } else {
                wavColor = R.color.RMSTUDIO_OBJWAV;
            }
        } else {
            if (clipInfo.selected.booleanValue()) {
                wavColor = R.color.RMSTUDIO_OBJWAV_MUTE_HL;
            } else {
                wavColor = R.color.RMSTUDIO_OBJWAV_MUTE;
            }
        }
        int displayColor = ColorResolver.getColor(getContext(), wavColor);
        this.paint.setColor(displayColor);
        int pointCount = clipInfo.pointCount;
        short[] samples = clipInfo.samples;
        unpackSamples(leftMaxBuf, leftMinBuf, rightMaxBuf, rightMinBuf, pointCount, samples);
        drawStereoWave(canvas, drawRect, leftMaxBuf, leftMinBuf, rightMaxBuf, rightMinBuf, clipInfo.pointCount, contentXToPx(clipInfo.startX), displayColor, displayColor);
    }

    /**
     * Draws the play head at x = (head - pageBegin) / pixelScale * density. For example, head
     * 12000, page begin 10000, scale 100 and density 2 give 40 px. A scale of zero or less puts it
     * at 0. A NaN result falls back to converting the head's content x to px and subtracting the
     * scroll offset.
     */
    public final void drawHeadCursor(Canvas canvas, Rect visible) {
        if (this.dragHandler != null) {
            MTTrackControl control = (MTTrackControl) this.dragHandler.target;
            long headCursorPos = control.getHeadCursorPos();
            double cursorX;
            if (control.pixelScale <= 0.0f) {
                cursorX = 0.0;
            } else {
                cursorX = (double) (headCursorPos - control.getPageBegin()) / control.pixelScale * DimenUtil.getDensity(control.getContext());
            }
            float x;
            if (Double.isNaN(cursorX)) {
                MTTrackControl control1 = (MTTrackControl) this.dragHandler.target;
                long headCursorPos1 = control1.getHeadCursorPos();
                x = DimenUtil.dpToPx(headCursorPos1 / control1.pixelScale, control1.getContext()) - dipToPx(getContentOffsetXDip());
            } else {
                x = (float) cursorX;
            }

            int headCursorColor = ColorResolver.getColor(getContext(), R.color.RMSTUDIO_HEADCURSOR_COLOR);
            this.paint.setColor(headCursorColor);
            this.paint.setStrokeWidth(DimenUtil.dpToPx(2f, getContext()));
            canvas.drawLine(x, visible.top, x, visible.bottom, this.paint);
            this.paint.setStrokeWidth(1.0f);
        }
    }

    /**
     * The snap line is drawn only when the control's dirty flag is true. Its content x is the
     * control's timestamp divided by pixelScale, converted to view px.
     */
    public final void drawSnapLine(Canvas canvas, Rect visible) {
        if (this.dragHandler != null) {
            float[] snapPos = this.snapPos;
            boolean z;
            if (snapPos == null) {
                z = false;
            } else {
                MTTrackControl control = (MTTrackControl) this.dragHandler.target;
                snapPos[0] = control.timestamp / control.pixelScale;
                z = control.dirty;
            }
            if (z) {
                float x = contentXToPx(snapPos[0]);
                int snapLineColor = ColorResolver.getColor(getContext(), R.color.RMSTUDIO_TRACK_SNAP_LINE);
                this.paint.setColor(snapLineColor);
                this.paint.setStrokeWidth(DimenUtil.dpToPx(2f, getContext()));
                canvas.drawLine(x, visible.top, x, visible.bottom, this.paint);
                this.paint.setStrokeWidth(1.0f);
            }
        }
    }

    /**
     * Draws one vertical bar per point, from the centre minus the max to the centre minus the min,
     * scaled to 95% of half the height. Each bar reaches at least 0.5 px above and below the
     * centre, so silence still shows a line. For example, a height of 100 gives a scale of 47.5,
     * and a max of 0.4 rises 19 px.
     */
    public final void drawBarWave(Canvas canvas, Rect drawRect, float[] maxArray, float[] minArray, int size, float startOffset, int displayColor, int wavOutlineColor) {
        float centerY = drawRect.centerY();
        float scaleFactor = (drawRect.height() / 2f) * 0.95f;
        this.paint.setStrokeWidth(this.density2);
        // With equal colors the paint fills and strokes in one color. Otherwise the paint ends up
        // set to FILL in wavOutlineColor, and drawLines uses that state.
        if (displayColor == wavOutlineColor) {
            this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
            this.paint.setColor(displayColor);
        } else {
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setColor(displayColor);
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(wavOutlineColor);
        }

        // When the buffer cannot hold four floats per point, it is replaced with one of eight
        // floats per point, leaving room for larger calls.
        if (this.lineVertexBuf.length < size * 4) {
            this.lineVertexBuf = new float[size * 8];
        }
        int vi = 0;
        for (int i2 = 0; i2 < size; i2++) {
            float upVal = Math.max(0.5f, maxArray[i2] * scaleFactor);
            float downVal = Math.min(-0.5f, minArray[i2] * scaleFactor);
            float vx = (i2 * this.sampleSpacing) + startOffset;
            this.lineVertexBuf[vi] = vx;
            this.lineVertexBuf[vi + 1] = centerY - upVal;
            this.lineVertexBuf[vi + 2] = vx;
            this.lineVertexBuf[vi + 3] = centerY - downVal;
            vi += 4;
        }
        if (vi > 0) {
            canvas.drawLines(this.lineVertexBuf, 0, vi, this.paint);
        }
    }

    /**
     * With ShowStereoWavform on (default true), the rect is split into a top half for the left
     * channel and a bottom half for the right. ClassicWavform (default false) chooses bars instead
     * of polygons.
     */
    public final void drawStereoWave(Canvas canvas, Rect drawRect, float[] maxLeftArray, float[] minLeftArray, float[] maxRightArray, float[] minRightArray, int pointCount, float startOffset, int displayColor, int wavOutlineColor) {
        boolean classicWav = ((SharedPreferences) PresetSettings.instance.prefs).getBoolean("ClassicWavform", false);
        if (((SharedPreferences) PresetSettings.instance.prefs).getBoolean("ShowStereoWavform", true)) {
            this.leftChannelRect.set(drawRect.left, drawRect.top, drawRect.right, drawRect.centerY());
            this.rightChannelRect.set(drawRect.left, drawRect.centerY(), drawRect.right, drawRect.bottom);
            if (classicWav) {
                drawBarWave(canvas, leftChannelRect, maxLeftArray, minLeftArray, pointCount, startOffset, displayColor, wavOutlineColor);
                drawBarWave(canvas, rightChannelRect, maxRightArray, minRightArray, pointCount, startOffset, displayColor, wavOutlineColor);
                return;
            } else {
                drawPolygonWave(canvas, leftChannelRect, maxLeftArray, minLeftArray, pointCount, startOffset, displayColor, wavOutlineColor);
                drawPolygonWave(canvas, rightChannelRect, maxRightArray, minRightArray, pointCount, startOffset, displayColor, wavOutlineColor);
                return;
            }
        }

        // Mono view: merge both channels into one envelope
        for (int i2 = 0; i2 < pointCount; i2++) {
            maxLeftArray[i2] = Math.max(maxLeftArray[i2], Math.abs(minLeftArray[i2]));
            minRightArray[i2] = Math.min(minRightArray[i2], -maxRightArray[i2]);
        }
        if (classicWav) {
            drawBarWave(canvas, drawRect, maxLeftArray, minRightArray, pointCount, startOffset, displayColor, wavOutlineColor);
        } else {
            drawPolygonWave(canvas, drawRect, maxLeftArray, minRightArray, pointCount, startOffset, displayColor, wavOutlineColor);
        }
    }

    /**
     * Traces the upper envelope left to right, drops to the centre at the last point, traces the
     * lower envelope back right to left, and closes at the start's centre. With equal colors it
     * fills the shape and draws a centre line; otherwise it strokes and then fills.
     */
    public final void drawPolygonWave(Canvas canvas, Rect drawRect, float[] maxArray, float[] minArray, int size, float startOffset, int displayColor, int wavOutlineColor) {
        Path path = this.wavePath;
        path.rewind();
        float centerY = drawRect.centerY();
        path.moveTo(startOffset, centerY);
        this.paint.setStrokeWidth(1.0f);
        float scaleFactor = (drawRect.height() / 2f) * 0.95f;
        for (int i2 = 0; i2 < size; i2++) {
            float upVal = maxArray[i2] * scaleFactor;
            path.lineTo((i2 * this.sampleSpacing) + startOffset, centerY - upVal);
        }
        path.lineTo(((size - 1) * this.sampleSpacing) + startOffset, centerY);
        for (int i3 = size - 1; i3 >= 0; i3--) {
            float downVal = minArray[i3] * scaleFactor;
            path.lineTo((i3 * this.sampleSpacing) + startOffset, centerY - downVal);
        }
        path.close();
        if (displayColor == wavOutlineColor) {
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(displayColor);
            canvas.drawPath(path, this.paint);
            this.paint.setStyle(Paint.Style.STROKE);
            canvas.drawLine(startOffset, centerY, ((size - 1) * this.sampleSpacing) + startOffset, centerY, this.paint);
            this.paint.setStyle(Paint.Style.FILL);
            return;
        }
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(displayColor);
        canvas.drawPath(path, this.paint);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(wavOutlineColor);
        canvas.drawPath(path, this.paint);
    }

    /**
     * Draws a selected clip's volume points and the line between them, clipped to the overlap of
     * drawRect, the clip's begin and end px, and the view width. The binary searches below require
     * points ordered by ascending fVPPixPos.
     */
    public final void drawVolumeLine(Canvas canvas, ClipSource clipInfo, Rect drawRect, ArrayList<RMVolPointDisInfo> points) {
        StrokeSampler builder = this.linePointBuilder;
        if (points != null && !points.isEmpty()) {
            int leftClip = contentXToPxRounded(clipInfo.clipBegin);
            int rightClip = contentXToPxRounded(clipInfo.clipEnd);
            int clipLeft = Math.max(0, Math.max(drawRect.left, leftClip));
            int clipTop = drawRect.top;
            int clipRight = Math.min(getWidth(), Math.min(drawRect.right, rightClip));
            int clipBottom = drawRect.bottom;
            this.volClipRect.set(clipLeft, clipTop, clipRight, clipBottom);
            if (this.volClipRect.width() > 0 && this.volClipRect.height() > 0) {
                // Maps fHProgress 0 to 10% above the rect bottom and 1 to 10% below its top. For
                // example, with a height of 100 and bottom 200, progress 0.5 lands at 200 - 10 -
                // 40 = 150.
                float pad = drawRect.height() * 0.1f;
                float innerH = drawRect.height() * 0.8f;
                float bottom = drawRect.bottom - pad;
                int handleColor = ColorResolver.getColor(getContext(), R.color.RMSTUDIO_OBJWAV_VP_HANDLE);
                this.paint.setColor(handleColor);
                int restoreTo = canvas.save();
                canvas.clipRect(this.volClipRect);
                try {
                    double clipBegin = clipInfo.clipBegin;
                    double leftOffset = this.contentOffsetXDip;
                    // The visible content-x range is the clip's range intersected with the clip
                    // rect converted back to content dip by adding the scroll offset.
                    float visStart = (float) Math.max(clipBegin, pxToDip(this.volClipRect.left) + leftOffset);
                    double clipEnd = clipInfo.clipEnd;
                    double rightOffset = this.contentOffsetXDip;
                    float visEnd = (float) Math.min(clipEnd, pxToDip(this.volClipRect.right) + rightOffset);
                    if (!(visEnd < visStart)) {
                        // First point at or after the visible start
                        int lo = 0;
                        int hi = points.size();
                        while (lo < hi) {
                            int mid = (lo + hi) >>> 1;
                            if (points.get(mid).fVPPixPos < visStart) {
                                lo = mid + 1;
                            } else {
                                hi = mid;
                            }
                        }
                        int startIdx = lo;
                        // First point after the visible end
                        int lo2 = 0;
                        int hi2 = points.size();
                        while (lo2 < hi2) {
                            int mid2 = (lo2 + hi2) >>> 1;
                            if (points.get(mid2).fVPPixPos <= visEnd) {
                                lo2 = mid2 + 1;
                            } else {
                                hi2 = mid2;
                            }
                        }
                        int endIdx = lo2;
                        this.paint.setStyle(Paint.Style.FILL);
                        float lastDrawnX = 0.0f;
                        float lastDrawnY = 0.0f;
                        boolean hasLastDrawn = false;
                        // A circle is drawn for each visible-flagged point inside the clip, except
                        // one lying within 6 dp of the last circle drawn.
                        for (int pi = startIdx; pi < endIdx; pi++) {
                            RMVolPointDisInfo info = points.get(pi);
                            if (info.visiable) {
                                float x = info.fVPPixPos;
                                if (x >= clipInfo.clipBegin && x <= clipInfo.clipEnd) {
                                    float px = contentXToPx(x);
                                    float py = bottom - (info.fHProgress * innerH);
                                    float drx = px - lastDrawnX;
                                    float dry = py - lastDrawnY;
                                    // Skip points too close to the last drawn one
                                    if (!hasLastDrawn || !((dry * dry) + (drx * drx) < this.volPointMinDistSq)) {
                                        canvas.drawCircle(px, py, this.volPointRadius, this.paint);
                                        hasLastDrawn = true;
                                        lastDrawnX = px;
                                        lastDrawnY = py;
                                    }
                                }
                            }
                        }
                        // Segments run from one point before startIdx through endIdx, so the
                        // segments crossing the left and right visible edges are included. Each is
                        // clipped and linearly interpolated. Continuing the example, segments 0 to
                        // 10 and 10 to 20 are drawn as 5 to 10 and 10 to 15.
                        int sampleStart = Math.max(0, startIdx - 1);
                        int sampleEnd = Math.min(points.size() - 1, endIdx);
                        builder.pointCount = 0;
                        builder.hasPrevious = false;
                        builder.segmentActive = false;
                        while (sampleStart < sampleEnd) {
                            RMVolPointDisInfo p0 = points.get(sampleStart);
                            sampleStart++;
                            RMVolPointDisInfo p1 = points.get(sampleStart);
                            float x0 = p0.fVPPixPos;
                            float x1 = p1.fVPPixPos;
                            // Zero-width or reversed segments and segments wholly outside the
                            // visible range are skipped.
                            if (!(x1 <= x0) && !(x1 < visStart) && !(x0 > visEnd)) {
                                float vMinX = Math.max(x0, visStart);
                                float vMaxX = Math.min(x1, visEnd);
                                if (vMaxX <= vMinX) {
                                    continue;
                                }
                                float y0 = p0.fHProgress;
                                float dy = p1.fHProgress - y0;
                                float dx = x1 - x0;
                                builder.addPoint(contentXToPx(vMinX), bottom - ((vMinX - x0) / dx * dy + y0) * innerH);
                                builder.addPoint(contentXToPx(vMaxX), bottom - ((vMaxX - x0) / dx * dy + y0) * innerH);
                            }
                        }
                        // finishSegment completes the last pending run in the sampler before its
                        // points are read.
                        builder.finishSegment();
                        int pointCount = builder.pointCount;
                        this.paint.setStyle(Paint.Style.STROKE);
                        this.paint.setStrokeWidth(this.density2);
                        // drawLines needs at least one full segment, which is four floats.
                        if (pointCount >= 4) {
                            canvas.drawLines(builder.points, 0, pointCount, this.paint);
                        }
                    }
                } finally {
                    // The finally block restores the clip and the FILL style even if a draw
                    // throws.
                    canvas.restoreToCount(restoreTo);
                    this.paint.setStyle(Paint.Style.FILL);
                }
            }
        }
    }

    /**
     * Draws a flag and its uIndex number at each marker's showDipX. A flag is skipped when flags
     * already drawn in this call cover 70% or more of its width, which keeps dense markers
     * readable.
     */
    public final void drawMarkers(Canvas canvas, Rect drawRect, ArrayList<RMAudioClipMarkerInfo> markers) {
        int drawnCount = 0;
        int size = markers.size();

        // The range arrays grow to at least the marker count, doubling when that is larger.
        if (this.markerStarts.length < size) {
            int newLength = Math.max(size, this.markerStarts.length * 2);
            this.markerStarts = new int[newLength];
            this.markerEnds = new int[newLength];
        }
        int flagTop = drawRect.centerY() - this.markerHalfHeight;
        int flagBottom = drawRect.centerY() + this.markerHalfHeight;
        int canvasRight = getWidth();

        for (int i = 0; i < size; i++) {
            RMAudioClipMarkerInfo marker = markers.get(i);
            float localX = contentXToPx(marker.showDipX);
            // Markers whose x lies outside the view, allowing a margin of two flag widths, are
            // skipped early.
            if (isXInView(localX, this.markerWidth * 2.0f)) {
                int roundX = Math.round(localX);
                int flagLeft = roundX - 1;
                int flagRight = this.markerWidth * 2 + roundX;
                if (flagRight > 0 && flagLeft < canvasRight) {
                    int flagSpan = flagRight - flagLeft;
                    int flagW = Math.max(1, flagSpan);
                    // Measure how much of this flag is covered by flags already drawn
                    int j = 0;
                    int segEnd = 0;
                    int covered = 0;
                    int segStart = 0;
                    boolean hasSegment = false;
                    while (j < drawnCount) {
                        if (this.markerEnds[j] <= flagLeft) {
                            j++;
                            continue;
                        }
                        int s = this.markerStarts[j];
                        if (s >= flagRight) {
                            break;
                        }
                        int overlapStart = Math.max(flagLeft, s);
                        int overlapEnd = Math.min(flagRight, this.markerEnds[j]);
                        if (overlapEnd > overlapStart) {
                            if (!hasSegment) {
                                segEnd = overlapEnd;
                                segStart = overlapStart;
                                hasSegment = true;
                            } else if (overlapStart <= segEnd) {
                                segEnd = Math.max(segEnd, overlapEnd);
                            } else {
                                covered = segEnd - segStart + covered;
                                segEnd = overlapEnd;
                                segStart = overlapStart;
                            }
                        }
                        j++;
                    }
                    if (hasSegment) {
                        covered = segEnd - segStart + covered;
                    }
                    // The flag is drawn only when the uncovered part is over 30%. For example,
                    // markerWidth 20 gives a width of 41: 28 covered leaves 13, and 130 > 123, so
                    // it is drawn; 30 covered leaves 11, and 110 is not, so it is skipped.
                    if ((flagW - Math.min(covered, flagSpan)) * 10 > flagW * 3) {
                        // Keep the drawn ranges sorted by start
                        int insertAt;
                        // Insertion step that shifts later ranges right so the arrays stay sorted
                        // by left edge for the coverage walk.
                        for (insertAt = drawnCount; insertAt > 0; insertAt--) {
                            int prevStart = this.markerStarts[insertAt - 1];
                            if (prevStart <= flagLeft) {
                                break;
                            }
                            this.markerStarts[insertAt] = prevStart;
                            this.markerEnds[insertAt] = this.markerEnds[insertAt - 1];
                        }
                        this.markerStarts[insertAt] = flagLeft;
                        this.markerEnds[insertAt] = flagRight;
                        drawnCount++;
                        this.markerRect.set(flagLeft, flagTop, flagRight, flagBottom);
                        canvas.drawBitmap(this.flagBitmap, null, this.markerRect, this.paint);
                        // The marker number is centred horizontally on the flag, with its baseline
                        // markerTextOffset below the top.
                        String levelText = String.valueOf(marker.uIndex);
                        float textW = this.markerPaint.measureText(levelText);
                        float textX = (this.markerRect.width() - textW) / 2.0f + this.markerRect.left;
                        canvas.drawText(levelText, textX, this.markerRect.top + this.markerTextOffset, this.markerPaint);
                    }
                }
            }
        }
    }

    /**
     * Content dip x converted to view px and rounded to a whole pixel.
     */
    public final int contentXToPxRounded(double dip) {
        return Math.round(contentXToPx(dip));
    }

    /**
     * A dip length converted to whole px, clamped so it is never negative.
     */
    public final int durationToPx(double durationDip) {
        return Math.max(0, Math.round(dipToPx(durationDip)));
    }

    /**
     * Each point holds four shorts: left max, left min, right max and right min. Dividing by 32768
     * maps them to [-1, 1); for example, 16384 becomes 0.5. The arrays must hold pointCount
     * entries, and samples must hold four times that.
     */
    public final void unpackSamples(float[] maxLeftArray, float[] minLeftArray, float[] maxRightArray, float[] minRightArray, int pointCount, short[] samples) {
        for (int i2 = 0; i2 < pointCount; i2++) {
            int base = i2 * 4;
            maxLeftArray[i2] = samples[base] / 32768.0f;
            minLeftArray[i2] = samples[base + 1] / 32768.0f;
            maxRightArray[i2] = samples[base + 2] / 32768.0f;
            minRightArray[i2] = samples[base + 3] / 32768.0f;
        }
    }
}
