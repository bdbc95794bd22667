/*
 * Builds the monitor settings screen: a microphone panel and a metronome panel switched by a
 * segmented control, kept in step with values stored in PresetSettings preferences. initViews
 * inflates the layout, reads each stored setting and pushes it into its control, and only then
 * attaches that control's listener, so restoring saved values does not fire the handlers. Gains
 * are stored in dB and shown both as a slider position via AppHelper.dbToVolume and as text via
 * formatGainDb. updateBeatSignature and updateMetronomeVoice re-read preferences each time they
 * run, and the two setters rewrite the device title labels.
 */
package com.midatia.ezaudiocut_mt_android.ui.momitor;

import app.importaudio.CheckedChangeHandler;
import app.audioprocess.AppHelper;
import app.monitor.controls.GainChangeListener;
import app.monitor.controls.LoopCheckListener;
import app.monitor.controls.MicGainListener;
import app.monitor.controls.MonitorRowClickListener;
import app.monitor.controls.MonitorToggleListener;
import app.monitor.controls.SeekBarListener;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;


import com.midatia.ezaudiocut_mt_android.ui.common.DetailInfoCellView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMVolGainTitleSliderView;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;
import com.midatia.ezaudiocut_mt_android_cn.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public class RMMonitorView extends FrameLayout
{
    public MicSettingView micSettingView = null;
    public SegmentedGroup modeGroup;
    public MetronomeSettingView metronomeSettingView = null;

    public RMMonitorView(Context paramContext) {
        super(paramContext);
        initViews(paramContext);
    }

    public RMMonitorView(Context paramContext, AttributeSet attrs) {
        super(paramContext, attrs);
        initViews(paramContext);
    }

    public RMMonitorView(Context paramContext, AttributeSet attrs, int defStyle) {
        super(paramContext, attrs, defStyle);
        initViews(paramContext);
    }


    /**
     * Called by each constructor; every child lookup below depends on the inflate done first.
     */
    public final void initViews(Context paramContext) {
        LayoutInflater.from(paramContext).inflate(R.layout.view_monitor, this, true);
        this.modeGroup = findViewById(R.id.segmentedControl);
        this.micSettingView = findViewById(R.id.micViewID);
        this.metronomeSettingView = findViewById(R.id.metronViewID);
        // Saved tab index; values outside 0..2 fall back to 0. Only 1 picks the metronome tab and
        // swaps panel visibility, so 0 and 2 both open on the microphone tab with visibility as
        // the layout defines it.
        Integer localInteger = ((SharedPreferences) PresetSettings.instance.prefs).getInt("MTSettingIndex", 0);
        int i;
        if ((localInteger < 0) || (localInteger > 2))
            localInteger = Integer.valueOf(0);

        if (localInteger.intValue() == 1)
        {
            this.micSettingView.setVisibility(View.GONE);
            this.metronomeSettingView.setVisibility(View.VISIBLE);
            i = R.id.tempoSettingID;
        }else{
            i = R.id.micSettingID;
        }

        // The tab is checked before setOnCheckedChangeListener is attached, so this initial
        // selection is not reported to CheckedChangeHandler.
        this.modeGroup.check(i);
        SegmentedGroup localSegmentedGroup = this.modeGroup;
        localSegmentedGroup.setOnCheckedChangeListener(new CheckedChangeHandler(2, this));
        // Stored recording delay in milliseconds, default 0, set on the slider before its
        // SeekBarListener is attached.
        int j = ((SharedPreferences) PresetSettings.instance.prefs).getInt("DeviceRecSystemDelayMS", 0);
        this.micSettingView.systemTimeSlider.setMS(j);
        this.micSettingView.systemTimeSlider.setOnValueChange(new SeekBarListener(this, 0));
        boolean booleanValue = ((SharedPreferences) PresetSettings.instance.prefs).getBoolean("isMicphoneOut", false);
        // A saved "on" is forced to off when hasExternalAudioDevice finds no listed output type,
        // for example when only the built-in speaker is present.
        if (!hasExternalAudioDevice(getContext()))
            booleanValue = false;

        // setChecked runs before the listener is attached, so the restored state does not trigger
        // MonitorToggleListener.
        this.micSettingView.micMonitorView.monitorDeviceSwitch.switchView.setChecked(booleanValue);
        this.micSettingView.micMonitorView.monitorDeviceSwitch.switchView.setOnCheckedChangeListener(new MonitorToggleListener(this, 0));
        float floatValue = ((SharedPreferences) PresetSettings.instance.prefs).getFloat("micphoneGainDB", 0);
        // The stored gain is in dB; the slider takes the converted volume while the title shows
        // the dB figure, e.g. a stored 3.0 gives the title suffix " +3.0dB".
        float gain = AppHelper.dbToVolume(floatValue);
        String strInputDevice = getContext().getString(R.string.inputdevice) + ": ";
        this.micSettingView.micMonitorView.titleView.setText(strInputDevice);
        this.micSettingView.micMonitorView.volumeSlider.slider.setProgress(gain);
        String strInputGain = getContext().getString(R.string.inputgain) + ": ";
        RMVolGainTitleSliderView localLightnessSlider2 = this.micSettingView.micMonitorView.volumeSlider;
        String strFormat = formatGainDb(floatValue);
        String str2 = strInputGain.concat(strFormat);
        localLightnessSlider2.titleView.setText(str2);
        // MicGainListener receives the label prefix without the number.
        this.micSettingView.micMonitorView.volumeSlider.slider.setListener(new MicGainListener(this, strInputGain));
        String str6 = getContext().getString(R.string.monitor_device) + ": ";
        MicMonitorView localMonitorAudioTrackView = this.micSettingView.micMonitorView;
        localMonitorAudioTrackView.monitorDeviceSwitch.titleView.setTextSize(14.0F);
        localMonitorAudioTrackView.monitorDeviceSwitch.titleView.setText(str6);
        // Loop playback defaults to on when never saved, unlike the other switches here, which
        // default to off.
        boolean booleanValue1 = ((SharedPreferences) PresetSettings.instance.prefs).getBoolean("isMTLoopPlay", true);
        this.micSettingView.loopPlaySwitch.switchView.setChecked(booleanValue1);
        this.micSettingView.loopPlaySwitch.switchView.setOnCheckedChangeListener(new LoopCheckListener(0));
        // The simulator view and the metronome volume slider both get a GainChangeListener bound
        // to this view.
        this.micSettingView.micSimulatorView.setLisener(new GainChangeListener(this));
        boolean booleanValue2 = ((SharedPreferences) PresetSettings.instance.prefs).getBoolean("isMetronomeEnable", false);
        this.metronomeSettingView.enableMetronomeSwitch.switchView.setChecked(booleanValue2);
        // The three MonitorToggleListener instances share this view and differ only by index: 0
        // for the monitor-device switch, 1 for enabling the metronome, 2 for the record-only
        // switch.
        this.metronomeSettingView.enableMetronomeSwitch.switchView.setOnCheckedChangeListener(new MonitorToggleListener(this, 1));
        boolean booleanValue3 = ((SharedPreferences) PresetSettings.instance.prefs).getBoolean("isMetronomeEnableOnlyRec", false);
        this.metronomeSettingView.enableMetronomeOnlyRecSwitch.switchView.setChecked(booleanValue3);
        this.metronomeSettingView.enableMetronomeOnlyRecSwitch.switchView.setOnCheckedChangeListener(new MonitorToggleListener(this, 2));
        // Each metronome row gets its own MonitorRowClickListener index: 2 for rate, 0 for beat
        // sound, 1 for beat signature.
        this.metronomeSettingView.rateSetting.setOnClickListener(new MonitorRowClickListener(this, 2));
        this.metronomeSettingView.beatSoundSetting.setOnClickListener(new MonitorRowClickListener(this, 0));
        this.metronomeSettingView.beatSetting.setOnClickListener(new MonitorRowClickListener(this, 1));
        float floatValue2 = ((SharedPreferences) PresetSettings.instance.prefs).getFloat("MetronomeGainDB", 0.0F);
        float db2gain = AppHelper.dbToVolume(floatValue2);
        this.metronomeSettingView.volumeSlider.slider.setProgress(db2gain);
        this.metronomeSettingView.volumeSlider.slider.setListener(new GainChangeListener(this));
        // The rate row shows the BPM from PresetSettings as plain text, with no unit.
        String str8 = PresetSettings.instance.getMetronomeBpm().toString();
        this.metronomeSettingView.rateSetting.detailView.setText(str8);
        // The two detail rows are filled last, once every control has been looked up.
        updateBeatSignature();
        updateMetronomeVoice();
    }

    /**
     * Shows the stored beat signature as "B/C"; when neither key is saved, both default to 4,
     * giving "4/4".
     */
    public final void updateBeatSignature()
    {
        DetailInfoCellView localNumberSettingRowView2 = this.metronomeSettingView.beatSetting;
        Integer  metronoTypeB = ((SharedPreferences) PresetSettings.instance.prefs).getInt("MetronoTypeB", 4);
        Integer  metronoTypeC= ((SharedPreferences) PresetSettings.instance.prefs).getInt("MetronoTypeC", 4);
        String  str = new StringBuilder().append(metronoTypeB.toString()).append("/").append(metronoTypeC.toString()).toString();
        localNumberSettingRowView2.detailView.setText(str);
    }

    public final void updateMetronomeVoice()
    {
        DetailInfoCellView localNumberSettingRowView2 = this.metronomeSettingView.beatSoundSetting;
        // Stored metronome sound number, default 1; it is appended right after the localized label
        // with no separator, so the default shows as the label followed by "1".
        int millis = ((SharedPreferences) PresetSettings.instance.prefs).getInt("MetronomeType", 1);
        String str = new StringBuilder().append(getContext().getString(R.string.metronome_voice)).append(String.format("%d", new Object[] { Integer.valueOf(millis) })).toString();
        localNumberSettingRowView2.detailView.setText(str);
    }

    /**
     * Returns the dB text with a leading space and one decimal; non-negative values get an
     * explicit plus, e.g. 0 gives " +0.0dB" and -6.0 gives " -6.0dB", the minus coming from the
     * number itself. The default locale decides the decimal separator.
     */
    public static String formatGainDb(float paramFloat) {
        if (paramFloat >= 0)
            return String.format(" +%.1fdB", new Object[] { Float.valueOf(paramFloat) });
        else
            return String.format(" %.1fdB", new Object[] { Float.valueOf(paramFloat) });
    }

    // True when an output device of one of the listed external types is connected.
    public static boolean hasExternalAudioDevice(Context paramContext) {
        // The result is false if there is no AudioManager or no device type is in the list.
        AudioManager localAudioManager = (AudioManager)paramContext.getSystemService(Context.AUDIO_SERVICE);
        if (localAudioManager != null)
        {
            AudioDeviceInfo[] localAudioDeviceInfos = localAudioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            int j = localAudioDeviceInfos.length;
            int i = 0;
            while (i < j)
            {
                AudioDeviceInfo infos = localAudioDeviceInfos[i];
                int k = infos.getType();
                // Built-in speaker and earpiece are not among these types, so a device with
                // nothing attached yields false.
                if ((k == AudioDeviceInfo.TYPE_WIRED_HEADSET) || (k == AudioDeviceInfo.TYPE_WIRED_HEADPHONES) || (k == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) || (k == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) || (k == AudioDeviceInfo.TYPE_USB_HEADSET) || (k == AudioDeviceInfo.TYPE_USB_DEVICE) || (k == AudioDeviceInfo.TYPE_HDMI)
                        || (k == AudioDeviceInfo.TYPE_HDMI_ARC) || (k == AudioDeviceInfo.TYPE_IP) || (k == AudioDeviceInfo.TYPE_LINE_DIGITAL) || (k == AudioDeviceInfo.TYPE_LINE_ANALOG))
                    return true;

                i += 1;
            }

        }

        return false;
    }
    public MicSettingView getMicSettingView()
    {
        return micSettingView;
    }

    public MetronomeSettingView getMetronomeSettingView()
    {
        return metronomeSettingView;
    }
    /**
     * Returns the container that RMMonitorNavView.init set as this view's tag; it is null if no
     * tag was set, and a tag of another type throws ClassCastException.
     */
    public RMMonitorNavView getNavView()
    {
        RMMonitorNavView localRMMonitorNavView = (RMMonitorNavView)getTag();
        return localRMMonitorNavView;
    }

    /**
     * Rebuilds the "input device: " prefix on each call and replaces the whole label set in
     * initViews.
     */
    public void setMicDeviceName(String paramString) {
        String strDeviceName = getContext().getString(R.string.inputdevice) + ": ";
        this.micSettingView.micMonitorView.titleView.setText(strDeviceName + paramString);
    }

    /**
     * Same pattern for the monitor-device switch title, overwriting the label set in initViews.
     */
    public void setOutputDeviceName(String paramString) {
        String str = getContext().getString(R.string.monitor_device) + ": ";
        this.micSettingView.micMonitorView.monitorDeviceSwitch.titleView.setText(str + paramString);
    }
}
