/*
 * Converts a volume reported by a monitor sub-view into decibels through AppHelper, stores it as
 * MetronomeGainDB and broadcasts METRONOME_GAIN_CHANGE. The index argument is not used.
 */
package app.monitor.controls;

import android.content.Intent;
import android.content.SharedPreferences;

import app.audioprocess.AppHelper;

import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMonitorView;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;

public final class GainChangeListener implements MonitorCallback {
   public final RMMonitorView monitorView;

    public GainChangeListener(RMMonitorView monitor) {
      this.monitorView = monitor;
   }

     @Override
     public void onVolumeChanged(int index, float volume) {
      float gainDb = AppHelper.volumeToDb(volume);
      SharedPreferences.Editor editor = ((SharedPreferences) PresetSettings.instance.prefs).edit();
      editor.putFloat("MetronomeGainDB", gainDb);
      // commit writes synchronously, so receivers of the broadcast read the new gain.
      editor.commit();
      Intent intent = new Intent("METRONOME_GAIN_CHANGE");
      this.monitorView.getContext().sendBroadcast(intent);
   }
}
