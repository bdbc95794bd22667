/*
 * Persists the loop-play switch. Kind 0 stores the checked state under isMTLoopPlay, and every
 * other kind ignores the change.
 */
package app.monitor.controls;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.task.PrefsUtil;

import com.midatia.ezaudiocut_mt_android.ui.setting.LoginActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;

public final class LoopCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    public final int kind;

    public LoopCheckListener(int kind) {
         this.kind = kind;
      }

    /**
     * The activity is not stored; kind 2 falls into the default branch, so this listener takes no
     * action.
     */
    public LoopCheckListener(LoginActivity activity) {
         this.kind = 2;
      }

    private void handleUncheck(CompoundButton button, boolean checked) {
   }

    private void handleCheck(CompoundButton button, boolean checked) {
   }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
      switch(this.kind) {
      case 0:
         PrefsUtil.commitBoolean((SharedPreferences) PresetSettings.instance.prefs, "isMTLoopPlay", checked);
         return;
      default:
         return;
      }

   }
}
