/*
 * Handles the mic simulator switch. It stores the state under MicSimulatorEnable and enables or
 * disables the left and right channel radios to match. It also tints the channel group with one of
 * the two colours given at construction, then notifies the view.
 */
package app.monitor.controls;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.task.PrefsUtil;

import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMicSimilatorView;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;

public final class MicSimulatorToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener {
   public final int enabledTint;
   public final int disabledTint;
   public final RMMicSimilatorView view;

     public MicSimulatorToggleListener(RMMicSimilatorView view, int enabledTint, int disabledTint) {
      this.enabledTint = enabledTint;
      this.disabledTint = disabledTint;
      this.view = view;
   }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
      PrefsUtil.commitBoolean((SharedPreferences) PresetSettings.instance.prefs, "MicSimulatorEnable", checked);
      RMMicSimilatorView simulatorView = this.view;
      simulatorView.leftChannelRadio.setEnabled(checked);
      simulatorView.rightChannelRadio.setEnabled(checked);
      // A checked switch uses enabledTint and an unchecked one uses disabledTint, so the group's
      // colour follows the radios' enabled state.
      int tint = checked ? this.enabledTint : this.disabledTint;
      simulatorView.channelGroup.setTintColor(tint);
      // Notification comes last, after the preference, radios and tint already reflect the new
      // state.
      simulatorView.notifyStatusChanged();
   }
}
