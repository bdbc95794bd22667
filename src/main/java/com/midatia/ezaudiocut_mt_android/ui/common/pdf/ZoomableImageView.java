/*
 * Image view that zooms its drawing with a two-finger pinch, scaling around the view's centre.
 * Every touch goes to a ScaleGestureDetector whose callbacks update scale and request a redraw.
 * onDraw applies that scale before the normal image drawing and restores the canvas afterwards.
 */
package com.midatia.ezaudiocut_mt_android.ui.common.pdf;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class ZoomableImageView extends AppCompatImageView implements ScaleGestureDetector.OnScaleGestureListener {
    public float scale = 1f;
    public final ScaleGestureDetector scaleDetector;

    public ZoomableImageView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Returning true keeps the rest of each gesture coming to this view; no tap or drag is
        // handled here.
        return true;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.save();
        canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        // The factor is relative to the previous event, so it is multiplied in; e.g. 4 × 1.5 = 6
        // is clamped to 5, and 1 × 0.8 = 0.8 is raised to 1.
        scale *= detector.getScaleFactor();
        scale = Math.max(1f, Math.min(scale, 5f)); // 限制缩放范围在1到5之间
        invalidate();
        return true;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {

    }
}
