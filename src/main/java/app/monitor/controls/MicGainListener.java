package app.monitor.controls;

import android.content.Intent;
import android.content.SharedPreferences;

import app.audioprocess.AppHelper;

import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMonitorView;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;

import listeners.VolumeChangeListener;

/**
 * The monitor's mic gain slider: stores the gain in dB ("micphoneGainDB", committed before the
 * broadcast), shows it after the label prefix and tells the record service.
 */
public final class MicGainListener implements VolumeChangeListener {
    public final RMMonitorView monitor;
    public final String label;

    public MicGainListener(RMMonitorView monitor, String label) {
        this.monitor = monitor;
        this.label = label;
    }

    @Override
    public void onVolumeChanged(int stage, float progress) {
        float gainDb = AppHelper.volumeToDb(progress);
        ((SharedPreferences) PresetSettings.instance.prefs).edit().putFloat("micphoneGainDB", gainDb).commit();
        monitor.micSettingView.micMonitorView.volumeSlider.titleView.setText(label.concat(RMMonitorView.formatGainDb(gainDb)));
        monitor.getContext().sendBroadcast(new Intent("MIC_GAIN_VALUE_CHANGE"));
    }
}
