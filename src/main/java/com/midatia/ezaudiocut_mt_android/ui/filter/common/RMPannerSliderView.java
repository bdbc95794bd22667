/*
 * Draws a horizontal bipolar slider and turns touches into a position from 0 to 1, with 0.5
 * marking the center. onDraw paints a gray track inset 20 dp per side, a blue bar from the center
 * to the thumb, a gray center tick and the thumb bitmap. Touches feed updateValueFromPoint, which
 * snaps near the center; when a listener is set, it writes the matching semitone value straight
 * into the RMPitchSliderView held by that listener and notifies that view's own listener. setValue
 * is the programmatic path and maps -1..1 onto the same 0..1 position without any callbacks.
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

import androidx.annotation.Nullable;

import com.midatia.ezaudiocut_mt_android_cn.R;

import app.core.TaggedHolder;

import colors.ColorResolver;
import compat.DrawableResolver;

import util.DimenUtil;

import pitch.PitchChangeForwarder;

import filters.PannerChangeListener;

/**
 * 自定义滑块
 */
public class RMPannerSliderView extends View {

    /**
     * Taken from the drawable resource in initView; the cast there requires that resource to be a
     * bitmap drawable.
     */
    public Bitmap thumbBitmap;

    public Paint paint;

    /**
     * Both start as placeholders and are replaced by resource colors in initView before any draw.
     */
    public int blueColor = 65280;
    public int grayColor = 65535;

    /**
     * 当前进度值。
     */
    public float value = 0.5f;

    /**
     * Must be a TaggedHolder whose value is an RMPitchSliderView, because updateValueFromPoint
     * casts it that way.
     */
    public PannerChangeListener listener;

    public RMPannerSliderView(Context context) {
        super(context);
        initView();
    }

    public RMPannerSliderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RMPannerSliderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public RMPannerSliderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public final void initView() {
        Drawable drawable = DrawableResolver.getDrawable(getContext(), R.drawable.sliderimage);
        thumbBitmap = ((BitmapDrawable) drawable).getBitmap();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2);
        grayColor = ColorResolver.getColor(getContext(), R.color.colorGray);
        blueColor = ColorResolver.getColor(getContext(), R.color.coloriOSBlue);
    }

    /**
     * 更新根据位置更新value
     * @param point
     */
    public final void updateValueFromPoint(Point point) {
        // Maps the touch x to a position along the track. Example with a 600 px wide view and a 60
        // px offset: x 360 gives newX 300 and value 300 / 480 = 0.625. newX may reach the width
        // minus one offset while the divisor removes two, so touches near the right edge can yield
        // values above 1; the clamps below and in onDraw bound them.
        int offset = DimenUtil.dpToPx(20, getContext());
        int newX = Math.min(getWidth() - offset, Math.max(0, point.x - offset));
        value = (float) newX / (getWidth() - (offset * 2));

        // Within 0.01 of the center, the value is pinned to exactly 0.5 so the pitch reads 0.
        if (snapToZero && Math.abs(value - 0.5f) < 0.01f) {
            value = 0.5f;
        }

        if (listener != null) {
            // Continuing the example, 0.625 becomes 0.25 here and then a pitch of 3 semitones; the
            // full track covers -12 to +12.
            float v = (value - 0.5f) / 0.5f * 1.0f; // -1 到 1 的范围
            float v1 = Math.min(1.0f, Math.max(-1.0f, v));
            /* 直接更新父级 RMPitchSliderView 的状态 */
            RMPitchSliderView parent = (RMPitchSliderView) ((TaggedHolder) listener).value;
            parent.pitchKey = Math.min(1.0f, Math.max(-1.0f, v1)) * 12.0f;
            parent.keyTitleText.setText(RMPitchSliderView.formatPitch(parent.pitchKey));
            // The parent's listener is cast to PitchChangeForwarder, so any other listener type
            // stored there fails at this cast.
            if (parent.listener != null) {
                ((PitchChangeForwarder) parent.listener).onPitchChanged(parent.pitchKey);
            }
        }

        // Redraws after every touch, with or without a listener.
        invalidate();
    }

    /**
     * Builds every rectangle from the current size on each frame. Example: with a 480 px track and
     * value 0.25, blueRectWidth is 120 and the blue bar runs from 120 to the center at 240; at
     * 0.75 it runs from 240 to 360. The thumb is a 30 dp square centered on the same point.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 确保 value 在 0.0 到 1.0 之间
        value = Math.min(value, 1.0f);
        // The clamp writes back to the field, so a value above 1 left by a touch is stored as 1
        // after the next draw.
        value = Math.max(value, 0.0f);

        // 设置滑条的高度
        int height = DimenUtil.dpToPx(3, getContext());

        // 计算滑条的位置
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        int startX = DimenUtil.dpToPx(20, getContext());
        int endX = viewWidth - DimenUtil.dpToPx(20, getContext());
        int top = (viewHeight - height) / 2;
        int bottom = top + height;

        Rect sliderRect = new Rect(
                startX,
                top,
                endX,
                bottom
        );

        // 计算蓝色进度部分
        int blueRectWidth = Math.round(sliderRect.width() * value);

        int squareWidth = height;
        // The center tick is as wide as the track is tall and 13 dp high.
        int squareHeight = DimenUtil.dpToPx(26 - 13, getContext());

        // 计算灰色小方块的位置
        Rect squareRect = new Rect(
                sliderRect.left + Math.round(sliderRect.width() * 0.5f) - (squareWidth / 2),
                sliderRect.centerY() - (squareHeight / 2),
                sliderRect.left + Math.round(sliderRect.width() * 0.5f) + (squareWidth / 2),
                sliderRect.centerY() + (squareHeight / 2)
        );

        Rect blueRect;

        // 设置蓝色进度的矩形
        if (blueRectWidth < Math.round(sliderRect.width() * 0.5f)) {
            blueRect = new Rect(
                    sliderRect.left + blueRectWidth,
                    sliderRect.top,
                    sliderRect.left + Math.round(sliderRect.width() * 0.5f),
                    sliderRect.bottom
            );
        } else {
            blueRect = new Rect(
                    sliderRect.left + Math.round(sliderRect.width() * 0.5f),
                    sliderRect.top,
                    sliderRect.left + blueRectWidth,
                    sliderRect.bottom
            );
        }

        // Calculate the position of the thumb image

        int imageWidth = DimenUtil.dpToPx(30, getContext());
        int imageHeight = DimenUtil.dpToPx(30, getContext());
        Rect imageRect = new Rect(
                sliderRect.left + blueRectWidth - (imageWidth / 2),
                sliderRect.centerY() - (imageHeight / 2),
                sliderRect.left + blueRectWidth + (imageWidth / 2),
                sliderRect.centerY() + (imageHeight / 2)
        );

        // 设置画笔颜色并绘制背景矩形（灰色）
        paint.setColor(grayColor); // 背景灰色
        // Draw order matters: the tick is painted over the blue bar, and the thumb over
        // everything.
        canvas.drawRect(sliderRect, paint);

        // 绘制蓝色进度矩形
        paint.setColor(blueColor); // 进度蓝色
        canvas.drawRect(blueRect, paint);

        // 绘制灰色小方块
        paint.setColor(grayColor); // 灰色小方块
        canvas.drawRect(squareRect, paint);

        // 绘制图像
        canvas.drawBitmap(thumbBitmap, null, imageRect, paint); // 绘制图片
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        Point screenPoint = new Point((int) event.getX(), (int) event.getY());

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                updateValueFromPoint(screenPoint);
                break;
            case MotionEvent.ACTION_MOVE:
                updateValueFromPoint(screenPoint);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                updateValueFromPoint(screenPoint);
                break;
        }
        return true;
    }

    // 设置值的方法
    public void setValue(float value) {
        // Clamps first, then maps -1 to 0, 0 to 0.5 and 1 to 1; unlike a drag, it does not touch
        // the listener or the parent.
        this.value = Math.max(-1.0f, Math.min(1.0f, value)) * 0.5f + 0.5f;
        invalidate(); // 重新绘制
    }

    public void setListener(PannerChangeListener listener) {
        this.listener = listener;
    }

    /**
     * On by default and checked only in updateValueFromPoint, so setValue is never snapped.
     */
    public boolean snapToZero = true; // 控制是否启用吸附到 0.0

    public void setSnapToZero(boolean snap) {
        this.snapToZero = snap;
    }
}
