/*
 * Vertical level meter that fills from the bottom: a dimmed gradient covers the whole view and a
 * bright gradient covers the lower fraction set by the level. The gradients and the bounding
 * rectangle are built in onSizeChanged, so nothing is drawn before the first size is known. setPcm
 * maps a sample peak over a 90 dB range.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.midatia.ezaudiocut_mt_android_cn.R;

public class RMVerticalVUMeter extends View {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public LinearGradient bgGradient;
    public LinearGradient levelGradient;

    public RectF rect;

    public float level = 0.0f;

    public RMVerticalVUMeter(Context context) {
        super(context);
    }

    public RMVerticalVUMeter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RMVerticalVUMeter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        final int[] levelColors = new int[] {
                ContextCompat.getColor(getContext(), R.color.VU_GREEN),
                ContextCompat.getColor(getContext(), R.color.VU_YELLOW),
                ContextCompat.getColor(getContext(), R.color.VU_RED)
        };

        final int[] bgColors = new int[] {
                ContextCompat.getColor(getContext(), R.color.VU_GREEN_BG),
                ContextCompat.getColor(getContext(), R.color.VU_YELLOW_BG),
                ContextCompat.getColor(getContext(), R.color.VU_RED_BG)
        };

        // The gradients run from y = h at the bottom to the top, so green is at the bottom and red
        // fills the top tenth.
        final float[] gradientPositions = new float[] { 0.0f, 0.9f, 1.0f };

        float height = h;
        this.bgGradient = new LinearGradient(0, height, 0, 0, bgColors, gradientPositions, Shader.TileMode.CLAMP);

        this.levelGradient = new LinearGradient(0, height, 0, 0, levelColors, gradientPositions, Shader.TileMode.CLAMP);

        rect = new RectF(0, 0, w, h);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect localVisibleRect = new Rect();
        getLocalVisibleRect(localVisibleRect);

        if (this.bgGradient != null) {
            paint.setShader(this.bgGradient);
            if(this.rect != null) {
                canvas.drawRect(this.rect, paint);
            }
        }

        if (this.levelGradient != null) {
            paint.setShader(this.levelGradient);

            RectF rect = new RectF(this.rect);

            // The top edge rises as the level grows; for example, level 0.25 on a 400 px view puts
            // the top at y = 300.
            rect.top = rect.bottom * (1.0f - this.level);
            canvas.drawRect(rect, paint);
        }
    }

    /**
     * Converts a 16-bit peak to dB, clamps it to -90..0 and maps it linearly to 0..1. Zero gives
     * negative infinity from log10, and the -90 floor turns that into an empty meter. Example:
     * 3277 is about -20 dB, giving 1 - 20/90, or about 0.78.
     */
    public void setPcm(int pcm) {

        float max = Math.max(Math.min((float) (Math.log10((float) (Math.abs(pcm) / 32767.0)) * 20.0), 0.0f), -90.0f);
        float progress = 1.0f + max/90.0f;
        setProgress(progress);

    }

    public void setProgress(float progress) {
        // Clamps to 0..1 and redraws every time, even when the level has not changed.
        this.level = Math.max(0.0f, Math.min(1.0f, progress));
        invalidate();
    }

}
