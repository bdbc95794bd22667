/*
 * Draws a horizontal volume slider made of a thin track, a filled bar from the left edge to the
 * progress point, a small mark at the zeroValue position, and a bitmap thumb centred on the
 * progress point. progress and zeroValue are both fractions of the track width in 0..1.
 * layoutRects rebuilds all four rectangles from those fractions and the current view size, and it
 * runs on every draw and every touch. A touch turns its x position into a fraction, may snap it
 * onto zeroValue, redraws the view, and then reports the value and a stage code to the listener.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.midatia.ezaudiocut_mt_android_cn.R;

import androidx.core.content.ContextCompat;

import util.DimenUtil;

import listeners.VolumeChangeListener;

/**
 * 音量滑块控件RMVolumeSliderView.
 */
public class RMVolumeSliderView extends View {
    /**
     * Default position of the mark and of the thumb: two thirds of the track width. setZeroValue
     * and setProgress clamp later values into 0..1.
     */
    public float zeroValue = 0.6666667f;
    public float progress = 0.6666667f;
    /**
     * Placeholder colours only; init replaces both with resource colours before the first draw.
     */
    public int progressColor = 0xFF00;
    public int trackColor = 0xFFFF;
    /**
     * When true, a touch that lands within 0.01 of zeroValue is set exactly to zeroValue.
     */
    public boolean snapToZero = true;

    public Paint paint;
    public VolumeChangeListener listener;

    /**
     * Pixel rectangles in view coordinates. They stay null until the first layoutRects call, made
     * from onDraw or a touch.
     */
    public Rect trackRect;
    public Rect progressRect;
    public Rect zeroMarkRect;
    public Rect thumbRect;
    public Bitmap sliderBitmap;


    public RMVolumeSliderView(Context context) {
        super(context);
        init();
    }

    public RMVolumeSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RMVolumeSliderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RMVolumeSliderView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    /**
     * Every constructor calls this. The cast throws ClassCastException if the slider image
     * resource does not resolve to a BitmapDrawable.
     */
    public final void init() {
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.sliderimage);
        Bitmap bmp = ((BitmapDrawable)drawable).getBitmap();
        this.sliderBitmap = bmp;

        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStrokeWidth(2);
        this.trackColor = ContextCompat.getColor(getContext(), R.color.colorGray);
        this.progressColor = ContextCompat.getColor(getContext(), R.color.coloriOSBlue);
    }

    /**
     * Clamps to 0..1, so 1.4 becomes 1.0 and -0.2 becomes 0.0. It redraws but does not notify the
     * listener.
     */
    public void setProgress(float progress) {
        this.progress = Math.min(1.0f, Math.max(0.0f, progress));
        invalidate();
    }

    public void setZeroValue(float value) {
        this.zeroValue = Math.min(1.0f, Math.max(0.0f, value));
        invalidate();
    }

    /**
     * No invalidate here, because the flag only affects later touches.
     */
    public void setSnapToZero(boolean snap) {
        this.snapToZero = snap;
    }

    public void setListener(VolumeChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Example: width 360 px with a 60 px margin gives a 240 px track. progress 0.5 gives
     * progressWidth 120, so the bar ends at x=180. zeroValue 0.6667 centres the mark at
     * 60+160=220. The clamps also catch values written straight to the public field.
     */
    public final void layoutRects() {
        this.progress = Math.min(this.progress, 1.0f);
        this.progress = Math.max(this.progress, 0.0f);

        int trackHeight = DimenUtil.dpToPx(3,this.getContext());
        int totalWidth = getWidth();
        int totalHeight = getHeight();
        //取边距
        int margin = DimenUtil.dpToPx(20,this.getContext());

        trackRect = new Rect(margin,
                (totalHeight - trackHeight) / 2,
                totalWidth-margin,
                (totalHeight - trackHeight) / 2 + trackHeight);

        int progressWidth = Math.round(this.progress * trackRect.width());
        int markHeight = DimenUtil.dpToPx(13,this.getContext());

        progressRect = new Rect(margin,
                (totalHeight - trackHeight) / 2,
                margin + progressWidth,
                (totalHeight - trackHeight) / 2 + trackHeight);

        // The mark is trackHeight wide and markHeight tall, centred vertically on the track and
        // horizontally on zeroValue.
        zeroMarkRect = new Rect(margin + Math.round(zeroValue * trackRect.width()) - trackHeight / 2,
                trackRect.centerY() - markHeight / 2,
                margin + Math.round(zeroValue * trackRect.width()) + trackHeight / 2,
                trackRect.centerY() + markHeight / 2);

        // 进度小球
        int thumbSize = DimenUtil.dpToPx(30,this.getContext());
        // The thumb is a square centred on the end of the progress bar. It is taller than the
        // track, and the side margins leave room for its half-width at 0 and at 1.
        thumbRect = new Rect(margin + progressWidth - thumbSize / 2,
                trackRect.centerY() - thumbSize / 2,
                margin + progressWidth + thumbSize / 2,
                trackRect.centerY() + thumbSize / 2);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layout is recomputed here rather than cached so the rectangles always match the current
        // size and progress.
        layoutRects();

        paint.setColor(trackColor);
        canvas.drawRect(trackRect, paint);

        paint.setColor(progressColor);
        canvas.drawRect(progressRect, paint);

        // The mark is drawn after the progress bar so it stays visible on top of the filled part.
        paint.setColor(trackColor );
        canvas.drawRect(zeroMarkRect, paint);

        // Draw thumb bitmap
        canvas.drawBitmap(sliderBitmap,null, thumbRect,paint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        Point point = new Point((int)event.getX(), (int)event.getY());

        // ACTION_MASK strips the pointer-index bits. Down sends stage 1, move sends stage 2, and
        // up or cancel sends stage 3.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                updateProgressFromTouch(point, 1);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                updateProgressFromTouch(point, 2);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                updateProgressFromTouch(point, 3);
                break;
            }
        }

        // Returning true for every action keeps the move and up events of the gesture coming to
        // this view.
        return true;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // The result from super is ignored, so the view reports every dispatched event as handled.
        super.dispatchTouchEvent(ev) ;
        return true;
    }

    public final void updateProgressFromTouch(final Point point, int stage) {
        int margin = DimenUtil.dpToPx(20,this.getContext());
        // Example with width 360 and margin 60: x=200 gives l=140 and 140/240 = 0.583. x=30 gives
        // l=0 and 0.0. x=350 gives l=290, which is about 1.21 until layoutRects clamps it to 1.0.
        int l = Math.min(getWidth() - margin, Math.max(0, point.x - margin));
        this.progress = (float) l / (getWidth() - margin * 2);

        // With zeroValue 0.6667, a raw value of 0.66 is 0.0067 away, so it snaps to 0.6667.
        if (snapToZero && Math.abs(this.progress - this.zeroValue) < 0.01f) {
            this.progress = this.zeroValue;
        }

        // layoutRects runs before the listener call, so the listener receives the clamped value.
        layoutRects();
        invalidate();

        if (listener != null) {
            listener.onVolumeChanged(stage, this.progress);
        }
    }
}
