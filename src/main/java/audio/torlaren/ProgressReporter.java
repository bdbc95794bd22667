/*
 * Combines progress from parallel tasks: each reporter scales its value into its own slot of a
 * shared array, then sums the first count slots and sends that sum plus 0.6 to the listener.
 */
package audio.torlaren;

import separation.SeparationListener;

public final class ProgressReporter {
   public final float[] buffer;
   public final int index;
   public final float scale;
   public final int count;
   public final SeparationListener listener;

   public ProgressReporter(float[] buffer, int index, float scale, int count, SeparationListener listener) {
      this.buffer = buffer;
      this.index = index;
      this.scale = scale;
      this.count = count;
      this.listener = listener;
   }

   public final void report(float progress) {
      progress *= this.scale;
      this.buffer[this.index] = progress;
      float total = 0.0F;

      // Example: with two slots holding 0.1 and 0.2 after scaling, the total is 0.3 and the
      // listener receives 0.9.
      for(int i = 0; i < this.count; ++i) {
         total += this.buffer[i];
      }

      // Merging progress starts after the 60% used by separation
      this.listener.updateProgress(total + 0.6F);
   }
}
