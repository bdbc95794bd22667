/*
 * Speed picker that pairs a slider with six preset buttons and a label showing the current tempo.
 * updateSpeed stores the speed, moves the slider and rewrites the label, and it calls the listener
 * only when asked to; setSpeed is the form that does not notify. The slider scale is piecewise:
 * 0.25x to 1x fills the first quarter and 1x to 3x fills the remaining three quarters.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android_cn.R;

import app.core.TaggedHolder;

public class RMSpeedSliderView extends LinearLayout {
    public RMVolumeSliderView volumeSlider;
    public Button speed025Button;
    public Button speed05Button;
    public Button speed10Button;
    public Button speed15Button;
    public Button speed20Button;
    public Button speed30Button;
    /**
     * Speed exactly as passed to updateSpeed, without clamping; it is shown in the label and
     * passed to the listener.
     */
    public float speed = 1.0f;
    public TextView tempoText;

    public SpeedListener listener;

    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_filter_speed_slider, this, true);

        tempoText = findViewById(R.id.volSliderTitleID);

        volumeSlider = findViewById(R.id.volSliderID);
        speed025Button = findViewById(R.id.btn_0_25ID);
        speed05Button = findViewById(R.id.btn_0_5ID);
        speed10Button = findViewById(R.id.btn_1_0ID);
        speed15Button = findViewById(R.id.btn_1_5ID);
        speed20Button = findViewById(R.id.btn_2_0ID);
        speed30Button = findViewById(R.id.btn_3_0ID);

        // Progress 0.25 is where 1x lands in updateSpeed, so the slider's zero value matches
        // normal speed.
        volumeSlider.setZeroValue(0.25f);
        volumeSlider.setListener(new TaggedHolder(25, this));

        // Each button gets its own index from 0 to 5, in the order listed.
        speed025Button.setOnClickListener(new SpeedButtonListener(this, 0));
        speed05Button.setOnClickListener(new SpeedButtonListener(this, 1));
        speed10Button.setOnClickListener(new SpeedButtonListener(this, 2));
        speed15Button.setOnClickListener(new SpeedButtonListener(this, 3));
        speed20Button.setOnClickListener(new SpeedButtonListener(this, 4));
        speed30Button.setOnClickListener(new SpeedButtonListener(this, 5));

    }

    public RMSpeedSliderView(Context context) {
        super(context);
        this.initViews(context);
    }

    public RMSpeedSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context);
    }

    public RMSpeedSliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initViews(context);
    }

    public RMSpeedSliderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initViews(context);
    }

    /**
     * Speeds within 0.01 of 1 snap to progress 0.25. Other speeds are clamped to 0.25–3 for the
     * slider position only and scaled within their part of the scale. Example: 2.0 gives ratio 0.5
     * and progress 0.625, while 0.5 gives ratio 1/3 and progress about 0.083.
     */
    public final void updateSpeed(float speed, boolean notify) {

        this.speed = speed;
        float progress;

        if(volumeSlider != null) {
            float gap = Math.abs(speed - 1.0f);
            if (gap <= 0.01f) {
                progress = 0.25f;
            } else {
                float lower;
                float higher;
                if (speed < 1.0f) {
                    lower = 0.25f;
                    higher = 1.0f;
                    speed = Math.max(lower, speed);
                } else {
                    lower = 1.0f;
                    higher = 3.0f;
                    speed = Math.min(higher, speed);
                }

                float ratio = (speed - lower)/(higher - lower);
                // slower speeds fill the first quarter, faster ones the rest
                progress = speed < 1.0f ? 0.25f * ratio : 0.25f + ratio*0.75f;
            }
            volumeSlider.setProgress(progress);
        }

        // The label uses the unclamped speed with two decimals, so 1.5 appears as "1.50 X" after
        // the tempo title.
        String title = getContext().getString(R.string.tempo);

        title += ": " + String.format("%.2f X", this.speed);
        tempoText.setText(title);

        if (notify && this.listener != null) {
            this.listener.onSetByIndex(this.speed);
        }
    }

    public void setListener(SpeedListener listener) {
        this.listener = listener;
    }

    public void setSpeed(float speed) {
        this.updateSpeed(speed, false);
    }
}
