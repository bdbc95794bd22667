/*
 * Inflates the mic monitor layout into this linear layout and keeps references to its title,
 * volume slider, monitor device switch and left and right level meters, so the owner can drive
 * them. Only the switch's title is set here; the title text, slider value and meter levels are
 * left to the layout or to callers.
 */
package com.midatia.ezaudiocut_mt_android.ui.momitor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMSwitchTitleView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMVUMeter;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMVolGainTitleSliderView;
import com.midatia.ezaudiocut_mt_android_cn.R;

public class MicMonitorView extends LinearLayout {
    public TextView titleView;
    public RMVolGainTitleSliderView volumeSlider;
    public RMSwitchTitleView monitorDeviceSwitch;
    public RMVUMeter leftMeter;
    public RMVUMeter rightMeter;

    public MicMonitorView(Context context) {
        super(context);
        initView(context);
    }

    public MicMonitorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MicMonitorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public MicMonitorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
        // Each constructor calls this after super, so the child views exist before any caller
        // touches the public fields.
        LayoutInflater.from(context).inflate(R.layout.view_mic_monitor, this, true);

        titleView = findViewById(R.id.titleID);
        volumeSlider = findViewById(R.id.seekBarID);

        monitorDeviceSwitch = findViewById(R.id.switchViewID);
        monitorDeviceSwitch.titleView.setText(R.string.monitor_device);

        TextView monitorDetailView = findViewById(R.id.monitorDetailID);

        // Kept as separate fields so each side's meter can be updated on its own.
        leftMeter = findViewById(R.id.leftVUID);
        rightMeter = findViewById(R.id.rightVUID);
    }
}
