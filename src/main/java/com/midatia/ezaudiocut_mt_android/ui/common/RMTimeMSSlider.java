/*
 * A millisecond latency slider made of an inflated SeekBar bounded by minMS and maxMS (0 and 1000
 * by default), and a title showing a localized label followed by the value and "ms". setMS stores
 * the value, moves the bar and rewrites the title. The bar's change events go to a listener built
 * at inflation, and setOnValueChange stores an external listener in valueChangeListener.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android_cn.R;

import app.monitor.controls.SeekBarListener;

public class RMTimeMSSlider extends FrameLayout {
    /**
     * These field initializers run after the superclass constructor but before the rest of each
     * constructor body, so initViews sees 1000 and 0.
     */
    public int maxMS = 1000;
    public int minMS = 0;
    public int ms;
    public SeekBar.OnSeekBarChangeListener valueChangeListener;

    public SeekBar seekBar;
    public TextView titleView;


    public RMTimeMSSlider(Context context){
        super(context);
        initViews(context);
    }
    public RMTimeMSSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
    public RMTimeMSSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public RMTimeMSSlider(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }
    public final void initViews(Context context) {
        // 使用LayoutInflater将布局文件加载到视图层次结构中
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.slider_time_ms, this, true);
        seekBar = findViewById(R.id.seekbarID);
        titleView = findViewById(R.id.titleID);
        seekBar.setMax(maxMS);
        // SeekBar.setMin requires API level 26 or later.
        seekBar.setMin(minMS);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this, 2));
    }
    /**
     * Returns the stored field, which only setMS in this class writes. It is not read back from
     * the bar's position.
     */
    public int getMS() {
        return ms;
    }
    public void setMS(int value) {
        this.ms = value;
        // The bar clamps to its range, but ms and the title keep the raw value. For example, 120
        // gives the label text followed by ":120ms".
        if (seekBar != null) {
            seekBar.setProgress(value);
        }
        if (titleView != null) {
            String title = getContext().getString(R.string.Device_Rec_Latency) + ":";
            title += value;
            title += "ms";
            titleView.setText(title);
        }
    }
    /**
     * Changing a bound updates only the bar; ms and the title are left as they were.
     */
    public void setMaxMS(int value) {
        this.maxMS = value;
        if (seekBar != null) {
            seekBar.setMax(maxMS);
        }
    }
    public void setMinMS(int value) {
        this.minMS = value;
        if (seekBar != null) {
            seekBar.setMin(minMS);
        }
    }

    public void setOnValueChange(SeekBar.OnSeekBarChangeListener handler) {
        valueChangeListener = handler;
    }
}
