/*
 * Applies relative drag steps from a BPM slider to the metronome BPM view and refreshes its text.
 */
package app.monitor.controls;

import com.midatia.ezaudiocut_mt_android.ui.momitor.RMMetronomeBPMView;

import controls.BpmSliderListener;

public final class MetronomeBpmStepper implements BpmSliderListener {
   public final RMMetronomeBPMView view;

    public MetronomeBpmStepper(RMMetronomeBPMView view) {
      this.view = view;
   }

    @Override
    public void onDrag(int step) {
      RMMetronomeBPMView bpmView = this.view;
      // step is added to the current tempo, so bpm 120 with step -3 calls setBPM(117).
      bpmView.setBPM(bpmView.bpm + step);
      bpmView.updateBpmText();
   }
}
