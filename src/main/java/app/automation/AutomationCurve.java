/*
 * Holds one of two kinds of state in the same five untyped fields. In kind 1, built by the
 * five-argument constructor, it applies delay-filter edits from a settings view to one track's
 * volume/pan info and then refreshes that track's control. In seek mode it keeps a cursor over an
 * array of volume points. seek finds the pair of points around a position, reusing the last pair
 * when the position moves forward. It also records whether either point of that pair has a volume
 * other than 100.
 */
package app.automation;

import android.view.View;
import android.widget.FrameLayout;

import com.midatia.core.RMFilter.RMDelayFilterInfo;
import com.midatia.core.RMVPModelInfo;
import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMDelaySettingView;

import filters.SettingDelegate;


/** Shared holder whose untyped fields carry different data depending on {@code kind}. */
public final class AutomationCurve implements SettingDelegate {
    /**
     * kind 1 holds delay-filter state for one track; seek walks the volume points kept in
     * slopes.
     */
    public final int kind;
   /**
    * In seek mode, source and points hold the start and end points of the current segment, index
    * is the array position of points, slopes is the point array, and slots holds the Boolean
    * result.
    */
   public Object source;
   public int index;
   public Object points;
   public Object slopes;
   public Object slots;

    public AutomationCurve(int kind) {
      this.kind = kind;
   }

    /**
     * source is the volume/pan info, index the delay filter slot, points the container, slopes the
     * settings view, and slots the track control that shows the result.
     */
    public AutomationCurve(MTTrackControl seekBar, RMVolPanInfo volPanInfo, int filterIndex, FrameLayout container, RMDelaySettingView settingView) {
      // Delegating with 1 marks the instance as delay-filter state, so the casts in the delegate
      // callbacks below match the objects stored here.
      this(1);
      this.source = volPanInfo;
      this.index = filterIndex;
      this.points = container;
      this.slopes = settingView;
      this.slots = seekBar;
   }

    @Override
    public void onDelayInfoChanged(RMDelayFilterInfo info) {
      // The edit is only applied while the engine has an open project; otherwise the change is
      // dropped and nothing is refreshed.
      if (EZAudioCutMTAPP.instance.mainEngine.getProject() != null) {
         ((RMVolPanInfo)this.source).setDelayParm(this.index, info);
         ((MTTrackControl)this.slots).notifyEffectSettingChanged();
         ((MTTrackControl)this.slots).filterView.refreshAdapter();
      }
   }

    public void seek(long position) {
      RMVPModelInfo[] models = (RMVPModelInfo[])this.slopes;
      // An array that is null or has fewer than two points skips the lookup and falls through to
      // the reset below.
      if (models != null && models.length >= 2) {
         RMVPModelInfo current = (RMVPModelInfo)this.source;
         // The forward path needs an earlier seek (index above 0, points set) and a position not
         // before the cached start point. Seeking backwards always reruns the binary search.
         if (current != null && this.points != null && this.index > 0 && position >= current.lPos) {
            // move forward from the cached segment
            while(this.index < ((RMVPModelInfo[])this.slopes).length - 1 && position > ((RMVPModelInfo)this.points).lPos) {
               this.source = this.points;
               this.points = ((RMVPModelInfo[])this.slopes)[++this.index];
            }
         } else {
            // Binary search over indices 1 to length-1 for the first point whose lPos is at least
            // position; if none is, low ends at the last index. Example: lPos values 0,100,200,300
            // and position 150 give mid 2 (high=2), then mid 1 (low=2), so the segment is points 1
            // to 2.
            int high = models.length - 1;
            int low = 1;

            while(low < high) {
               int mid = (high - low) / 2 + low;
               if (((RMVPModelInfo[])this.slopes)[mid].lPos < position) {
                  low = mid + 1;
               } else {
                  high = mid;
               }
            }

            this.index = low;
            this.source = ((RMVPModelInfo[])this.slopes)[low - 1];
            this.points = ((RMVPModelInfo[])this.slopes)[low];
         }

         // The flag is true when either end of the segment is at a volume other than 100.
         if (((RMVPModelInfo)this.source).sVolume != 100 || ((RMVPModelInfo)this.points).sVolume != 100) {
            this.slots = true;
         } else {
            this.slots = false;
         }
         return;
      }

      // With no usable points the cursor is cleared: index -1 also makes the next seek take the
      // search path.
      this.source = null;
      this.points = null;
      this.index = -1;
      this.slots = Boolean.FALSE;
   }

     @Override
     public void setEnabledState(boolean enabled) {
      // Same project guard as onDelayInfoChanged; without a project the enable flag is left
      // unchanged.
      if (EZAudioCutMTAPP.instance.mainEngine.getProject() != null) {
         ((RMVolPanInfo)this.source).setDelayEnable(this.index, enabled);
         ((MTTrackControl)this.slots).notifyEffectSettingChanged();
         ((MTTrackControl)this.slots).filterView.refreshAdapter();
      }
   }

     /**
      * Removes the settings view first, then hides the container.
      */
     @Override
     public void hide() {
      ((FrameLayout)this.points).removeView((RMDelaySettingView)this.slopes);
      ((FrameLayout)this.points).setVisibility(View.GONE);
   }
}
