/*
 * Pairs an inflated title label with a SeekBar of 1000 steps, converting between a float fraction
 * and the bar's integer position with a fixed offset of 15 steps. The bar's change listener is
 * installed once at inflation, and the title is set through setTiltle.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android_cn.R;

public class RMStatusSeekBar extends LinearLayout {
    public static final int defaultValue = 0;
    public TextView titleView;
    public SeekBar seekBar;

    public RMStatusSeekBar(Context context) {
        super(context);
        initViews(context);
    }

    public RMStatusSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
    public RMStatusSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void setListenor(RecordActionListener listenor) {

    }
    //[0,1000], stored with an offset of 15
    public void setProgress(float value) {
        // Rounds to the nearest thousandth, then adds the offset: 0.5 becomes 500, stored as 515.
        // SeekBar clamps to its max of 1000, so inputs above 0.985 all store 1000.
        int progress = Math.round(value*1000);
        seekBar.setProgress(progress+15);
    }
    //[0,1000], stored with an offset of 15
    public float getProgress() {
        // Reverses the offset: position 515 gives 0.5, and position 0 gives -0.015.
        float value = seekBar.getProgress()-15;
        value /= 1000.0f;
        return value;
    }
    public void setTiltle(String titleText) {
        titleView.setText(titleText);
    }

    /** 初始化所有子控件 *
     */
    public final void initViews(Context context) {
        // 使用LayoutInflater将布局文件加载到视图层次结构中
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.cell_slider_cell, this, true);
        seekBar = findViewById(R.id.seekbarID);
        titleView = findViewById(R.id.titleviewID);
        // The max is set before the listener is attached.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeHandler(this, 0));
    }
}
