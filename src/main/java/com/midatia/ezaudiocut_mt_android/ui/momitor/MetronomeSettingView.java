/*
 * Inflates the metronome settings layout into this scroll view and labels its rows: two switches,
 * three detail cells for speed, beat type and sound, and a volume slider. Every constructor runs
 * initView. The fields stay public because other views write into them, as
 * RMMetronomeBPMView.setBPM does with rateSetting's detail text.
 */
package com.midatia.ezaudiocut_mt_android.ui.momitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ScrollView;

import com.midatia.ezaudiocut_mt_android.ui.common.DetailInfoCellView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMSwitchTitleView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMVolGainTitleSliderView;
import com.midatia.ezaudiocut_mt_android_cn.R;

public class MetronomeSettingView extends ScrollView {

    public RMSwitchTitleView enableMetronomeSwitch;
    public RMSwitchTitleView enableMetronomeOnlyRecSwitch;
    public DetailInfoCellView rateSetting;
    public DetailInfoCellView beatSetting;
    public DetailInfoCellView beatSoundSetting;
    public RMVolGainTitleSliderView volumeSlider;

    public MetronomeSettingView(Context context) {
        super(context);
        initView(context);
    }

    public MetronomeSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MetronomeSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public MetronomeSettingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
        // Attaching to this view makes the layout's views children of the ScrollView, which allows
        // only one direct child, so the layout needs a single root. findViewById below then
        // searches that subtree.
        LayoutInflater.from(context).inflate(R.layout.view_metronome_setting, this, true);

        enableMetronomeSwitch = findViewById(R.id.enableMetronID);
        enableMetronomeSwitch.titleView.setText(R.string.enable_metronome);
        enableMetronomeOnlyRecSwitch = findViewById(R.id.enableMetronOnlyRecID);
        enableMetronomeOnlyRecSwitch.titleView.setText(R.string.enable_metronome_only_rec);

        rateSetting = findViewById(R.id.rateSettingID);
        rateSetting.titleView.setText(R.string.metronome_speed);
        // Initial text only; RMMetronomeBPMView.setBPM overwrites it with the stored speed
        // whenever that view has a listener.
        rateSetting.detailView.setText("160");

        beatSetting = findViewById(R.id.beatSettingID);
        beatSetting.titleView.setText(R.string.metronome_beat_type);
        // Fixed starting text, as is the sound cell's below; neither is read from saved settings
        // here.
        beatSetting.detailView.setText("4/4");

        beatSoundSetting = findViewById(R.id.beatSoundSettingID);
        beatSoundSetting.titleView.setText(R.string.metronome_type);
        beatSoundSetting.detailView.setText("声音8");

        volumeSlider = findViewById(R.id.seekBarID);
        volumeSlider.titleView.setText(R.string.metronome_volume);
    }
}
