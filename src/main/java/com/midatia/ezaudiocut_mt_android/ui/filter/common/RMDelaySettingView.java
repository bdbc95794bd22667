/*
 * Panel for editing a delay effect, with close, reset and power buttons and seek bars for delay
 * time, feedback, wet gain and dry gain. Each constructor fills defaultInfo and delayInfo from
 * RMVolPanInfo.getDefaultDelayInfo and then calls initView to wire the controls. All seek bars
 * share one TaggedHolder listener and are told apart by Integer tags 0–3. The buttons use
 * IndexedClickListener indices 0–2. setDelayInfo copies values into delayInfo and redraws the
 * bars; setDelayEnable updates the power label and tint.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import app.core.TaggedHolder;

import com.midatia.core.RMFilter.RMDelayFilterInfo;
import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.ui.common.Detail_SeekBar;
import com.midatia.ezaudiocut_mt_android.ui.common.RMTitleImageBtn;
import com.midatia.ezaudiocut_mt_android_cn.R;

import filters.IndexedClickListener;
import filters.SettingDelegate;

public class RMDelaySettingView extends FrameLayout {
    public ImageButton closeButton;
    public Detail_SeekBar delayTimeSeekBar;
    public Detail_SeekBar dryGainSeekBar;
    public Detail_SeekBar feedbackSeekBar;
    public RMTitleImageBtn powerButton;
    public RMTitleImageBtn resetButton;
    public Detail_SeekBar wetGainSeekBar;

    public final RMDelayFilterInfo defaultInfo;

    /**
     * The reference is final, so setDelayInfo copies values into this object instead of replacing
     * it, and any holder of the reference sees the update.
     */
    public final RMDelayFilterInfo delayInfo;
    public SettingDelegate delegate;
    public boolean delayEnabled = false;

    public RMDelaySettingView(Context context) {
        super(context);
        defaultInfo = RMVolPanInfo.getDefaultDelayInfo();
        delayInfo = RMVolPanInfo.getDefaultDelayInfo();
        initView(context);
    }

    public RMDelaySettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultInfo = RMVolPanInfo.getDefaultDelayInfo();
        delayInfo = RMVolPanInfo.getDefaultDelayInfo();
        initView(context);
    }

    public RMDelaySettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultInfo = RMVolPanInfo.getDefaultDelayInfo();
        delayInfo = RMVolPanInfo.getDefaultDelayInfo();
        initView(context);
    }

    public RMDelaySettingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        defaultInfo = RMVolPanInfo.getDefaultDelayInfo();
        delayInfo = RMVolPanInfo.getDefaultDelayInfo();
        initView(context);
    }

    public final void initView(Context context) {
        // 加载布局
        LayoutInflater.from(context).inflate(R.layout.view_filter_setting_delay, this, true);
        // A single listener serves all four seek bars; the tags set below (0 delay, 1 feedback, 2
        // wet, 3 dry) identify which bar moved.
        TaggedHolder listener = new TaggedHolder(23, this);

        this.closeButton = findViewById(R.id.closeID);
        this.closeButton.setOnClickListener(new IndexedClickListener(this, 0));
        this.resetButton = findViewById(R.id.resetID);
        this.resetButton.imageBtn.setImageResource(R.drawable.reset);
        this.resetButton.titleView.setText(R.string.reset);
        this.resetButton.setOnClickListener(new IndexedClickListener(this, 1));
        this.powerButton = findViewById(R.id.onID);
        this.powerButton.imageBtn.setImageResource(R.drawable.power_on);
        // The label starts as power_off to match delayEnabled being false; the tint is set only
        // once updatePowerState runs.
        this.powerButton.titleView.setText(R.string.power_off);
        this.powerButton.setOnClickListener(new IndexedClickListener(this, 2));

        this.delayTimeSeekBar = findViewById(R.id.delayTimeID);
        this.delayTimeSeekBar.seekBar.setShowZeroMark(false);
        this.delayTimeSeekBar.detailView.setText(R.string.delay);
        // The ranges are 0–2000 ms for delay, −100 to 100 for feedback, and 0–100 for wet and dry
        // gain.
        this.delayTimeSeekBar.titleView.setText("2000ms");
        this.delayTimeSeekBar.seekBar.setMaxValue(2000.0f);
        this.delayTimeSeekBar.seekBar.setMinValue(0.0f);
        this.delayTimeSeekBar.seekBar.setListenor(listener);
        this.delayTimeSeekBar.seekBar.setTag(Integer.valueOf(0));
        // Only the delay bar turns off snapping to zero.
        this.delayTimeSeekBar.seekBar.setSnapToZero(false);

        this.feedbackSeekBar = findViewById(R.id.delayFeedBackID);
        this.feedbackSeekBar.seekBar.setShowZeroMark(false);
        this.feedbackSeekBar.detailView.setText(R.string.delay_feedback);
        this.feedbackSeekBar.titleView.setText("40");
        this.feedbackSeekBar.seekBar.setMaxValue(100.0f);
        this.feedbackSeekBar.seekBar.setMinValue(-100.0f);
        this.feedbackSeekBar.seekBar.setListenor(listener);
        this.feedbackSeekBar.seekBar.setTag(Integer.valueOf(1));

        this.wetGainSeekBar = findViewById(R.id.delayWetGain);
        this.wetGainSeekBar.seekBar.setShowZeroMark(false);
        this.wetGainSeekBar.detailView.setText(R.string.delay_wetgain);
        this.wetGainSeekBar.titleView.setText("40");
        this.wetGainSeekBar.seekBar.setMaxValue(100.0f);
        this.wetGainSeekBar.seekBar.setMinValue(0.0f);
        this.wetGainSeekBar.seekBar.setListenor(listener);
        this.wetGainSeekBar.seekBar.setTag(Integer.valueOf(2));

        this.dryGainSeekBar = findViewById(R.id.delayDryGain);
        this.dryGainSeekBar.seekBar.setShowZeroMark(false);
        this.dryGainSeekBar.detailView.setText(R.string.delay_drygain);
        this.dryGainSeekBar.titleView.setText("40");
        this.dryGainSeekBar.seekBar.setMaxValue(100.0f);
        this.dryGainSeekBar.seekBar.setMinValue(0.0f);
        this.dryGainSeekBar.seekBar.setListenor(listener);
        this.dryGainSeekBar.seekBar.setTag(Integer.valueOf(3));
    }

    public final void updateSeekBars() {
        RMDelayFilterInfo delayInfo = this.delayInfo;

        if (delayInfo == null) return;
        // The info stores fractions that are scaled for display. For example, delayLength 0.25
        // gives 500 ms, feedback −0.4 gives −40, and wetMix 0.4 gives 40.
        this.delayTimeSeekBar.setValueWithUnit("ms", delayInfo.delayLength * 2000.0f);
        this.feedbackSeekBar.setProgress(delayInfo.feedback * 100.0f);
        this.wetGainSeekBar.setProgress(delayInfo.wetMix * 100.0f);
        this.dryGainSeekBar.setProgress(delayInfo.dryMix * 100.0f);
    }

    /**
     * Enabled shows the power_on text with a green tint; disabled shows power_off with red.
     */
    public final void updatePowerState() {
        String text =
                (delayEnabled) ? getContext().getText(R.string.power_on).toString() :
                        getContext().getText(R.string.power_off).toString();

        ColorStateList stateList =
                (delayEnabled) ? getContext().getColorStateList(R.color.greenColor) :
                        getContext().getColorStateList(R.color.redColor);

        powerButton.titleView.setText(text);
        powerButton.imageBtn.setImageTintList(stateList);
    }

    public void setDelayEnable(boolean value) {
        delayEnabled = value;
        updatePowerState();
    }

    /**
     * A null info is ignored and the current values are kept; otherwise the values are copied and
     * the seek bars are refreshed.
     */
    public void setDelayInfo(RMDelayFilterInfo info) {
        if (info == null) {
            return;
        }
        delayInfo.copyValueFrom(info);
        updateSeekBars();
    }

    /**
     * Only stores the delegate; this class does not call it anywhere.
     */
    public void setDelegate(SettingDelegate delegate) {
        this.delegate = delegate;
    }
}
