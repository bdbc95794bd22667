/*
 * Inflates the mic settings page into this scroll view and gathers its parts: a time slider, a
 * loop-play switch, and the nested MicMonitorView and RMMicSimilatorView. Each of the nested views
 * inflates and labels its own content in its constructor.
 */
package com.midatia.ezaudiocut_mt_android.ui.momitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ScrollView;

import com.midatia.ezaudiocut_mt_android.ui.common.RMTimeMSSlider;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMSwitchTitleView;
import com.midatia.ezaudiocut_mt_android_cn.R;

public class MicSettingView extends ScrollView {

    public RMTimeMSSlider systemTimeSlider;
    public RMSwitchTitleView loopPlaySwitch;
    public MicMonitorView micMonitorView;
    public RMMicSimilatorView micSimulatorView;

    public MicSettingView(Context context) {
        super(context);
        initView(context);
    }

    public MicSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MicSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public MicSettingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
        // The layout must have one root, since a ScrollView takes a single direct child.
        LayoutInflater.from(context).inflate(R.layout.view_mic_setting, this, true);

        systemTimeSlider = findViewById(R.id.sysTimeMSID);

        loopPlaySwitch = findViewById(R.id.enableLoopPlayID);
        loopPlaySwitch.titleView.setText(R.string.enable_loop_play);

        // Inflation has already run these children's constructors, so their own fields are ready
        // to use here.
        micMonitorView = findViewById(R.id.micMonitorViewID);
        micSimulatorView = findViewById(R.id.micSimulaterID);
    }
}
