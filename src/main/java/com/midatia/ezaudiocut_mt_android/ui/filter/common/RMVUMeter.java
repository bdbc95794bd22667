/*
 * Horizontal level meter that draws a dimmed gradient background across the full width and
 * overlays a bright gradient bar whose width is the level, from 0 to 1. Peak samples enter through
 * setPcm, which converts them to decibels over a 60 dB range, while setProgress takes a fraction
 * directly. The shaders depend on the view width, so onSizeChanged rebuilds them before drawing
 * uses them.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.midatia.ezaudiocut_mt_android_cn.R;

public class RMVUMeter extends View {
    public final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint levelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final RectF bgRect = new RectF();
    public final RectF levelRect = new RectF();

    public float level = 0.0f;

    public final int[] levelColors;
    public final int[] bgColors;

    /**
     * Green at the left edge blends to yellow at 90% of the width, then to red at the right edge;
     * both gradients use these stops.
     */
    public final float[] gradientPositions = new float[] { 0.0f, 0.9f, 1.0f };

    public RMVUMeter(Context context) {
        this(context, null);
    }

    public RMVUMeter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RMVUMeter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        levelColors = new int[] {
                ContextCompat.getColor(context, R.color.VU_GREEN),
                ContextCompat.getColor(context, R.color.VU_YELLOW),
                ContextCompat.getColor(context, R.color.VU_RED)
        };

        bgColors = new int[] {
                ContextCompat.getColor(context, R.color.VU_GREEN_BG),
                ContextCompat.getColor(context, R.color.VU_YELLOW_BG),
                ContextCompat.getColor(context, R.color.VU_RED_BG)
        };
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Zero sizes are skipped, which leaves the previous shaders and rectangle in place.
        if (w > 0 && h > 0) {
            LinearGradient bgShader = new LinearGradient(0, 0, (float) w, 0, bgColors, gradientPositions, Shader.TileMode.CLAMP);
            LinearGradient levelShader = new LinearGradient(0, 0, (float) w, 0, levelColors, gradientPositions, Shader.TileMode.CLAMP);

            bgPaint.setShader(bgShader);
            levelPaint.setShader(levelShader);

            bgRect.set(0, 0, (float) w, (float) h);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(bgRect, bgPaint);

        // The level bar spans the background's height and the left fraction of its width; for
        // example, level 0.5 on a 200 px view ends at x = 100.
        if (level > 0) {
            levelRect.set(bgRect);
            levelRect.right *= level;
            canvas.drawRect(levelRect, levelPaint);
        }
    }

    /**
     * Converts a 16-bit peak to a meter fraction: magnitude over 32767, converted to dB, clamped
     * to -60..0, then shifted so that -60 dB is empty and 0 dB is full. Example: 3277 gives about
     * 0.1 linear, which is -20 dB and progress about 0.667. -32768 is slightly above 1 linear and
     * clamps to full.
     */
    public void setPcm(int max) {
        if (max == 0) {
            setProgress(0.0f);
            return;
        }
        float linear = (float) (Math.abs(max) / 32767.0);
        if (linear <= 1e-6f) {
            setProgress(0.0f);
            return;
        }
        float db = (float) (Math.log10(linear) * 20.0);
        if (db > 0.0f) {
            db = 0.0f;
        } else if (db < -60.0f) {
            db = -60.0f;
        }

        setProgress(1.0f + (db / 60.0f));
    }

    public void setProgress(float value) {
        if (value > 1.0f) {
            value = 1.0f;
        } else if (value < 0.0f) {
            value = 0.0f;
        }
        // Redraws only when the clamped level actually changes.
        if (this.level != value) {
            this.level = value;
            invalidate();
        }
    }
}
