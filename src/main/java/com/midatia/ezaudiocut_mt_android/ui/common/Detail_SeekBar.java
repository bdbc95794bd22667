/*
 * Wraps an inflated layout holding a vertical value slider and two text labels, exposing them as
 * public fields for callers to configure directly. Setting a value pushes it to the slider and
 * mirrors it in the title label with one decimal place, optionally followed by a unit suffix.
 * Enabling or disabling the container forwards the state to the slider.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android_cn.R;

public class Detail_SeekBar extends FrameLayout {
    public TextView titleView;
    public TextView detailView;
    public RMVerticalSeekBarEx seekBar;

    public Detail_SeekBar(Context context) {
        super(context);
        initViews(context);
    }

    public Detail_SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public Detail_SeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public Detail_SeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }
    /**
     * Every constructor calls this. It must run before any setter, because the setters dereference
     * seekBar and titleView, which are only assigned here once inflation has attached the layout
     * to this view.
     */
    public final void initViews(Context context) {
        // 使用LayoutInflater将布局文件加载到视图层次结构中
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.seekbar_detail_seekbar, this, true);
        seekBar = (RMVerticalSeekBarEx)findViewById(R.id.seekBarID);
        titleView = findViewById(R.id.titleID);
        detailView = findViewById(R.id.detailID);
    }
    public final void setValueWithUnit(String unit, float val) {
        seekBar.setValue(val);
        // Formats with one decimal place using the default locale, then appends the unit. For
        // example, val 12.0f with unit "%" gives "12.0%".
        String title = String.format("%.01f",val).concat(unit);
        titleView.setText(title);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Forwarded explicitly because FrameLayout.setEnabled does not propagate to child views,
        // so the slider would otherwise keep its own enabled state.
        seekBar.setEnabled(enabled);
    }

    /**
     * Same as setValueWithUnit but without a suffix, so 0.5f shows "0.5".
     */
    public void setProgress(float val) {
        seekBar.setValue(val);
        String title = String.format("%.01f",val);
        titleView.setText(title);
    }
}
