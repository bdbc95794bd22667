/*
 * A force-single-channel switch with a left or right channel choice, restored from the
 * "MicSimulatorEnable" and "SimulatorType" preferences. The enable flag picks the group's tint and
 * whether both radio buttons are enabled. The switch's listener gets both colors so it can retint
 * the group. Changes to the channel choice go to a CheckedChangeHandler, and once a listener is
 * set, notifyStatusChanged tells other components through a broadcast.
 */
package com.midatia.ezaudiocut_mt_android.ui.momitor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;

import app.importaudio.CheckedChangeHandler;
import app.monitor.controls.MonitorCallback;
import app.monitor.controls.MicSimulatorToggleListener;
import app.monitor.controls.GainChangeListener;

import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMSwitchTitleView;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;
import com.midatia.ezaudiocut_mt_android_cn.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public class RMMicSimilatorView extends LinearLayout {

    public RadioButton leftChannelRadio;
    public RadioButton rightChannelRadio;
    public SegmentedGroup channelGroup;
    public RMSwitchTitleView forceSingleChannelSwitch;

    public MonitorCallback listener;

    public RMMicSimilatorView(Context context) {
        super(context);
        initView(context);
    }

    public RMMicSimilatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RMMicSimilatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public RMMicSimilatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {

        LayoutInflater.from(context).inflate(R.layout.view_mic_similator, this, true);

        forceSingleChannelSwitch = findViewById(R.id.micSimulatorSwitch);
        forceSingleChannelSwitch.titleView.setText(R.string.force_use_single_channel);

        channelGroup = findViewById(R.id.micSimulatorGroupID);
        leftChannelRadio = findViewById(R.id.micSimulatorLLID);
        rightChannelRadio = findViewById(R.id.micSimulatorRRID);

        SharedPreferences prefs = (SharedPreferences) PresetSettings.instance.prefs;
        boolean isSimulatorEnabled = prefs.getBoolean("MicSimulatorEnable", false);
        int colorID = ContextCompat.getColor(getContext(), R.color.coloriOSBlue);
        int colorIDDisable = ContextCompat.getColor(getContext(),R.color.coloriOSBlue_Disable);
        // Enabled uses the blue and disabled the faded blue, matching the switch's starting state
        // set below.
        int tintColor = isSimulatorEnabled ? colorID : colorIDDisable;

        channelGroup.setTintColor(tintColor);

        // The switch is checked before its listener is attached, so restoring the saved state does
        // not run the toggle listener.
        forceSingleChannelSwitch.switchView.setChecked(isSimulatorEnabled);
        forceSingleChannelSwitch.switchView.setOnCheckedChangeListener(new MicSimulatorToggleListener(this, colorID, colorIDDisable));

        int simulatorType = prefs.getInt("SimulatorType", 0);
        // Only 1 selects the right channel; 0, a missing value or any other number selects left.
        int selectedRadioId = simulatorType == 1 ? R.id.micSimulatorRRID : R.id.micSimulatorLLID;

        // The radios follow the enable flag, so with the simulator off the user cannot change the
        // channel.
        leftChannelRadio.setEnabled(isSimulatorEnabled);
        rightChannelRadio.setEnabled(isSimulatorEnabled);

        channelGroup.check(selectedRadioId);

        // Attached after check, so restoring the saved selection does not reach the handler.
        channelGroup.setOnCheckedChangeListener(new CheckedChangeHandler(1, this));
    }


    /**
     * Broadcasts "MIC_SIMULTOR_STATUS_CHANGE" through the monitor view's context. It does nothing
     * without a listener. The listener must be a GainChangeListener, or the cast throws.
     */
    public final void notifyStatusChanged() {
        if (listener != null) {
            SharedPreferences prefs = (SharedPreferences) PresetSettings.instance.prefs;
            boolean isSimulatorEnabled = prefs.getBoolean("MicSimulatorEnable", false);
            int simulatorType = prefs.getInt("SimulatorType", 0);

            // The broadcast goes through the monitor view's context rather than this view's.
            View monitorView = ((GainChangeListener) listener).monitorView;
            Intent mIntent = new Intent("MIC_SIMULTOR_STATUS_CHANGE");

            monitorView.getContext().sendBroadcast(mIntent);
        }
    }

    public void setLisener(MonitorCallback listerner) {
        this.listener = listerner;
    }


}
