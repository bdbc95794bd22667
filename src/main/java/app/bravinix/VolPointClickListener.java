/*
 * Popup click handler that deletes one volume point of a clip. Deletion is skipped while the
 * control is already in an operation. The delete call is bracketed by requestMode(8) and
 * clearMode(8). Layout is refreshed only when the project reports a removal.
 */
package app.bravinix;

import android.view.View;
import android.widget.PopupWindow;

import com.midatia.core.RMPrj;
import com.midatia.core.RMVolPointDisInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;

public final class VolPointClickListener implements View.OnClickListener {
   public final int trackIndex;
   public final PopupWindow popup;
   public final RMVolPointDisInfo pointInfo;
   public final MTTrackControl trackControl;
   public final int clipIndex;
   
   public VolPointClickListener(MTTrackControl control, int trackIndex, int clipIndex, RMVolPointDisInfo info, PopupWindow popup) {
      this.trackIndex = trackIndex;
      this.clipIndex = clipIndex;
      this.pointInfo = info;
      this.popup = popup;
      this.trackControl = control;
   }
   
   @Override
   public final void onClick(View view) {
      MTTrackControl control = this.trackControl;
      int trackIndex = this.trackIndex;
      int clipIndex = this.clipIndex;
      RMVolPointDisInfo info = this.pointInfo;
      RMPrj prj;
      if(!control.getInOperate()) {
         prj = EZAudioCutMTAPP.instance.mainEngine.getProject();
         if(prj != null) {
            control.requestMode(8);
            boolean removed = prj.deleteVolPoint(trackIndex, clipIndex, info.nVPIndex);
            control.clearMode(8);
            if(removed) {
               control.refreshLayout();
            }
         }
      }

      // The popup closes on every path, including when the delete was skipped.
      this.popup.dismiss();
   }
}
