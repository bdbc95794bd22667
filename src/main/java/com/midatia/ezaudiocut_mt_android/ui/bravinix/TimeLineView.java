/*
 * Draws the time ruler and a head-cursor marker from values its delegate supplies, and turns
 * touches into delegate calls. onDraw converts samples to milliseconds at 44.1 samples per ms,
 * picks the smallest entry of STEPS_MS that keeps ticks at least 80 dp apart, and records each
 * tick's x in lineXs, which getLineXs hands out after each draw.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.bravinix.TimeLineCallback;

import com.midatia.ezaudiocut_mt_android_cn.R;

import java.util.ArrayList;

import util.DimenUtil;

/**
 * Time ruler above the tracks. It reads the visible window from its delegate (page begin and
 * range in samples at 44.1 kHz), draws a tick with a time label about every 80 dp and the head
 * cursor, and lets a finger scrub the cursor: down, move and up go to the delegate. The tick
 * positions are kept for the wave view's vertical grid.
 */
public class TimeLineView extends View {
    /**
     * Tick spacings in ms, in ascending order; onDraw takes the first one at least as large as the
     * 80 dp minimum, or the last one when none is.
     */
    public static final long[] STEPS_MS = {10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 15000, 30000, 60000, 120000, 300000, 600000, 1800000, 3600000};
    public TimeLineCallback delegate;
    public int displayMode;
    /**
     * Rebuilt on every draw, and left empty when there is no delegate, no width or no range.
     */
    public final ArrayList<Float> lineXs = new ArrayList<>();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path cursorPath = new Path();

    public TimeLineView(Context context) {
        super(context);
    }

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ArrayList<Float> getLineXs() {
        return lineXs;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PANBG));
        lineXs.clear();
        if (delegate == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // getEndTime is used as the left edge of the window and getDuration as its length, both in
        // samples.
        long pageBegin = delegate.getEndTime();
        long pageRange = delegate.getDuration();
        if (width <= 0 || pageRange <= 0) {
            return;
        }
        double pxPerMs = width / (pageRange / 44.1d);
        // Example: 1080 px showing 441000 samples (10000 ms) gives 0.108 px per ms; if 80 dp is
        // 240 px, minStepMs is about 2222, so the 5000 ms step is chosen.
        double minStepMs = DimenUtil.dpToPx(80.0f, getContext()) / pxPerMs;
        long stepMs = STEPS_MS[STEPS_MS.length - 1];
        for (long step : STEPS_MS) {
            if (step >= minStepMs) {
                stepMs = step;
                break;
            }
        }
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorGray));
        paint.setStrokeWidth(1.0f);
        paint.setTextSize(DimenUtil.dpToPx(10.0f, getContext()));
        double beginMs = pageBegin / 44.1d;
        // Starts at the first multiple of stepMs at or after the left edge and stops past the
        // right edge, so tick times are round numbers.
        for (long ms = (long) Math.ceil(beginMs / stepMs) * stepMs; ms <= beginMs + pageRange / 44.1d; ms += stepMs) {
            float x = (float) ((ms - beginMs) * pxPerMs);
            lineXs.add(x);
            canvas.drawLine(x, height * 0.6f, x, height, paint);
            canvas.drawText(formatTime(ms, stepMs), x + 3, height * 0.55f, paint);
        }
        // getScale is taken as the cursor's x in pixels; the marker is a downward triangle 12 dp
        // wide whose tip touches the bottom edge.
        float cursorX = delegate.getScale();
        paint.setColor(ContextCompat.getColor(getContext(), R.color.RMSTUDIO_HEADCURSOR_COLOR));
        float half = DimenUtil.dpToPx(6.0f, getContext());
        cursorPath.reset();
        cursorPath.moveTo(cursorX - half, height - 2 * half);
        cursorPath.lineTo(cursorX + half, height - 2 * half);
        cursorPath.lineTo(cursorX, height);
        cursorPath.close();
        canvas.drawPath(cursorPath, paint);
    }

    /** m:ss, with tenths or hundredths when the ticks are closer than a second. */
    public static String formatTime(long ms, long stepMs) {
        // Example: ms 65430 gives 1:05.43 with a 50 ms step, 1:05.4 with a 200 ms step and 1:05
        // with a 1000 ms step.
        long seconds = ms / 1000;
        String text = String.format("%d:%02d", seconds / 60, seconds % 60);
        if (stepMs < 100) {
            return text + String.format(".%02d", (ms % 1000) / 10);
        } else if (stepMs < 1000) {
            return text + String.format(".%d", (ms % 1000) / 100);
        }
        return text;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (delegate == null) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            // Returning true on down keeps the move and up events of the gesture coming here; down
            // calls setPosition and then setScale with the same x.
            case MotionEvent.ACTION_DOWN:
                delegate.setPosition(this, x);
                delegate.setScale(this, x);
                break;
            case MotionEvent.ACTION_MOVE:
                delegate.setScale(this, x);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                delegate.setOffset(this, x);
                break;
        }
        invalidate();
        return true;
    }
}
