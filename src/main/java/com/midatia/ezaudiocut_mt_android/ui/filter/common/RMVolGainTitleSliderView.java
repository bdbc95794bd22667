/*
 * Compound view that pairs a title label with a volume slider from its layout; touches on the
 * slider go to a VolumeTouchListener built with 1 and this view.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android_cn.R;

public class RMVolGainTitleSliderView extends FrameLayout {
    public TextView titleView;
    public RMVolumeSliderView slider;

    public RMVolGainTitleSliderView(Context context) {
        super(context);
        initViews(context);
    }

    public RMVolGainTitleSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RMVolGainTitleSliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public RMVolGainTitleSliderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }


    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_vol_gain_title_slider, this, true);

        this.titleView = findViewById(R.id.volSliderTitleID);

        this.slider = findViewById(R.id.volSliderID);
        // The touch listener is attached here, after inflation has found the slider, so every
        // constructor path sets it up.
        this.slider.setOnTouchListener(new VolumeTouchListener(1, this));
    }
}
