/*
 * Receives EQ and reverb settings from effect dialogs and applies them to one track's volume/pan
 * info, identified by index. A null info disables that effect. A non-null info stores its
 * parameters and enables the effect. Calls are ignored when no project is open. After each change
 * the MTTrackControl held in the AnimatorState's target is notified and its filter list redrawn.
 */
package app.bravinix;

import animation.AnimatorState;
import app.effect.EqSettingListener;
import app.effect.ReverbSettingListener;
import app.project.OpenedProjectManager;
import com.midatia.core.RMFilter.RMEQFilterInfo;
import com.midatia.core.RMFilter.RMReverbFilterInfo;
import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;

public final class FilterApplyCallback implements EqSettingListener, ReverbSettingListener {
   public final int index;
   public final AnimatorState trackHolder;
   public final RMVolPanInfo volPanInfo;
   
   public FilterApplyCallback(AnimatorState holder, RMVolPanInfo info, int index) {
      this.volPanInfo = info;
      this.index = index;
      this.trackHolder = holder;
   }
   
   @Override
   public void applyReverb(RMReverbFilterInfo info) {
      EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
      OpenedProjectManager engine = app.mainEngine;
      if(engine.getProject() == null) {
         return;
      }

      RMVolPanInfo volPan = this.volPanInfo;
      int trackIndex = this.index;
      if(info == null) {
         volPan.setReverbEnable(trackIndex, false);
      } else {
    	  // Reverb parameters are stored before the effect is enabled.
    	  volPan.setReverbParm(trackIndex, info);
          this.volPanInfo.setReverbEnable(this.index, true);
      }

      ((MTTrackControl)this.trackHolder.target).notifyEffectSettingChanged();
      ((MTTrackControl)this.trackHolder.target).filterView.refreshAdapter();
   }

   @Override
   public void applyEq(RMEQFilterInfo info) {
	   EZAudioCutMTAPP app = EZAudioCutMTAPP.instance;
       OpenedProjectManager engine = app.mainEngine;
       if(engine.getProject() == null) {
          return;
       }
      RMVolPanInfo volPan = this.volPanInfo;
      int trackIndex = this.index;
      if(info == null) {
         
         volPan.setEQEnable(trackIndex, false);
      } else {
         // For EQ the order is reversed: the effect is enabled first, then its parameters are set.
         volPan.setEQEnable(trackIndex, true);
         this.volPanInfo.setEQParm(this.index, info);
      }

      ((MTTrackControl)this.trackHolder.target).notifyEffectSettingChanged();
      ((MTTrackControl)this.trackHolder.target).filterView.refreshAdapter();
   }
}
