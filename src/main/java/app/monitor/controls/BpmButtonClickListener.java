/*
 * Steps the metronome tempo by one per click: direction 0 lowers bpm by 1 and any other value
 * raises it by 1. The BPM text is then refreshed from the view.
 */
package app.monitor.controls;

import android.view.View;

import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMetronomeBPMView;

public final class BpmButtonClickListener implements android.view.View.OnClickListener {
   public final int direction;
   public final RMMetronomeBPMView view;

     public BpmButtonClickListener(RMMetronomeBPMView view, int direction) {
      this.direction = direction;
      this.view = view;
   }

    @Override
    public final void onClick(View clicked) {
      RMMetronomeBPMView bpmView;
      switch(this.direction) {
      case 0:
         bpmView = this.view;
         // The text is updated after setBPM, so it shows whatever value the view now holds.
         bpmView.setBPM(bpmView.bpm - 1);
         bpmView.updateBpmText();
         break;

      default:
         bpmView = this.view;
         bpmView.setBPM(bpmView.bpm + 1);
         bpmView.updateBpmText();
      }

   }
}
