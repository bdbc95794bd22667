/*
 * Adds a value range on top of the vertical slider. Callers work in minValue..maxValue units, and
 * refreshValues converts value and markValue into the base class's 0–1 progress and zero mark.
 * Each setter stores its field and reconverts immediately. Every constructor installs a
 * TypedWrapper as the base touch listener, and setListenor stores a separate
 * SeekBarProgressListener in valueListener.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.util.AttributeSet;

import audio.tasks.TypedWrapper;

public class RMVerticalSeekBarEx extends RMVerticalSeekBar {
    public SeekBarProgressListener valueListener;
    public float maxValue;
    public float minValue;
    public float markValue;
    public float value;

    /**
     * Example: min -60, max 12, mark 0 and value -24 give _max 72, a zero mark at 60/72 = 0.8333
     * and progress 36/72 = 0.5. If max is not greater than min, nothing is updated and the last
     * drawn state remains. Out-of-range results are clamped by the base setters.
     */
    public final void refreshValues() {
        float _mark = markValue-minValue;
        float _val = value-minValue;
        float _max = maxValue-minValue;
        if (_max <=0) {
            return;
        }
        setZeroValue(_mark/_max);
        setProgress(_val/_max);
    }
    public void setListenor(SeekBarProgressListener listenor) {
        this.valueListener = listenor;
    }

    public void setMarkValue(float markValue) {
        this.markValue = markValue;
        refreshValues();
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        refreshValues();
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
        refreshValues();
    }

    public void setValue(float val) {
        this.value = val;
        refreshValues();
    }

    public RMVerticalSeekBarEx(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The base four-argument constructor already sets these defaults and calls initViews, so
        // doing both again here leaves the same state.
        super(context, attrs, defStyleAttr, defStyleRes);
        zeroValue = 0.6666667f;
        progress = 0.6666667f;
        progressColor = 0x0000FF00;
        trackColor = 0x0000FFFF;
        snapToZero = true;
        showZeroMark = true;
        initViews();
        maxValue = 1.0f;
        minValue = 0.0f;
        markValue = 0.0f;
        value = 0;
        setListener(new TypedWrapper(12, this));
    }

    public RMVerticalSeekBarEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The fields are assigned directly without calling refreshValues, so the drawn progress
        // and mark keep the base defaults of two thirds until a setter runs.
        maxValue = 1.0f;
        minValue = 0.0f;
        markValue = 0.0f;
        value = 0;
        setListener(new TypedWrapper(12, this));
    }

    public RMVerticalSeekBarEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxValue = 1.0f;
        minValue = 0.0f;
        markValue = 0.0f;
        value = 0;
        setListener(new TypedWrapper(12, this));
    }

    public RMVerticalSeekBarEx(Context context) {
        super(context);
        maxValue = 1.0f;
        minValue = 0.0f;
        markValue = 0.0f;
        value = 0;
        setListener(new TypedWrapper(12, this));
    }
}
