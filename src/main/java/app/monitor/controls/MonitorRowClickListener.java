/*
 * Opens a sub-page on the monitor's navigation stack for the tapped row. Row 0 pushes the
 * metronome sound chooser, row 1 the beat picker, and any other row the BPM view. Each page also
 * gets its title set. The beat picker is filled from stored preferences, and invalid stored values
 * are reset before the page opens.
 */
package app.monitor.controls;

import android.content.SharedPreferences;
import android.view.View;

import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMetronemeBeatPickerView;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMetronomeBPMView;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMetronomeSoundChooseView;
import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMonitorView;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;
import com.midatia.ezaudiocut_mt_android_cn.R;

public final class MonitorRowClickListener implements android.view.View.OnClickListener {
   public final int rowType;
   public final RMMonitorView monitor;

     public MonitorRowClickListener(RMMonitorView monitor, int rowType) {
      this.rowType = rowType;
      this.monitor = monitor;
   }

    @Override
    public final void onClick(View clicked) {
      RMMonitorView monitorView = this.monitor;
      switch(this.rowType) {
      case 0: {
         RMMetronomeSoundChooseView soundView = new RMMetronomeSoundChooseView(monitorView.getContext());
         monitorView.getNavView().pushView(soundView);
         monitorView.getNavView().setTitleText(monitorView.getContext().getString(R.string.metronome_type));
         // The sound chooser reports changes through a GainChangeListener, which saves them as
         // MetronomeGainDB and broadcasts METRONOME_GAIN_CHANGE.
         soundView.setOnSoundChangeListener(new GainChangeListener(monitorView));
         return;
      }

      case 1: {
         int beatCount = 4;
         Integer defaultType = 4;
         // Both settings default to 4 when their keys are absent.
         int storedBeatCount = ((SharedPreferences) PresetSettings.instance.prefs).getInt("MetronoTypeB", 4);
         int storedBeatValue = ((SharedPreferences) PresetSettings.instance.prefs).getInt("MetronoTypeC", 4);
         // Only counts from 1 to 16 are accepted; anything else is reset through
         // setMetronomeType(4) and the picker shows the initial 4.
         if (storedBeatCount > 0 && storedBeatCount <= 16) {
            beatCount = storedBeatCount;
         } else {
            PresetSettings.instance.setMetronomeType(defaultType);
         }

         Integer[] beatValues = RMMetronemeBeatPickerView.BEAT_VALUES;
         int valueIndex = 0;

         // Linear search over the first five BEAT_VALUES entries for the stored value, ending with
         // its position or -1 when no entry matches.
         while(true) {
            if (valueIndex >= 5) {
               valueIndex = -1;
               break;
            }

            if (beatValues[valueIndex].intValue() == storedBeatValue) {
               break;
            }

            ++valueIndex;
         }

         // An unmatched stored value makes the code call setMetronomeType(4) and select picker
         // index 2.
         if (valueIndex == -1) {
            PresetSettings.instance.setMetronomeType(defaultType);
            valueIndex = 2;
         }

         RMMetronemeBeatPickerView pickerView = new RMMetronemeBeatPickerView(monitorView.getContext());
         pickerView.beatCountPicker.setValue(beatCount);
         pickerView.beatValuePicker.setValue(valueIndex);
         // The pickers get their listeners after their starting values are set. Mode 0 handles the
         // beat count picker and mode 1 the beat value picker.
         pickerView.beatCountPicker.setOnValueChangedListener(new BeatPickerChangeListener(monitorView, 0));
         pickerView.beatValuePicker.setOnValueChangedListener(new BeatPickerChangeListener(monitorView, 1));
         monitorView.getNavView().pushView(pickerView);
         monitorView.getNavView().setTitleText(monitorView.getContext().getString(R.string.metronome_beat_type));
         return;
      }

      default: {
         RMMetronomeBPMView bpmView = new RMMetronomeBPMView(monitorView.getContext());
         monitorView.getNavView().pushView(bpmView);
         monitorView.getNavView().setTitleText(monitorView.getContext().getString(R.string.metronome_speed));
         bpmView.setListerner(new GainChangeListener(monitorView));
         return;
      }
      }

   }
}
