/*
 * Draws a compact overview of the project's audio as a filled waveform envelope, overlays the
 * current page as a translucent rounded selection with an outline and centre grab handle, and lets
 * the user drag either edge or the whole selection to change the project's page. syncRange turns
 * the project's page begin and range into the pixel bounds rangeLeft and rangeRight, and onDraw
 * paints from them. onDraw rebuilds the cached waveform path only while dirty is set, by a size
 * change, a new delegate or a changed project duration. onTouchEvent picks a dragMode and records
 * touchOrigin and the start bounds on ACTION_DOWN, which later moves depend on, and applyDrag
 * converts each move into new page values on the project or track.
 */
package com.midatia.ezaudiocut_mt_android.ui.clipeditst;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.automation.ClipSource;
import app.automation.ClipWaveInfoPool;
import app.melmeno.TrackControlListener;
import app.melmeno.TrackControlListener;

import com.midatia.core.RMAudioModel;
import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android_cn.R;

import colors.ColorResolver;

import util.DimenUtil;

public class TrackMapView extends View {
    /**
     * Supplies samplesPerPixel and the track control; while it is null nothing is hit-tested
     * against the project, drawn as a selection or written back.
     */
    public TrackControlListener delegate;
    /**
     * Selection bounds in view pixels, used both for drawing and for touch hit zones.
     */
    public float rangeLeft, rangeRight;
    // 1: none, 2: left edge, 3: right edge, 4: whole range
    public int dragMode = 1;
    /**
     * Snapshot of the selection at touch down, truncated to int, so each move is computed from the
     * start of the gesture instead of accumulating.
     */
    public int dragLeftStart;
    public int dragRightStart;
    public Point touchOrigin;

    /**
     * Pixel sizes converted once from dp in init; they set the outline, corners and grab handle
     * geometry.
     */
    public float cornerRadius, strokeWidth, lineHalfOffset, lineInset, grabWidth, grabHeight;
    public float handleWidth;

    /**
     * Fixed capacity caps the waveform at 4096 points; onDraw clips its point count to this
     * length.
     */
    public final float[] leftBuffer = new float[4096];
    public final float[] rightBuffer = new float[4096];
    public Paint wavePaint;
    public int waveColor;
    public final Path wavePath = new Path();
    public final Rect viewBounds = new Rect();
    public final RectF rangeRect = new RectF();
    public final RectF handleRect = new RectF();
    public Paint rangePaint;
    public Paint handlePaint;
    /**
     * Requests a waveform rebuild on the next draw; waveReady is true only when the last rebuild
     * produced a path.
     */
    public boolean dirty = true;
    public boolean waveReady;
    /**
     * Starts at -1 so the first duration seen with a delegate always differs and marks the
     * waveform dirty.
     */
    public long lastDuration = -1;

    public TrackMapView(Context context) {
        super(context);
        init(context);
    }

    public TrackMapView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    public TrackMapView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TrackMapView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor calls this, so paints and dp-based sizes exist before the first layout or
     * draw.
     */
    public final void init(Context context) {
        wavePaint = new Paint();
        wavePaint.setAlpha(0xFF);
        wavePaint.setAntiAlias(true);
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setStrokeCap(Paint.Cap.BUTT);
        wavePaint.setStrokeJoin(Paint.Join.BEVEL);
        wavePaint.setStrokeWidth(1);

        rangePaint = new Paint();
        rangePaint.setColor(ColorResolver.getColor(getContext(), R.color.colorMapView_SelRange));
        // setColor also sets alpha, so this must follow it to make the selection fill translucent.
        rangePaint.setAlpha(96);
        rangePaint.setAntiAlias(true);
        rangePaint.setStyle(Paint.Style.FILL);
        rangePaint.setStrokeCap(Paint.Cap.BUTT);
        rangePaint.setStrokeJoin(Paint.Join.BEVEL);

        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setColor(ColorResolver.getColor(context, R.color.colorWhite));
        handlePaint.setStyle(Paint.Style.FILL);
        handleWidth = DimenUtil.dpToPx(12, context);
        strokeWidth = DimenUtil.dpToPx(2, context);
        cornerRadius = DimenUtil.dpToPx(4, context);
        lineHalfOffset = DimenUtil.dpToPx(2, context);
        lineInset = DimenUtil.dpToPx(4, context);
        grabWidth = DimenUtil.dpToPx(22, context);
        grabHeight = DimenUtil.dpToPx(12, context);
    }

    /**
     * Reads four shorts per point, two per channel, and writes one symmetric envelope height per
     * point. Full scale 32767 reaches 70% of half the height: heightPx 100 gives usableHeight 50
     * and scale 35/32767, so a sample of 16384 becomes about 17.5 px. A 0.5 px floor keeps silence
     * visible as a thin line. The caller must pass count so that count*4 fits in the samples and
     * count fits in both arrays.
     */
    public static void fillAmplitudes(
      float[] left,
      float[] right,
      int count,
      short[] interleavedSamples,
      float heightPx
    ) {
        // The cast binds to heightPx before the integer division, so 101.7 becomes 101 and then
        // 50.
        int usableHeight = (int) heightPx / 2;
        float scale = (float) ((float) (usableHeight * 0.7) / 32767.0);
        for (int i = 0; i < count; i++) {
            int idx = i * 4;
            float ll = Math.abs(interleavedSamples[idx] * scale);
            float lr = Math.abs(interleavedSamples[idx + 1] * scale);
            float rl = Math.abs(interleavedSamples[idx + 2] * scale);
            float rr = Math.abs(interleavedSamples[idx + 3] * scale);
            float amp = Math.max(0.5F, Math.max(ll, lr));
            amp = Math.max(amp, Math.max(0.5F, Math.max(rl, rr)));
            left[i] = right[i] = amp;
        }
    }

    /**
     * Only a changed end position forces a waveform rebuild; the selection is re-synced either
     * way.
     */
    public final void onProjectChanged() {
        if (delegate != null) {
            RMPrj project = EZAudioCutMTAPP.instance.mainEngine.getProject();
            long duration = project == null ? 0 : project.getEndPosition();
            if (duration != lastDuration) {
                lastDuration = duration;
                dirty = true;
            }
        }
        syncRange();
    }

    /**
     * Divides sample positions by samplesPerPixel to get dp, then converts to pixels; for example
     * a page beginning at 14400 samples at 144 samples per pixel starts 100 dp in. With no project
     * both bounds become 0, which collapses the selection so onDraw skips it.
     */
    public final void syncRange() {
        if (delegate != null) {
            TrackControlListener tcdg = (TrackControlListener) delegate;
            RMPrj project = EZAudioCutMTAPP.instance.mainEngine.getProject();
            float l = project == null ? 0 : DimenUtil.dpToPx(project.getPageBegin() / tcdg.samplesPerPixel(), tcdg.track.mapView.getContext());
            tcdg = (TrackControlListener)delegate;
            project = EZAudioCutMTAPP.instance.mainEngine.getProject();
            float r = project == null ? 0 : DimenUtil.dpToPx((project.getPageBegin() + project.getPageRange()) / tcdg.samplesPerPixel(), tcdg.track.mapView.getContext());
            rangeLeft = l;
            rangeRight = r;
        }
        invalidate();
    }
    /**
     * The waveform scale depends on the delegate's samplesPerPixel, so the cached path is
     * discarded.
     */
    public void setDelegate(TrackControlListener d) {
        delegate = d;
        dirty = true;
    }

    /**
     * Smallest allowed page length in samples: 144 samples per dp of view width, so a 360 dp view
     * gives 51840. applyDrag uses it as a lower bound.
     */
    public int getMinPageSample() {
        return DimenUtil.pxToDip(getWidth(), getContext()) * 144;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Amplitudes scale with height and x positions depend on width, so any size change
        // invalidates the cached path.
        if (w != oldw || h != oldh) {
            dirty = true;
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        viewBounds.set(0, 0, getWidth(), getHeight());
        Rect rect = viewBounds;
        if (dirty) {
            // dirty is cleared before building, so a build that yields nothing is not retried
            // until another change sets it again.
            dirty = false;
            waveReady = false;
            wavePath.reset();
            if (delegate != null && rect.width() > 0 && rect.height() > 0) {
                ClipSource info = null;
                TrackControlListener tc = (TrackControlListener) delegate;
                RMPrj project = EZAudioCutMTAPP.instance.mainEngine.getProject();
                if (project != null) {
                    // Uses the model at 0,0; the finally block recycles it even if building the
                    // clip source throws.
                    RMAudioModel model = project.getAudioModel(0, 0);
                    if (model != null) {
                        try {
                            info = EZAudioCutMTAPP.instance.mainEngine.getProjectCache().buildClipSource(model, tc.samplesPerPixel(), true);
                        } finally {
                            RMAudioModel.recycle(model);
                        }
                    }
                }
                if (info != null) {
                    try {
                        // Each point consumes four shorts, so the count is the smallest of
                        // pointCount, buffer capacity and samples/4; pointCount 5000 with 16000
                        // samples gives min(4096, 4000) = 4000.
                        int count = Math.min(
                          Math.min(info.pointCount, leftBuffer.length),
                          info.samples.length / 4
                        );
                        if (count > 0) {
                            fillAmplitudes(leftBuffer, rightBuffer, count, info.samples, rect.height());
                            int colorRes = info.selected ? R.color.RMSTUDIO_OBJWAV_HL : R.color.RMSTUDIO_OBJWAV;
                            waveColor = ColorResolver.getColor(getContext(), colorRes);
                            float startX = DimenUtil.dpToPx(info.startX, getContext());
                            wavePath.reset();
                            float centerY = rect.centerY();
                            wavePath.moveTo(startX, centerY);
                            // Points are spaced one density step apart, i.e. one per dp, starting
                            // at startX converted from dp.
                            float d = getResources().getDisplayMetrics().density;
                            // The upper edge is traced left to right, then the path drops to the
                            // centre line and returns along the lower edge, giving a closed shape
                            // that is filled.
                            for (int i = 0; i < count; i++)
                                wavePath.lineTo(startX + i * d, centerY - leftBuffer[i]);
                            wavePath.lineTo(startX + (count - 1) * d, centerY);
                            for (int i = count - 1; i >= 0; i--)
                                wavePath.lineTo(startX + i * d, centerY + rightBuffer[i]);
                            wavePath.close();
                            waveReady = true;
                        }
                    } finally {
                        // Returned to the pool in finally, including when count is 0 or path
                        // building throws.
                        ClipWaveInfoPool.release(info);
                    }
                }
            }
        }
        // The cached path is reused on every draw until dirty is set again.
        if (waveReady) {
            wavePaint.setStyle(Paint.Style.FILL);
            wavePaint.setStrokeWidth(1);
            wavePaint.setColor(waveColor);
            canvas.drawPath(wavePath, wavePaint);
        }
        if (delegate != null) {
            // Clamps the selection into the view; right is held at least at l, so an inverted or
            // off-screen range collapses and is skipped below 0.1 px.
            float l = Math.max(viewBounds.left, Math.min(rangeLeft, viewBounds.right));
            float right = Math.max(l, Math.min(rangeRight, viewBounds.right));
            if (right - l > 0.1f) {
                // Insetting by the larger of stroke width and corner radius keeps the outline and
                // rounded corners from being clipped at top and bottom.
                float inset = Math.max(strokeWidth, cornerRadius);
                float top = viewBounds.top + inset;
                float bottom = viewBounds.bottom - inset;
                rangeRect.set(l, top, right, bottom);
                canvas.drawRoundRect(rangeRect, cornerRadius, cornerRadius, rangePaint);
            }
        }
        if (delegate != null && viewBounds.width() > 0 && viewBounds.height() > 0) {
            float l = Math.max(viewBounds.left, Math.min(rangeLeft,  viewBounds.right));
            float right = Math.max(l, Math.min(rangeRight, viewBounds.right));
            final float selectionWidth = right - l;
            // Returning ends onDraw, as nothing is drawn after the handles.
            if (selectionWidth <= 0.1f) return;

            float inset = Math.max(strokeWidth, cornerRadius);
            float top = viewBounds.top + inset;
            float bottom = viewBounds.bottom - inset;

            handlePaint.setStyle(Paint.Style.STROKE);
            handlePaint.setStrokeWidth(strokeWidth);
            handlePaint.setColor(ColorResolver.getColor(getContext(), R.color.colorWhite));
            // The outline brightens while the whole selection is being dragged.
            handlePaint.setAlpha(dragMode == 4 ? 220 : 135);
            handleRect.set(l, top, right, bottom);
            canvas.drawRoundRect(handleRect, cornerRadius, cornerRadius, handlePaint);

            float centerX = (l + right) / 2;
            float lineCenterY = viewBounds.centerY();
            // 显示选中拖动微型指针。
            final boolean showGrabHandle = dragMode == 4;
            final float minGrabLength = handleWidth * 2;
            // The grab handle is drawn only if it fits between two handle widths; with the dp
            // sizes from init the selection must be at least 46 dp wide.
            if (!(selectionWidth - minGrabLength < grabWidth)) {
                float grabHalfWidth = grabWidth / 2;
                float grabHalfHeight = grabHeight / 2;
                float grabLeft = centerX - grabHalfWidth;
                float grabRight = centerX + grabHalfWidth;
                handleRect.set(grabLeft, lineCenterY - grabHalfHeight, grabRight, lineCenterY + grabHalfHeight);
                handlePaint.setStyle(Paint.Style.FILL);
                // A fixed opaque grey fill, then a white outline, then two short lines
                // lineHalfOffset above and below the centre, inset by lineInset from the grab
                // ends.
                handlePaint.setColor(0xFF62656A);
                handlePaint.setAlpha(showGrabHandle ? 110 : 75);
                canvas.drawRoundRect(handleRect, cornerRadius, cornerRadius, handlePaint);

                handlePaint.setStyle(Paint.Style.STROKE);
                handlePaint.setStrokeWidth(strokeWidth);
                handlePaint.setColor(ColorResolver.getColor(getContext(), R.color.colorWhite));
                handlePaint.setAlpha(showGrabHandle ? 230 : 135);
                canvas.drawRoundRect(handleRect, cornerRadius, cornerRadius, handlePaint);

                handlePaint.setStrokeWidth(Math.max(1f, strokeWidth / 2f));
                float lineStartX = grabLeft + lineInset;
                float lineEndX = grabRight - lineInset;
                canvas.drawLine(
                  lineStartX,
                  lineCenterY - lineHalfOffset,
                  lineEndX,
                  lineCenterY - lineHalfOffset,
                  handlePaint
                );
                canvas.drawLine(
                  lineStartX,
                  lineCenterY + lineHalfOffset,
                  lineEndX,
                  lineCenterY + lineHalfOffset,
                  handlePaint
                );
            }
            // Restores fill style, width 1 and full alpha on the shared paint after the stroked
            // handle drawing.
            handlePaint.setStyle(Paint.Style.FILL);
            handlePaint.setStrokeWidth(1);
            handlePaint.setAlpha(255);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        int action = event.getAction();
        Point point = new Point((int)event.getX(), (int)event.getY());
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchOrigin = point;
                int hw = DimenUtil.dpToPx(50, getContext()), hw2 = hw/2,
                        minGap = DimenUtil.dpToPx(30, getContext()), h = getHeight();
                Rect leftHit, rightHit;
                // Hit zones are 50 dp wide. When the selection is narrower than hw plus minGap,
                // both zones sit outside it, flanking its centre, so edges and the middle stay
                // grabbable: hw 100, minGap 60 and a range of 200..220 give left 80..180, centre
                // 180..240 and right 240..340.
                if (rangeRight - rangeLeft < hw + minGap) {
                    int gapW = (int)(rangeRight - rangeLeft);
                    int ctr = (int)rangeLeft + gapW/2;
                    if (gapW < minGap) {
                        int half = minGap/2;
                        leftHit = new Rect(ctr-hw - half, 0, ctr-half, h);
                        rightHit = new Rect(ctr+half, 0, ctr+half+hw, h);
                    } else {
                        leftHit = new Rect(ctr-hw - gapW/2, 0, ctr-gapW/2, h);
                        rightHit = new Rect(ctr+gapW/2, 0, ctr+gapW/2+hw, h);
                    }
                } else {
                    // A wide selection gets zones centred on each edge: range 100..500 with hw2 50
                    // gives left 50..150 and right 450..550, leaving 150..450 for the centre.
                    leftHit = new Rect((int)(rangeLeft - hw2), 0, (int)(rangeLeft + hw2), h);
                    rightHit = new Rect((int)rangeRight - hw2, 0, (int)rangeRight + hw2, h);
                }
                Rect centerHit = new Rect(leftHit.right, 0, rightHit.left, h);
                // The centre zone is tested first, so a point it shares with an edge zone starts a
                // whole-range drag.
                if (centerHit.contains(point.x, point.y))
                    dragMode = 4;
                else if (leftHit.contains(point.x, point.y))
                    dragMode = 2;
                else if (rightHit.contains(point.x, point.y))
                    dragMode = 3;
                else
                    dragMode = 1;

                if (dragMode != 1) {
                    dragLeftStart = (int)rangeLeft;
                    dragRightStart = (int)rangeRight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragMode != 1)
                    applyDrag(point, dragMode);
                break;
            // Release, cancel or a second finger applies the last position once more and ends the
            // drag.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_DOWN:
                if (dragMode != 1) {
                    applyDrag(point, dragMode);
                    dragMode = 1;
                    invalidate();
                }
                break;
        }
        return true;
    }

    /**
     * minPx is the minimum page (width in dp times 144 samples) divided by samplesPerPixel,
     * floored to at least 1, and keeps the dragged edge from reaching the other one; 360 dp at
     * 1440 samples per pixel gives 36. Each mode calls restoreScrollOffset before changing the
     * page and resetScroll and refreshView after it.
     */
    public final void applyDrag(Point point, int mode) {
        if (delegate == null || mode == 1)
            return;
        TrackControlListener tcdg = (TrackControlListener) delegate;
        int minPx = DimenUtil.pxToDip(tcdg.track.mapView.getWidth(), tcdg.track.getContext());
        minPx = (int) (minPx * 144 / tcdg.samplesPerPixel());
        int dx = point.x - touchOrigin.x;

        int minMove = Math.max(1, minPx);
        if (mode == 2) {
            int nl = dragLeftStart + dx;
            // The left edge is held at least minMove left of the starting right edge.
            int nr = Math.min(dragRightStart - minMove, nl);
            TrackControlListener tcdg3 = (TrackControlListener) delegate;
            RMPrj project = EZAudioCutMTAPP.instance.mainEngine.getProject();
            if (project != null) {
                tcdg3.track.restoreScrollOffset();

                // Maps the pixel to samples as a fraction of the map width times the end position;
                // the old end stays fixed.
                long begin = (long)((float)nr / (float)tcdg3.track.mapView.getWidth() * (float)project.getEndPosition());
                long oldEnd = project.getPageBegin() + project.getPageRange();
                // Begin is moved back so the length is at least the minimum page, never below 0:
                // oldEnd 100000, begin 80000 and a 51840 minimum give begin 48160.
                begin = Math.max(oldEnd - Math.max(oldEnd - begin, tcdg3.track.mapView.getMinPageSample()), 0);
                long length = oldEnd - begin;
                project.setPageRange(length);
                project.setPageBegin(begin);
                tcdg3.track.resetScroll();
                tcdg3.track.refreshView();
            }
            // rangeLeft is set even without a project, so the drawn edge follows the finger.
            rangeLeft = nr;
        } else if (mode == 3) {
            int nr = dragRightStart + dx;
            // The right edge is held at least minMove right of the starting left edge; begin is
            // left unchanged.
            int maxR = Math.max(dragLeftStart + minMove, nr);
            rangeRight = maxR;
            TrackControlListener tcdg1 = (TrackControlListener) delegate;
            RMPrj project = EZAudioCutMTAPP.instance.mainEngine.getProject();
            if (project != null) {
                tcdg1.track.restoreScrollOffset();

                int maxR2 = tcdg1.track.mapView.getWidth();
                long total = project.getEndPosition();
                long begin = project.getPageBegin();
                // maxR times total is computed in long: maxR 360 on a 720 px map with total
                // 1440000 gives 720000.
                long end = (long) ((float)(maxR * total) / maxR2);

                // The end is at least one minimum page past begin and at most the project end.
                end = Math.max(begin + tcdg1.track.mapView.getMinPageSample(), end);
                if (end > total)
                    end = total;
                long len = end - begin;
                project.setPageRange(len);
                project.setPageBegin(begin);
                tcdg1.track.resetScroll();
                tcdg1.track.refreshView();
            }
        } else if (mode == 4) {
            // Equals dragLeftStart plus the finger's horizontal travel since touch down.
            int l = point.x - (touchOrigin.x - dragLeftStart);
            TrackControlListener tcdg2 = (TrackControlListener) delegate;
            STTrackControl tc2 = tcdg2.track;
            tc2.restoreScrollOffset();

            float px = DimenUtil.pxToDip(l, tc2.getContext());
            long bg = (long)(px * tcdg2.samplesPerPixel());
            // The page length is kept, and begin is clamped to between 0 and sample length minus
            // page range.
            bg = Math.max(0, Math.min(tc2.getSampleLen() - tc2.getPageRange(), bg));
            tc2.setPageBegin(bg);
            tc2.resetScroll();
            tc2.refreshView();
        }
        // Redraws the selection with the updated bounds.
        invalidate();
    }
}
