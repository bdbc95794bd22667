/*
 * Keeps incoming peaks in a fixed 256-slot ring buffer and draws the most recent ones as symmetric
 * bars, with the buffer itself used as the lock shared by writer and painter.
 */
package com.midatia.ezaudiocut_mt_android.ui.recorder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import meter.LevelMeter;

/**
 * The recorder's level view: the latest peaks, newest on the right, as bars around the centre
 * line. Levels arrive on the recording thread; drawing happens on the main thread.
 */
public class RMWavFormView extends View implements LevelMeter.Listener {
    /**
     * count is the total number of peaks ever received, not the number stored; the slot for the
     * next peak is count % 256.
     */
    public final int[] levels = new int[256];
    public int count;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RMWavFormView(Context context) {
        this(context, null);
    }

    public RMWavFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
    }

    @Override
    public void onLevel(int peak) {
        synchronized (levels) {
            // For example, the 300th peak (count 299) lands in slot 43 and overwrites the oldest
            // stored value.
            levels[count % levels.length] = peak;
            count++;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), mid = getHeight() / 2f, bar = w / levels.length;
        synchronized (levels) {
            int n = Math.min(count, levels.length);
            for (int i = 0; i < n; i++) {
                // Walks from oldest to newest: with count 300 and n 256, i = 0 reads slot 44.
                int level = levels[(count - n + i) % levels.length];
                // Peaks are capped at 32767 and scaled to half the height, with at least 1 px so
                // silence still shows a line.
                float h = Math.max(1f, mid * Math.min(32767, level) / 32767f);
                // The newest bar (i = n - 1) ends at the right edge; each bar fills 80% of its
                // slot, leaving a gap.
                float x = w - (n - i) * bar;
                canvas.drawRect(x, mid - h, x + bar * 0.8f, mid + h, paint);
            }
        }
    }
}
