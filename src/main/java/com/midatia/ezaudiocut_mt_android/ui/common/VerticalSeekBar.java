/*
 * Seek bar drawn and operated vertically by swapping axes: measurement and size changes reach the
 * horizontal base with width and height exchanged, drawing rotates the canvas by -90 degrees, and
 * touches set progress from the vertical position, with the top at max and the bottom at 0.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class VerticalSeekBar extends androidx.appcompat.widget.AppCompatSeekBar {

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onDraw(Canvas c) {
        c.rotate(-90);
        // After the rotation, the shift by the height brings the drawing back inside the view's
        // bounds.
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 交换高度和宽度测量
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The base measured the swapped specs, so its result is swapped back for the real layout.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // 交换宽度和高度参数
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // E.g. max 100, height 400, touch at y 100: 100 - (int)(100*100/400) = 75. Touches
                // above or below the bar give values outside the range, which setProgress clamps.
                int i = getMax() - (int) (getMax() * event.getY() / getHeight());
                setProgress(i);
                // Re-runs the size hook with the current size; the override swaps the axes before
                // the base sees them.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
        }
        // Returning true for every event while enabled keeps the gesture coming to this view after
        // ACTION_DOWN.
        return true;
    }

}
