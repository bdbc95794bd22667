/*
 * Reacts to changes in the two pickers of the metronome beat picker. Mode 0 passes the new beat
 * count to setMetronomeType. Any other mode maps the picker index through BEAT_VALUES and stores
 * the result under MetronoTypeC. Both modes broadcast METRONOME_BEAT_CHANGE and redraw the
 * monitor's beat signature, and they do nothing when the value did not change.
 */
package app.monitor.controls;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.NumberPicker;

import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMetronemeBeatPickerView;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMonitorView;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;

public final class BeatPickerChangeListener implements android.widget.NumberPicker.OnValueChangeListener {
   public final int mode;
   public final RMMonitorView monitor;

      public BeatPickerChangeListener(RMMonitorView monitor, int mode) {
      this.mode = mode;
      this.monitor = monitor;
   }

    @Override
    public final void onValueChange(NumberPicker picker, int oldValue, int newValue) {
      RMMonitorView monitorView = this.monitor;
      switch(this.mode) {
      case 0:
         if (oldValue != newValue) {
            Log.e("new BeatB Value", (new Integer(newValue)).toString());
            PresetSettings.instance.setMetronomeType(newValue);
            Intent intent = new Intent("METRONOME_BEAT_CHANGE");
            monitorView.getContext().sendBroadcast(intent);
            monitorView.updateBeatSignature();
         }
         break;

      default:
         if (oldValue != newValue) {
            // newValue is an index into BEAT_VALUES, not the value itself, so the stored number is
            // the array entry at that position.
            Integer beatValue = RMMetronemeBeatPickerView.BEAT_VALUES[newValue];
            SharedPreferences.Editor editor = ((SharedPreferences) PresetSettings.instance.prefs).edit();
            editor.putInt("MetronoTypeC", beatValue);
            // commit writes synchronously, so the new value is in the preferences before the
            // broadcast goes out.
            editor.commit();
            Intent intent = new Intent("METRONOME_BEAT_CHANGE");
            monitorView.getContext().sendBroadcast(intent);
            monitorView.updateBeatSignature();
         }
      }

   }
}
