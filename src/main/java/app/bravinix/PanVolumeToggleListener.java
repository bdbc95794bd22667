/*
 * Click handler for the all-tracks buttons. Mode 0 clears solo on every track and then flips the
 * all-mute flag. Any other mode clears all-mute if it is set and then flips all-solo. Either way,
 * the control is told the pan status changed and is refreshed; nothing happens when no volume/pan
 * info exists.
 */
package app.bravinix;

import android.view.View;

import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;

public final class PanVolumeToggleListener implements View.OnClickListener {
   public final int mode;
   public final MTTrackControl trackControl;

   public PanVolumeToggleListener(MTTrackControl control, int mode) {
      this.mode = mode;
      this.trackControl = control;
   }
   
   @Override
   public final void onClick(View view) {
      MTTrackControl control;
      RMVolPanInfo info;
      switch(this.mode) {
      case 0:
    	  control = this.trackControl;
    	  info = EZAudioCutMTAPP.instance.mainEngine.getVolPanInfo();
    	  if(info != null) {
    		  info.setAllSolo(false);
    	      info.setAllMute(!info.isAllMute());
    	      control.notifyPanStatusChanged();
    	      control.refreshTrack();
    	  }
    	  
    	  break;
      default:
    	  control = this.trackControl;
    	  info = EZAudioCutMTAPP.instance.mainEngine.getVolPanInfo();
    	  if(info != null) {
    	      if(info.isAllMute()) {
    	    	  info.setAllMute(false);
    	      }
    	
    	      info.setAllSolo(!info.isAllSolo());
    	      control.notifyPanStatusChanged();
    	      control.refreshTrack();
    	  }
    	  
      }
   }
}
