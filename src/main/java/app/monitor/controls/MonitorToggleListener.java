/*
 * A single check-change listener with four behaviours chosen by kind, with target cast to match.
 * Kind 0 turns mic monitoring output on or off, but only when an external audio device is present.
 * Kinds 1 and 2 store the two metronome flags and broadcast METRONOME_STATUS_CHANGE. Any other
 * kind updates a MuteDurationDialog's replace option and its labels.
 */
package app.monitor.controls;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import app.task.PrefsUtil;

import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMonitorView;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;
import com.midatia.ezaudiocut_mt_android_cn.R;

import app.melmeno.MuteDurationDialog;

public final class MonitorToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener {
   public final KeyEvent.Callback target;
   public final int kind;

     public MonitorToggleListener(KeyEvent.Callback target, int kind) {
      this.kind = kind;
      this.target = target;
   }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
      int currentKind = this.kind;
      KeyEvent.Callback callback = this.target;
      switch(currentKind) {
      case 0: {
         View view = (RMMonitorView)callback;
         // Turning monitoring on without an external audio device is refused. The box is
         // unchecked, a notice is shown, and false is stored instead of true.
         if (checked && !RMMonitorView.hasExternalAudioDevice(view.getContext())) {
            button.setChecked(false);
            Toast.makeText(view.getContext(), view.getContext().getString(R.string.monitor_notice), Toast.LENGTH_SHORT).show();
            checked = false;
         }

         SharedPreferences.Editor editor = ((SharedPreferences) PresetSettings.instance.prefs).edit();
         editor.putBoolean("isMicphoneOut", checked);
         // commit writes synchronously, so the stored flag is in place before
         // MIC_MONITOR_STATUS_CHANGE is sent.
         editor.commit();
         Intent intent = new Intent("MIC_MONITOR_STATUS_CHANGE");
         view.getContext().sendBroadcast(intent);
         return;
      }

      case 1: {
         PrefsUtil.commitBoolean((SharedPreferences) PresetSettings.instance.prefs, "isMetronomeEnable", checked);
         View view = (RMMonitorView)callback;
         Intent intent = new Intent("METRONOME_STATUS_CHANGE");
         view.getContext().sendBroadcast(intent);
         return;
      }

      case 2: {
         // Same broadcast as kind 1, so both metronome flags reach the same receivers.
         PrefsUtil.commitBoolean((SharedPreferences) PresetSettings.instance.prefs, "isMetronomeEnableOnlyRec", checked);
         View view = (RMMonitorView)callback;
         Intent intent = new Intent("METRONOME_STATUS_CHANGE");
         view.getContext().sendBroadcast(intent);
         return;
      }

      default: {
         MuteDurationDialog dialog = (MuteDurationDialog)callback;
         dialog.replaceChecked = checked;
         // The slider is dimmed to half opacity unless the checkbox is checked; in both cases it
         // is made non-clickable.
         float alpha = dialog.replaceCheckBox.isChecked() ? 1.0F : 0.5F;
         dialog.miniMuteSlider.setAlpha(alpha);
         dialog.miniMuteSlider.setClickable(false);
         // Both labels are redrawn with the dialog's current values once the replace state has
         // changed.
         dialog.updateReplaceLabel(dialog.miniMuteValue);
         dialog.updateRemoveMuteLabel(dialog.removeMuteValue);
         return;
      }
      }

   }
}
