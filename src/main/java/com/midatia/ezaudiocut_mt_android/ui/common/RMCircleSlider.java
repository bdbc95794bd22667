/*
 * Shows a volume level as a circular progress ring plus a text label with the matching decibel
 * value. The ring's scale runs 0–100, but only 0–75 represents the 0–1 range: setProgress scales
 * by 75 and getProgress divides by 75, and both clamp at the ends. The label text comes from the
 * application's volume-to-dB helpers, applied to the clamped 0–1 value.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;

import com.midatia.ezaudiocut_mt_android_cn.R;

import app.audioprocess.AppHelper;

public class RMCircleSlider extends RelativeLayout {
    public CircleProgressView progressView;
    public TextView valueText;

    public RMCircleSlider(Context context){
        super(context);
        initViews(context);
    }
    public RMCircleSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
    public RMCircleSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public RMCircleSlider(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }
    public final void initViews(Context context) {
        // 使用LayoutInflater将布局文件加载到视图层次结构中
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.slider_rmcircle, this, true);

        // 找到CircleProgressView和TextView实例
        progressView = findViewById(R.id.progressID);
        valueText = findViewById(R.id.textID);
        // The ring starts at 10. The label stays unset until setProgress is first called.
        progressView.setValue(10);
        progressView.setMinValueAllowed(0);
        progressView.setMaxValue(100);
    }
    /**
     * The ring value is truncated to an int before scaling, so results come in steps of 1/75. For
     * example, ring value 37.9 becomes 37, which gives 0.4933. Ring values above 75 return 1.0,
     * and negative ones return 0.
     */
    public float getProgress() {
        int progress = (int) progressView.getCurrentValue();
        if (progress < 0) {
            return 0;
        }
        if (progress > 75) {
            return 1.0f;
        }
        return progress/(float)75;
    }
    public void setProgress(float progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 1.0f) {
            progress = 1.0f;
        }
        // Truncation means 0.5 becomes 37 (37.5 cut down), so a set-then-get round trip returns
        // 0.4933. The dB label uses the untruncated clamped progress.
        int value = (int)(progress*75);
        progressView.setValue(value);
        float volume = AppHelper.volumeToDb(progress);
        String dbText = AppHelper.formatDb(volume);
        valueText.setText(dbText);
    }
    @Override
    public final void onDraw(Canvas canvas){
        super.onDraw(canvas);
    }
}
