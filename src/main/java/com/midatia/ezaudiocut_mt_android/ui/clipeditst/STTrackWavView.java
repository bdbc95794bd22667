/*
 * Draws one track's clip inside a scrollable view: drawOverlay fills the background and asks the
 * drag handler's target, an STTrackControl, for the clip to show. It then draws the clip box,
 * waveform, name and fade and gain handles. Outside range-selection mode it adds the volume
 * envelope, flag markers and position ticks, and it always finishes with the play-head line and
 * the selection band. All helpers share one Paint and reset its style, color and stroke width
 * before drawing. Scratch arrays, paths and rects are fields reused every frame, and the
 * marker-edge arrays and lineBuffer grow when needed.
 */
package com.midatia.ezaudiocut_mt_android.ui.clipeditst;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import app.automation.ClipSource;
import app.automation.ClipWaveInfoPool;

import com.midatia.core.AudioClipMarkerPool;
import com.midatia.core.RMAudioClipMarkerInfo;
import com.midatia.core.RMPrj;
import com.midatia.core.RMRange;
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

import util.DimenUtil;

import app.bravinix.ClipDragHandler;

public class STTrackWavView extends RM64UIScrollView {
    /**
     * When true, drawOverlay skips the envelope, flag markers and position ticks, and
     * drawClipObject skips the fade and gain handles; setRangeSelectionMode changes it and
     * redraws.
     */
    public boolean rangeSelectionMode;
    /**
     * Set to the display density in initPaints and used as the pixel step between consecutive
     * waveform points in both waveform renderers.
     */
    public float density3;
    /**
     * Stroke width for classic waveform lines and the volume curve, equal to the display density,
     * so one dip wide.
     */
    public float lineWidth;
    /**
     * markerHalfSize (12.5dp) is half the flag box height; a flag box spans from one pixel left of
     * its x to markerPadding * 2 pixels right of it.
     */
    public int markerHalfSize, markerPadding;
    
    /**
     * Offset from the flag box top to the baseline of its index text (11sp).
     */
    public float markerTextBaseline;
    /**
     * Radius of each volume-point circle: half of 10dp.
     */
    public float handleRadius;
    /**
     * Square of 6dp in pixels, compared with dx*dx + dy*dy so that volume points closer than 6dp
     * to the last drawn point are skipped without a square root.
     */
    public float minPointDistanceSq;
    /**
     * Source of markers, volume points and selection positions; its target is cast to
     * STTrackControl. While it is null, drawOverlay and every helper draw nothing.
     */
    public ClipDragHandler dragHandler;
    public Paint paint;
    public TextPaint textPaint;
    public TextPaint markerTextPaint;
    public Bitmap flagBitmap;
    
    /**
     * Per-point channel extremes in the range -1 to 1, filled by drawClipObject from clip.samples;
     * each holds up to 4096 points per frame.
     */
    public final float[] leftTroughs = new float[4096];
    public final float[] leftPeaks = new float[4096];
    public final float[] rightTroughs = new float[4096];
    public final float[] rightPeaks = new float[4096];
    
    /**
     * Four floats (x0, y0, x1, y1) per vertical waveform line, so the initial size fits 4096
     * lines; drawWaveLines replaces it with a larger array when needed and never shrinks it.
     */
    public float[] lineBuffer = new float[16384];
    
    /**
     * Collects line endpoints for the volume envelope; drawVolumeEnvelope resets its counters at
     * the start of each pass.
     */
    public final StrokeSampler volumeCurve = new StrokeSampler();
    
    public Paint selRangePaint;
    public final Path wavePath = new Path();
    public final Path triangleMarkerPath = new Path();
    public final Rect bounds = new Rect();

    /**
     * Shared result of getWavOffset; each call overwrites it, so callers must copy the values
     * before the next call.
     */
    public final Point offsetPoint = new Point();
    
    /**
     * objRect is the full clip box; objInnerRect is that box inset by 1dp at the top and bottom,
     * and the waveform, border, name and fade lines are laid out inside it.
     */
    public final android.graphics.Rect objRect = new android.graphics.Rect();
    public final android.graphics.Rect objInnerRect = new android.graphics.Rect();
    /**
     * Bottom fade handles anchored at clipBegin and clipEnd; they are not filled, but
     * drawClipObject uses their corners as endpoints of the fade lines.
     */
    public final android.graphics.Rect fadeInHandle = new android.graphics.Rect();
    public final android.graphics.Rect fadeOutHandle = new android.graphics.Rect();
    /**
     * Top fade-curve handles anchored at fadeInPos and fadeOutPos; these are the fade handles that
     * get filled.
     */
    public final android.graphics.Rect fadeInCurveHandle = new android.graphics.Rect();
    public final android.graphics.Rect fadeOutCurveHandle = new android.graphics.Rect();
    public final android.graphics.Rect gainHandleRect = new android.graphics.Rect();
    public final android.graphics.Rect markerBox = new android.graphics.Rect();
    public final android.graphics.Rect wavUpperRect = new android.graphics.Rect();
    public final android.graphics.Rect wavLowerRect = new android.graphics.Rect();
    public final android.graphics.Rect volumeClipRect = new android.graphics.Rect();

    /**
     * Pixel spans of the flags already drawn in the current drawMarkers pass, kept sorted by left
     * edge; both arrays are reallocated together, so they always have the same length.
     */
    public int[] markerLeftEdges = new int[256];
    public int[] markerRightEdges = new int[256];

    public final int trackBgColor = ColorResolver.getColor(getContext(), R.color.RMSTUDIO_TRACKBG);
    public final int fadeLineColor = ColorResolver.getColor(getContext(), R.color.RMSTUDIO_FADE_LINE);

    /**
     * Scratch list filled by dragHandler.getMarkers; it is emptied and its items returned to
     * AudioClipMarkerPool after every draw.
     */
    public final ArrayList markerList = new ArrayList();

    public final android.graphics.Rect nameRect = new android.graphics.Rect();

    public final android.graphics.Rect selectionRect = new android.graphics.Rect();

    public final int headCursorColor = ColorResolver.getColor(getContext(), R.color.RMSTUDIO_HEADCURSOR_COLOR);

    /**
     * Tick positions in dips (Float), built and cleared within one drawPositionMarkers call.
     */
    public final ArrayList positionList = new ArrayList();

    /**
     * Volume points filled by dragHandler.getVolumePoints, recycled both before refilling and
     * after drawing.
     */
    public final ArrayList volumeList = new ArrayList();

    /**
     * Order matters: background first, then the clip and its decorations, then the play-head, and
     * the selection band last so it tints everything beneath it.
     */
    @Override
    public final void drawOverlay(Canvas canvas) {
        Rect bounds = this.bounds;
        if (dragHandler == null) return;
        // 背景
        bounds.set(0, 0, getWidth(), getHeight());
        paint.setColor(trackBgColor);
        canvas.drawRect(bounds, paint);
        // The clip comes from a pool, and the finally block returns it to ClipWaveInfoPool even if
        // a draw call throws.
        ClipSource clip = ((STTrackControl) dragHandler.target).getShowTrackObj();
        if (null != clip) {
            try {
                drawClipObject(canvas, bounds, clip);
                if (!rangeSelectionMode) {
                    // When the engine's playState is 3, the volume envelope is skipped but markers
                    // and ticks are still drawn.
                    int engineClassicMode = EZAudioCutMTAPP.instance.mainEngine.playState;
                    if (3 != engineClassicMode) {
                        drawVolumeEnvelope(canvas, bounds, clip);
                    }
                    drawClipMarkers(canvas, bounds, clip);
                    drawPositionMarkers(canvas, bounds, clip);
                }
            } finally {
                ClipWaveInfoPool.release(clip);
            }
        }

        // 如果有播放指针，则显示播放指针
        if (this.dragHandler != null) {
            // 播放指针位置-像素位置
            float posInPx= 0;
            STTrackControl trackControl = ((STTrackControl) dragHandler.target);
            {
                // samplesToDip's result is used as the pixel x as is; only when it is NaN is the
                // position rebuilt from samplesPerDip and shifted left by the scroll offset.
                double   posInDip = STTrackControl.samplesToDip(trackControl, trackControl.getHeadCursorPos());
                // 如果播放指针尚未初始化，则...
                if (Double.isNaN(posInDip)) {
                        long nPos = trackControl.getHeadCursorPos();
                        Context ctx = trackControl.getContext();
                        posInPx = DimenUtil.dpToPx(nPos / trackControl.samplesPerDip, ctx) - dipToPx(getContentOffsetXDip());
                }
                else {
                    posInPx = (float)posInDip;
                }
            }

            // posInPx存放实际的播放指针位置

            paint.setColor(headCursorColor);
            // The play-head is a 2dp-wide line; the stroke width is put back to 1 afterwards
            // because later draws assume it.
            int nCursorSize = DimenUtil.dpToPx(2, getContext());
            paint.setStrokeWidth(nCursorSize);
			
            canvas.drawLine(posInPx, bounds.top, posInPx, bounds.bottom, paint);

            paint.setStrokeWidth(1);
        }

        // 如果有选择范围，则显示选择范围
        if (this.dragHandler != null) {
            Rect rcSel = selectionRect;
            // 选择范围开始-像素位置
            float posSelStart = 0; 
            // 选择范围结束-像素位置
            float posSelEnd = 0;
            STTrackControl trackControl = ((STTrackControl) dragHandler.target);
            {
                // A null range leaves both ends at sample 0. Each end falls back to the drag
                // handler's selection pixels minus the scroll offset when samplesToDip returns
                // NaN.
                RMRange rmSel = trackControl.getSelRange();
                long selBegin = 0, selEnd = 0;
                if (null != rmSel) {
                    selBegin = rmSel.selBegin;
                    selEnd = rmSel.selEnd;
                }
                double sxPos = STTrackControl.samplesToDip(trackControl, selBegin);
                double exPos = STTrackControl.samplesToDip(trackControl, selEnd);
                // 如果选择范围开始-像素位置尚未初始化，则...
                if (Double.isNaN(sxPos)) {
                    posSelStart = dragHandler.getSelStart() - dipToPx(getContentOffsetXDip());
                }
                else {
                    posSelStart = (float)sxPos;
                }
                if (Double.isNaN(exPos)) {
                    float dragEndScrollPos = dragHandler.getSelEnd();
                    posSelEnd = dragEndScrollPos - dipToPx(getContentOffsetXDip());
                }
                else {
                    posSelEnd = (float)exPos;
                }
            }

            // 如果选择范围有宽度，则渲染选择范围
            if (Math.abs(posSelStart-posSelEnd) > 0.1) {
                int selXStart = Math.round(posSelStart);
                int selXEnd = Math.round(posSelEnd);
                rcSel.set(selXStart < bounds.left ? bounds.left : selXStart,
                          0,
                          selXEnd > bounds.right ? bounds.right : selXEnd,
                          bounds.height());
                canvas.drawRect(rcSel, selRangePaint);
            }
        }
    }

    /**
     * Converts the content offset from dips to rounded pixels and returns the shared offsetPoint
     * rather than a new Point.
     */
    public Point getWavOffset() {
        // 将contentOffset的X Y转成像素坐标，存入offsetPoint
        int nX = Math.round(dipToPx(getContentOffsetXDip()));
        int nY = Math.round(dipToPx(getContentOffsetYDip()));
        Point pt = offsetPoint;
        offsetPoint.set(nX, nY);
        return pt;
    }

    /**
     * Draws one vertical line per point, centered on the rect. scale is 95% of the half height,
     * which leaves a margin. With height 100 the scale is 47.5, so upper 0.5 and lower -0.2 give a
     * line from centerY-23.75 to centerY+9.5.
     */
    public final void drawWaveLines(Canvas canvas, Rect clipRect, float[] upperAmps, float[] lowerAmps, int count, float startX,
                               int foreColor, int backColor) {
    	float centerY = clipRect.centerY();
    	float scale = clipRect.height() / 2.0F * 0.95F;

    	paint.setStrokeWidth(lineWidth);
    	
    	// Callers in this class always pass equal colors, which takes this FILL_AND_STROKE branch.
    	if (foreColor == backColor) {
	    	paint.setStyle(Style.FILL_AND_STROKE);
	    	paint.setColor(foreColor);
    	} else {
	    	paint.setStyle(Style.STROKE);
	    	paint.setColor(foreColor);
	    	
	    	paint.setStyle(Style.FILL);
	    	paint.setColor(backColor);
    	}
    	
        int totalFloats = count * 4;
        if (lineBuffer.length < totalFloats) {
            lineBuffer = new float[totalFloats];
        }
        int idx = 0;
        
        for (int i = 0; i < count; i++) {
        	// Clamping each side to at least 0.5px keeps silent points visible as a 1px line
        	// instead of vanishing.
        	float amplitude = Math.max(0.5F, upperAmps[i] * scale);
        	float negAmplitude = Math.min(-0.5F, lowerAmps[i] * scale);
        	float px = (i * density3) + startX;
        	
            lineBuffer[idx++] = px;
            lineBuffer[idx++] = centerY - amplitude;
            lineBuffer[idx++] = px;
            lineBuffer[idx++] = centerY - negAmplitude;
        }
        // drawLines takes a float count, so idx (four per point) draws count lines; with zero
        // points nothing is drawn.
        if (idx > 0) {
            canvas.drawLines(lineBuffer, 0, idx, paint);
        }
    }

    /**
     * Builds one closed polygon: from the center at startX along the upper values left to right,
     * down to the center at the last x, then back along the lower values right to left. With count
     * 3, density3 2 and startX 10, the points sit at x 10, 12 and 14.
     */
    public final void drawWavePath(Canvas canvas, Rect clipRect, float[] upperAmps, float[] lowerAmps, int count, float startX,
            int colorOutline, int colorFill) {
        Path path = wavePath;
        path.rewind();

        float centerY = clipRect.centerY();
        path.moveTo(startX, centerY);

        paint.setStrokeWidth(1);

        float scale = clipRect.height() / 2.0F * 0.95F;

        for (int i = 0; i < count; i++) {
            path.lineTo((i * density3) + startX, centerY - upperAmps[i] * scale);
        }

        path.lineTo(((count - 1) * density3) + startX, centerY);

        for (int i = count - 1; i >= 0; i--) {
            path.lineTo((i * density3) + startX, centerY - lowerAmps[i] * scale);
        }

        // 渲染窄波形
        path.close();
        
        // With equal colors the shape is filled, and a stroked center line is added so stretches
        // where amplitude is zero, which enclose no area, still show a baseline. The style is
        // reset to FILL for later callers.
        if (colorOutline == colorFill) {
	        paint.setStyle(Style.FILL);
	        paint.setColor(colorOutline);
	        canvas.drawPath(path, paint);

	        paint.setStyle(Style.STROKE);
	        canvas.drawLine(startX, centerY, ((count - 1) * density3) + startX, centerY, paint);
	        
	        paint.setStyle(Style.FILL);
        } else {
        	paint.setStyle(Style.STROKE);
	        paint.setColor(colorOutline);
	        canvas.drawPath(path, paint);

	        paint.setStyle(Style.FILL);
	        paint.setColor(colorFill);
	        canvas.drawPath(path, paint);
        }
    }

    /**
     * Takes the parent's offered width and height as its own size whatever the measure mode is;
     * super runs first and its result is overridden.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 获取父容器传递的尺寸
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(parentWidth, parentHeight);
    }

    /**
     * Every constructor finishes with initPaints. The color fields above it are initialized before
     * any constructor body runs, after the super constructor returns.
     */
    public STTrackWavView(Context context) {
        super(context);
        initPaints(context);
    }

    public STTrackWavView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public STTrackWavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    public STTrackWavView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints(context);
    }

    /**
     * Replaces the handler without invalidating, so the change shows on the next redraw.
     */
    public void setDelegate(ClipDragHandler delegate) {
        dragHandler = delegate;
    }
    
    public void setRangeSelectionMode(boolean mode) {
    	this.rangeSelectionMode = mode;
    	invalidate();
    }
    
    /**
     * Turns off the base view's default background and scroll indicators, then converts all dp and
     * sp sizes to pixels once so the draw methods only read fields.
     */
    public final void initPaints(Context context) {
    	setDrawDefaultContentBackground(false);
    	this.setShowsHorizontalScrollIndicator(false);
    	this.setShowsVerticalScrollIndicator(false);
    	
        density3 = context.getResources().getDisplayMetrics().density;
        lineWidth = context.getResources().getDisplayMetrics().density;
        markerHalfSize = DimenUtil.dpToPx(12.5f, context);
        markerPadding = DimenUtil.dpToPx(10, context);
        markerTextBaseline = DimenUtil.spToPx(11, context);
        handleRadius = DimenUtil.dpToPx(10f, context) / 2.0F;
        float pointDistance = DimenUtil.dpToPx(6f, context);
        minPointDistanceSq = pointDistance * pointDistance;
        
        paint = new Paint();
        paint.setAlpha(255);
        paint.setAntiAlias(true);
        paint.setStyle(Style.FILL);
        paint.setStrokeCap(Cap.BUTT);
        paint.setStrokeJoin(Join.BEVEL);
        paint.setStrokeWidth(1);
        
        float textSize = DimenUtil.spToPx(12.0F, context);
        textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        int textColor = ColorResolver.getColor(getContext(), R.color.colorWhite);
        textPaint.setColor(textColor);
        
        int markerTextSize = DimenUtil.spToPx(8.0F, context);
        markerTextPaint = new TextPaint();
        markerTextPaint.setTextSize(markerTextSize);
        markerTextPaint.setAntiAlias(true);
        markerTextPaint.setColor(textColor);
        
        // The redflag resource must be a BitmapDrawable, or the cast fails.
        flagBitmap = ((BitmapDrawable) DrawableResolver.getDrawable(getContext(), R.drawable.redflag)).getBitmap();
        
        int selColor = ColorResolver.getColor(getContext(), R.color.colorWavView_SelRange);
        selRangePaint = new Paint();
        selRangePaint.setColor(selColor);
        // setColor also sets alpha, so the 96 alpha must be applied after it to make the selection
        // band translucent.
        selRangePaint.setAlpha(96);
        selRangePaint.setAntiAlias(true);
        selRangePaint.setStyle(Style.FILL);
        selRangePaint.setStrokeCap(Cap.BUTT);
        selRangePaint.setStrokeJoin(Join.BEVEL);
    }

    /**
     * Draws a flag bitmap with its uIndex for each marker, skipping flags that would mostly hide
     * behind flags already drawn in this pass. The edge arrays grow to at least the marker count,
     * or double in size.
     */
    public final void drawMarkers(Canvas canvas, Rect clipRect, ArrayList markers) {
        int markerCount = markers.size();
        if (markerLeftEdges.length < markerCount) {
            int newSize = Math.max(markerCount, markerLeftEdges.length * 2);
            markerLeftEdges = new int[newSize];
            markerRightEdges = new int[newSize];
        }

        // Flags are centered at 42% of the rect height and are 2 * markerHalfSize tall.
        int centerY = clipRect.top + Math.round(clipRect.height() * 0.42F);
        int top = centerY - markerHalfSize;
        int bottom = centerY + markerHalfSize;

        int viewWidth = getWidth();
        int acceptedCount = 0;

        for (int i = 0; i < markerCount; i++) {
            RMAudioClipMarkerInfo mrkInfo = (RMAudioClipMarkerInfo) markers.get(i);
            float markerWavXF = contentXToPx(mrkInfo.showDipX);
            // Markers outside the view, allowing for the flag width, are dropped before any
            // overlap work.
            if (!isXInView(markerWavXF, markerPadding * 2.0f)) continue;

            int markerWavX = Math.round(markerWavXF);
            int markerLeft = markerWavX - 1;
            int markerRight = markerWavX + markerPadding * 2;

            if (markerRight <= 0 || markerLeft >= viewWidth) continue;

            int markerWidth = Math.max(1, markerRight - markerLeft);
            int visibleWidth = markerRight - markerLeft;
            int coveredWidth = 0;
            int unionStart = 0;
            int unionEnd = 0;
            boolean hasCurrentSpan = false;

            // Because accepted spans are sorted by left edge, intersections arrive in increasing
            // order. Touching or overlapping intersections merge into one run, and runs are added
            // to coveredWidth, so overlapping earlier flags are not counted twice. The loop stops
            // at the first span starting past this flag.
            for (int j = 0; j < acceptedCount; j++) {
                if (markerRightEdges[j] <= markerLeft) continue;
                if (markerLeftEdges[j] >= markerRight) break;

                int intersectLeft = Math.max(markerLeft, markerLeftEdges[j]);
                int intersectRight = Math.min(markerRight, markerRightEdges[j]);
                if (intersectRight <= intersectLeft) continue;

                if (!hasCurrentSpan) {
                    hasCurrentSpan = true;
                    unionStart = intersectLeft;
                    unionEnd = intersectRight;
                } else if (intersectLeft <= unionEnd) {
                    unionEnd = Math.max(unionEnd, intersectRight);
                } else {
                    coveredWidth += unionEnd - unionStart;
                    unionStart = intersectLeft;
                    unionEnd = intersectRight;
                }
            }
            if (hasCurrentSpan) {
                coveredWidth += unionEnd - unionStart;
            }

            int visibleCoveredWidth = Math.min(coveredWidth, visibleWidth);
            int visibleUncoveredWidth = markerWidth - visibleCoveredWidth;
            // 当前标志有70%以上被之前的标志遮挡时跳过，避免密集标记之间完全堆叠。
            if (visibleUncoveredWidth * 10 <= markerWidth * 3) continue;

            // Insertion step: later spans shift right one slot so the arrays stay sorted by left
            // edge for the next marker's early break.
            int insertIndex = acceptedCount;
            while (insertIndex > 0 && markerLeftEdges[insertIndex - 1] > markerLeft) {
                markerLeftEdges[insertIndex] = markerLeftEdges[insertIndex - 1];
                markerRightEdges[insertIndex] = markerRightEdges[insertIndex - 1];
                insertIndex--;
            }
            markerLeftEdges[insertIndex] = markerLeft;
            markerRightEdges[insertIndex] = markerRight;
            acceptedCount++;

            Rect rcMrk = markerBox;
            rcMrk.set(markerLeft, top, markerRight, bottom);

            canvas.drawBitmap(flagBitmap, null, rcMrk, paint);

            // The index text is centered horizontally in the flag box, and its baseline sits
            // markerTextBaseline below the top.
            String text = String.valueOf(mrkInfo.uIndex);
            float textWidth = markerTextPaint.measureText(text);
            canvas.drawText(text,
                    rcMrk.left + (rcMrk.width() - textWidth) / 2f,
                    rcMrk.top + markerTextBaseline,
                    markerTextPaint);
        }
    }
    
    public final void drawClipMarkers(Canvas canvas, Rect clipRect, ClipSource clip) {
        // Flags are drawn only for a selected clip, and only when a handler and the flag bitmap
        // are present.
        if (!clip.selected || dragHandler == null || flagBitmap == null) return;

        ArrayList markers = this.markerList;
        markers.clear();

        try {
            int markerCount = dragHandler.getMarkers(markers);
            if (markerCount > 0 && !markers.isEmpty()) {
                drawMarkers(canvas, clipRect, markers);
            }
        } finally {
            // Recycle and clear in finally, so the pool gets the items back and the next frame
            // starts with an empty list even if drawing throws.
            AudioClipMarkerPool.recycle(markers);
            markers.clear();
        }
    }
    
    /**
     * The box starts at the clip's startX in content coordinates and is dipToPx(pointCount) wide,
     * one waveform point per dip; clips narrower than one pixel are not drawn.
     */
    public final void drawClipObject(Canvas canvas, Rect clipRect, ClipSource clip) {
        int wavLeft = Math.round(contentXToPx(clip.startX));
        int wavRight = Math.round(dipToPx(clip.pointCount));
        int wavTop = clipRect.top;
        int wavBottom = clipRect.top + clipRect.height();

        Rect rcObj = objRect;
        rcObj.set(wavLeft, wavTop, wavLeft + wavRight, wavBottom);

        if (rcObj.width() < 1) return;

        int id = clip.selected ? R.color.RMSTUDIO_OBJBG_HL : R.color.RMSTUDIO_OBJBG;
        int objBackColor = ColorResolver.getColor(getContext(), id);
        id = clip.selected ? R.color.RMSTUDIO_OBJWAV_BROADER_HL : R.color.RMSTUDIO_OBJWAV_BROADER;
        int objBroaderColor = ColorResolver.getColor(getContext(), id);
        
        paint.setColor(objBackColor);
		
        Rect rcObjInner = objInnerRect;
        rcObjInner.set(rcObj);
        int oneLineHeight = DimenUtil.dpToPx(1, getContext());
        rcObjInner.top += (oneLineHeight);
        rcObjInner.bottom -= (oneLineHeight);
        
        canvas.drawRect(rcObjInner, paint);

        id = clip.selected ? R.color.RMSTUDIO_OBJWAV_HL : R.color.RMSTUDIO_OBJWAV;
        int wavColor = ColorResolver.getColor(getContext(), id);
        
        paint.setColor(wavColor);
        
        int objPointCount = clip.pointCount;
        
        // clip.samples stores four shorts per point (left peak, left trough, right peak, right
        // trough), and dividing by 32768 maps them to about -1 to 1, e.g. 16384 becomes 0.5.
        short[] wavPtr = clip.samples;
        
        for (int i = 0; i < objPointCount; i++) {
            int wavPtrBase = i * 4;
            leftPeaks[i] = wavPtr[wavPtrBase] / 32768.0F;
			leftTroughs[i] = wavPtr[wavPtrBase + 1] / 32768.0F;
			rightPeaks[i] = wavPtr[wavPtrBase + 2] / 32768.0F;
			rightTroughs[i] = wavPtr[wavPtrBase + 3] / 32768.0F;
        }

        paint.setStrokeWidth(1);
        int waveformCount = clip.pointCount;
        float waveStartX = contentXToPx(clip.startX);
        // ClassicWavform (default false) picks vertical lines over filled paths; ShowStereoWavform
        // (default true) draws the left channel in the upper half and the right channel in the
        // lower half.
        boolean classic = ((SharedPreferences) PresetSettings.instance.prefs).getBoolean("ClassicWavform", false);
        boolean stereo = ((SharedPreferences) PresetSettings.instance.prefs).getBoolean("ShowStereoWavform", true);
        Rect wavContentRect= objInnerRect;
        
        float[] upperAmps = leftPeaks;
        float[] lowerAmps = leftTroughs;
        float[] upperDB = rightPeaks;
        float[] lowerDB = rightTroughs;
        if (stereo) {
        	wavUpperRect.set(wavContentRect.left, wavContentRect.top, wavContentRect.right, wavContentRect.centerY());
        	wavLowerRect.set(wavContentRect.left, wavContentRect.centerY(), wavContentRect.right, wavContentRect.bottom);

            if (classic) {
                drawWaveLines(canvas, wavUpperRect, upperAmps, lowerAmps, waveformCount, waveStartX, wavColor, wavColor);
                drawWaveLines(canvas, wavLowerRect, upperDB, lowerDB, waveformCount, waveStartX, wavColor, wavColor);
            } else {
                drawWavePath(canvas, wavUpperRect, upperAmps, lowerAmps, waveformCount, waveStartX, wavColor, wavColor);
                drawWavePath(canvas, wavLowerRect, upperDB, lowerDB, waveformCount, waveStartX, wavColor, wavColor);
            }
        } else {
        	// The mono view merges in place: the top shows the left channel's larger excursion and
        	// the bottom the right channel's. Left 0.3/-0.6 gives top 0.6; right 0.4/-0.2 gives
        	// bottom -0.4. The scratch arrays are overwritten, but they are refilled every frame.
        	for (int i = 0; i < waveformCount; i++) {
        		upperAmps[i] = Math.max(upperAmps[i], Math.abs(lowerAmps[i]));
        		lowerDB[i] = Math.min(lowerDB[i], -upperDB[i]);
        	}
            if (classic) {
				drawWaveLines(canvas, wavContentRect, upperAmps, lowerDB, waveformCount, waveStartX, wavColor, wavColor);
			} else {
				drawWavePath(canvas, wavContentRect, upperAmps, lowerDB, waveformCount, waveStartX, wavColor, wavColor);
			}
        }
		
        paint.setColor(objBroaderColor);
        paint.setStrokeWidth(DimenUtil.getStrokeWidth(getContext()));
        
        canvas.drawLine(rcObjInner.left, rcObjInner.top, rcObjInner.right, rcObjInner.top, paint);  // top
        canvas.drawLine(rcObjInner.right, rcObjInner.top, rcObjInner.right, rcObjInner.bottom, paint);  // right
        canvas.drawLine(rcObjInner.right, rcObjInner.bottom, rcObjInner.left, rcObjInner.bottom, paint);  // bottom
        canvas.drawLine(rcObjInner.left, rcObjInner.bottom, rcObjInner.left, rcObjInner.top, paint);  // left

        paint.setColor(objBackColor);

        // The name is drawn only for clips of 20 or more points. It starts 20dp right of
        // clipBegin, or 10px inside the box if that is further right, and it is ellipsized to the
        // remaining width minus another 20dp. With leftX 100, 20dp = 40px and right edge 400, the
        // width is 220.
        if (clip.pointCount >= 20 && !TextUtils.isEmpty(clip.name)) {
            float oneDipSize = DimenUtil.dpToPx(20, getContext());
            float leftX = contentXToPx(clip.clipBegin);
            float rightX = contentXToPx(clip.clipEnd);

            // The finiteness checks keep NaN or infinite coordinates out of the layout and
            // ellipsize calls.
            if (RM64UIScrollView.isFiniteFloat(leftX) && RM64UIScrollView.isFiniteFloat(rightX)) {
                float clipLeft = Math.max(leftX + oneDipSize, rcObjInner.left + 10);
                float clipRight = Math.min(rightX, rcObjInner.right);
                float availWidth = clipRight - clipLeft - oneDipSize;

                if (RM64UIScrollView.isFiniteFloat(clipLeft) && RM64UIScrollView.isFiniteFloat(clipRight)
                        && RM64UIScrollView.isFiniteFloat(availWidth) &&
                        availWidth > 0) {
                    int nameLeft = Math.round(clipLeft);
                    int nameRight = Math.round(clipRight);
                    Rect rcName = nameRect;
					rcName.set(nameLeft, rcObjInner.top, nameRight, rcObjInner.top + DimenUtil.dpToPx(12, getContext()));

                    CharSequence ellipsized =
                            TextUtils.ellipsize(clip.name, textPaint, availWidth, TextUtils.TruncateAt.END);

                    float textY = rcName.top + DimenUtil.dpToPx(12, getContext());
                    canvas.drawText(ellipsized, 0, ellipsized.length(), clipLeft, textY, textPaint);
                }
            }
        }

        // 只有在选中时才渲染淡入淡出手柄和渐变线
        if (clip.selected && !rangeSelectionMode) {
            // 计算手柄区域
            int pad = DimenUtil.dpToPx(1, getContext());
            int handleHeight = DimenUtil.dpToPx(14, getContext());
            
            // 上方手柄的顶部
            int volumeTop = clipRect.top + pad * 2;
            // 下方手柄的顶部
            int volumeBottom = clipRect.bottom - pad * 2 - handleHeight;

            // 1. 淡入控制手柄（左下角）
            int fadeInLeft = Math.round(contentXToPx(clip.clipBegin));
            Rect rcFadeInHandle = fadeInHandle;
            rcFadeInHandle.set(fadeInLeft,
                    volumeBottom,
                    fadeInLeft + handleHeight,
                    volumeBottom + handleHeight
            );

            // 2. 淡出控制手柄（右下角）
            int fadeOutLeft = Math.round(contentXToPx(clip.clipEnd - 1)) - handleHeight;
            Rect rcFadeOutHandle = fadeOutHandle;
            rcFadeOutHandle.set(fadeOutLeft,
                    volumeBottom,
                    fadeOutLeft + handleHeight,
                    volumeBottom + handleHeight
            );

            // 3. 淡入线控制手柄（上方）
            int fadeInCurveLeft = Math.round(contentXToPx(clip.fadeInPos));
            Rect rcFadeInCurveHandle = fadeInCurveHandle;
            rcFadeInCurveHandle.set(fadeInCurveLeft,
                    volumeTop,
                    fadeInCurveLeft + handleHeight,
                    volumeTop + handleHeight
            );

            // 4. 淡出线控制手柄（上方）
            int fadeOutCurveLeft = Math.round(contentXToPx((clip.fadeOutPos - 1))) - handleHeight;
            Rect rcFadeOutCurveHandle = fadeOutCurveHandle;
            rcFadeOutCurveHandle.set(fadeOutCurveLeft,
                    volumeTop,
                    fadeOutCurveLeft + handleHeight,
                    volumeTop + handleHeight
            );

            paint.setColor(fadeLineColor);

            // Only the top curve handles are filled, and only when they touch the visible rect.
            if (clipRect.intersects(rcFadeInCurveHandle.left, rcFadeInCurveHandle.top, rcFadeInCurveHandle.right, rcFadeInCurveHandle.bottom)) {
                canvas.drawRect(rcFadeInCurveHandle, paint);
            }
            if (clipRect.intersects(rcFadeOutCurveHandle.left, rcFadeOutCurveHandle.top, rcFadeOutCurveHandle.right, rcFadeOutCurveHandle.bottom)) {
                canvas.drawRect(rcFadeOutCurveHandle, paint);
            }

            // 5. 绘制渐变线，只有在有淡入或淡出时才绘制
            if (Math.abs(clip.fadeInPos - clip.clipBegin) > 0.01 || Math.abs(clip.fadeOutPos - clip.clipEnd) > 0.01) {
                // 计算渐变线的控制点
                float fadeInCurveX = fadeInCurveHandle.left;
                float fadeOutCurveX = fadeOutCurveHandle.right;
                // When the curve points cross they meet at their midpoint: in 200 and out 180 give
                // a fix of 10, so both become 190.
                if (fadeOutCurveX < fadeInCurveX) {
                	float fixX = (fadeInCurveX - fadeOutCurveX) / 2;
                	fadeInCurveX -= fixX;
                	fadeOutCurveX += fixX;
                }

                paint.setStrokeWidth(DimenUtil.getStrokeWidth(getContext()));
                // 起始点到淡入线控制点+ 淡出线控制点到结束点
                canvas.drawLine(fadeInHandle.left, fadeInHandle.top, fadeInCurveX, objInnerRect.top + objInnerRect.height()/4, paint);
                canvas.drawLine(fadeInCurveX, objInnerRect.top + objInnerRect.height()/4, fadeOutCurveX, objInnerRect.top + objInnerRect.height()/4, paint);
                if (!clip.hideEndHandle) {
	                canvas.drawLine(fadeOutCurveX, objInnerRect.top + objInnerRect.height()/4, fadeOutHandle.right, fadeOutHandle.top, paint);
                }
            }

            // 6. 增益控制手柄（对象正中央）
            int gainOffset = 0;
            // With a crossfade the gain handle shifts right by half the distance from startX to
            // fadeInPos, converted to pixels.
            if (clip.hasCrossfade) { // 增益线可见
                gainOffset = Math.round(dipToPx((clip.fadeInPos - clip.startX) / 2.0));
            }

            // 控制手柄：正方形
            int gainHandleSize = DimenUtil.dpToPx(14, getContext());
            // The gain handle is centered on the clip's midpoint (startX + pointCount / 2) and
            // centered vertically.
            int gainHandleCenter = Math.round(contentXToPx((clip.startX + clip.pointCount/2.0))) + gainOffset;
            int gainHandleLeft = gainHandleCenter - gainHandleSize / 2;
            int gainHandleTop = clipRect.bottom - clipRect.height() / 2 - gainHandleSize / 2;
            Rect rcGainHandle = gainHandleRect;
            rcGainHandle.set(gainHandleLeft,
                    gainHandleTop,
                    gainHandleLeft + gainHandleSize,
                    gainHandleTop + gainHandleSize
            );

            int gainHandleColor = ColorResolver.getColor(getContext(), R.color.RMSTUDIO_OBJWAV_GAIN_HANDLE);
            paint.setColor(gainHandleColor);
            canvas.drawRect(rcGainHandle, paint);
        }
    }
    
    /**
     * Draws a golden triangle at each project tick position that falls inside the clip's pixel
     * span; nothing is drawn in range-selection mode or when the project has no positions.
     */
    public final void drawPositionMarkers(Canvas canvas, Rect clipRect, ClipSource clip) {
        if (dragHandler == null) return;

        positionList.clear();
        try {
            STTrackControl trackControl = (STTrackControl) dragHandler.target;
            int positionCount = 0;
            if (trackControl.rangeSelectionMode) {
                positionList.clear();
            } else {
                RMPrj prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
                if (prj != null) {
                    long[] positions = prj.getClipTickPositions(0, 0);
                    if (positions != null) {
                        for (long pos : positions) {
                            // Tick positions come in samples and are divided by samplesPerDip to
                            // get dips, then converted to pixels in the loop.
                            positionList.add(Float.valueOf(pos / trackControl.samplesPerDip));
                        }
                        positionCount = positions.length;
                    }
                }
            }
            if (positionCount <= 0 || positionList.isEmpty()) return;

            // 计算标记大小（基于DIP）
            float markerSize = DimenUtil.dpToPx(14, getContext());
            float halfSize = markerSize / 2;
            float arrowTop = clipRect.top + DimenUtil.dpToPx(1, getContext());
            float arrowBottom = arrowTop + DimenUtil.dpToPx(11, getContext());

            // 获取画布宽度
            int canvasWidth = canvas.getWidth();

            // 获取Clip的像素范围用于剪裁
            float clipStartX = contentXToPx(clip.clipBegin);
            float clipEndX = contentXToPx(clip.clipEnd);
            // Returns early when the clip has no width on screen or lies wholly off either side of
            // the canvas.
            if (clipEndX <= clipStartX || clipEndX < 0 || clipStartX > canvasWidth) {
                return;
            }

            float lastDrawnCenterX = Float.NEGATIVE_INFINITY;

            int count = positionList.size();
            for (int i = 0; i < count; i++) {
                Float drawPos = (Float) positionList.get(i);
                if (drawPos == null) continue;

                float markerWavXF = contentXToPx(drawPos);
                if (markerWavXF < clipStartX || markerWavXF > clipEndX) continue;
                if (markerWavXF + halfSize < 0 || markerWavXF - halfSize > canvasWidth) continue;
                // Skip markers too close to the previously drawn one.
                if (Math.abs(markerWavXF - lastDrawnCenterX) < 3.0F) continue;
                lastDrawnCenterX = markerWavXF;

                triangleMarkerPath.rewind();
                // 绘制三角形的三个顶点
                triangleMarkerPath.moveTo(markerWavXF - halfSize, arrowTop); // 左上角
                triangleMarkerPath.lineTo(markerWavXF + halfSize, arrowTop); // 右上角
                triangleMarkerPath.lineTo(markerWavXF, arrowBottom); // 底部中点

                // 关闭路径
                triangleMarkerPath.close();

                // 设置填充样式并填充三角形
                paint.setStyle(Style.FILL);
                paint.setColor(Color.rgb(255, 0xd6, 0)); // a lovely golden yellow

                // Each triangle is clipped to the clip's horizontal span, so a tick at the clip
                // edge is cut at the boundary; restoreToCount undoes exactly this save.
                int clipCount = canvas.save();
                canvas.clipRect(
                        Math.max(0f, clipStartX),
                        clipRect.top,
                        Math.min(canvasWidth, clipEndX),
                        clipRect.bottom
                );
                canvas.drawPath(triangleMarkerPath, paint);
                canvas.restoreToCount(clipCount);
            }
        } finally {
            positionList.clear();
        }
    }

	/**
	 * Plots volume points as circles and the line through them, limited to the part of the clip
	 * that is on screen. Progress 0 to 1 maps to y from bottom-10% to top+10%, so with height 100
	 * and top 0, 0 gives 90, 0.5 gives 50 and 1 gives 10.
	 */
	public final void drawVolumeEnvelope(Canvas canvas, Rect clipRect, ClipSource clip) {
        if (dragHandler == null) return;
        int clipLeft = Math.max(clipRect.left, Math.round(contentXToPx(clip.clipBegin)));
        int clipTop = clipRect.top;
        int clipRight = Math.min(clipRect.right, Math.round(contentXToPx(clip.clipEnd)));
        int clipBottom = clipRect.bottom;
        volumeClipRect.set(clipLeft, clipTop, clipRight, clipBottom);
        if (volumeClipRect.width() <= 0 || volumeClipRect.height() <= 0) return;

        float volHeight = clipRect.height() * 0.8F;
        float volTopLimit = clipRect.height() * 0.1F;
        float volBottomLimit = clipRect.bottom - volTopLimit;

        int id = R.color.RMSTUDIO_OBJWAV_VP_HANDLE;
        int headHandleColor = ColorResolver.getColor(getContext(), id);
        
        paint.setColor(headHandleColor);

        ArrayList<RMVolPointDisInfo> result = volumeList;
        // Return whatever the list still holds to the pool before getVolumePoints refills it; the
        // finally block does the same after drawing.
        RMVolPointDisInfoPool.recycle(result);

        int pointCount = dragHandler.getVolumePoints(result);

        if (pointCount == 0) {
            return;
        }

        int saveCount = canvas.save();
        try {
            canvas.clipRect(volumeClipRect);

            // Visible range in dips: the clipped pixel edges converted back to dips plus the
            // scroll offset, intersected with clipBegin to clipEnd.
            final float leftDip = (float)Math.max(clip.clipBegin, pxToDip(volumeClipRect.left) + contentOffsetXDip);
            final float rightDip = (float)Math.min(clip.clipEnd, pxToDip(volumeClipRect.right) + contentOffsetXDip);
            if (rightDip < leftDip) return;

            // Two binary searches over a list sorted by fVPPixPos: start is the first point at or
            // after leftDip, and end is one past the last point at or before rightDip. For
            // positions 0, 10, 20, 30 with range 5 to 25, this gives start 1 and end 3.
            int start = 0;
            for (int size = result.size(); size > 0; ) {
                int half = size >>> 1;
                int mid = start + half;
                if (result.get(mid).fVPPixPos < leftDip) {
                    start = mid + 1;
                    size = size - half - 1;
                } else {
                    size = half;
                }
            }
            int end = 0;
            for (int size = result.size(); size > 0; ) {
                int half = size >>> 1;
                int mid = end + half;
                if (result.get(mid).fVPPixPos <= rightDip) {
                    end = mid + 1;
                    size = size - half - 1;
                } else {
                    size = half;
                }
            }

            paint.setStyle(Style.FILL);
            float lastDrawnX = 0f;
            float lastDrawnY = 0f;
            boolean hasLastDrawnPoint = false;

            // Circles are drawn only for visible points inside the clip span, thinned by
            // minPointDistanceSq against the last drawn point; the first point is always drawn.
            for (int i = start; i < end; i++) {
                RMVolPointDisInfo info = (RMVolPointDisInfo)result.get(i);
                if (!info.visiable) continue;
                if (!(info.fVPPixPos >= clip.clipBegin && info.fVPPixPos <= clip.clipEnd)) continue;

                float drawX = contentXToPx(info.fVPPixPos);
                float drawY = volBottomLimit - (info.fHProgress * volHeight);
                float dx = drawX - lastDrawnX;
                float dy = drawY - lastDrawnY;
                // Skip points too close to the last drawn one.
                if (hasLastDrawnPoint && (dx * dx + dy * dy) < minPointDistanceSq) {
                    continue;
                }
                canvas.drawCircle(drawX, drawY, handleRadius, paint);
                lastDrawnX = drawX;
                lastDrawnY = drawY;
                hasLastDrawnPoint = true;
            }

            // Widening by one index on each side keeps segments that cross the visible edges.
            // Continuing the example, start 0 and end 3 give segments 0-1, 1-2 and 2-3.
            start = Math.max(0, start - 1);
            end = Math.min(result.size()-1, end);
            StrokeSampler curve = volumeCurve;
            curve.pointCount = 0;
            curve.segmentActive = false;
            curve.hasPrevious = false;
            while (start < end) {
                RMVolPointDisInfo first = (RMVolPointDisInfo)result.get(start);
                start++;
                RMVolPointDisInfo second = (RMVolPointDisInfo)result.get(start);
                float firstDip = first.fVPPixPos;
                float secondDip = second.fVPPixPos;
                // Reversed or zero-length segments and those wholly outside the range are skipped,
                // which also keeps dipDelta above zero for the division below.
                if (secondDip <= firstDip
                        || secondDip < leftDip
                        || firstDip > rightDip) {
                    continue;
                }
                float segLeftDip = Math.max(firstDip, leftDip);
                float segRightDip = Math.min(secondDip, rightDip);
                if (segRightDip <= segLeftDip) {
                    continue;
                }
                float firstValue = first.fHProgress;
                float secondValue = second.fHProgress;
                float valueDelta = secondValue - firstValue;
                float dipDelta = secondDip - firstDip;
                // Each segment is cut to the visible range by linear interpolation: from 0 at
                // progress 0.2 to 10 at 0.6, cut at leftDip 5, gives progress 0.4.
                float leftProgress = firstValue + ((segLeftDip - firstDip) / dipDelta) * valueDelta;
                float rightProgress = firstValue + ((segRightDip - firstDip) / dipDelta) * valueDelta;
                float lx = contentXToPx(segLeftDip);
                float ly = volBottomLimit - (leftProgress * volHeight);
                curve.addPoint(lx, ly);
                float rightX = contentXToPx(segRightDip);
                float rightY = volBottomLimit - (rightProgress * volHeight);
                curve.addPoint(rightX, rightY);
            }
            curve.finishSegment();
            
            int lineCount = curve.pointCount;
            paint.setStyle(Style.STROKE);
            paint.setStrokeWidth(lineWidth);

            // pointCount is passed to drawLines as a float count, so at least 4 means at least one
            // line.
            if (lineCount >= 4) {
                canvas.drawLines(curve.points, 0, lineCount, paint);
            }
        } finally {
            // Restoring the canvas, setting the paint back to FILL and recycling the points happen
            // even when the method returns early or throws.
            canvas.restoreToCount(saveCount);
            paint.setStyle(Style.FILL);
            RMVolPointDisInfoPool.recycle(result);
        }
    }
}
