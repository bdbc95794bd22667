/*
 * Runs one merge of two separation outputs on a worker thread at audio thread priority, handing
 * Separator.mergeAndEncode a ProgressReporter tied to this task's slot. The result goes into
 * successFlags[slot], and the shared latch is counted down in every exit path, so a thread waiting
 * on the latch can then read all slots' flags.
 */
package audio.torlaren;

import android.util.Log;

import separation.SeparationListener;

import java.util.concurrent.CountDownLatch;

public final class MergeTask implements Runnable {
   public final String inputA;
   public final String inputB;
   public final String outputPath;
   public final float[] weights;
   public final int slot;
   public final float ratio;
   public final int stemCount;
   public final SeparationListener listener;
   public final boolean[] successFlags;
   public final CountDownLatch latch;
   public final Separator separator;

   public MergeTask(Separator separator, String inputA, String inputB, String outputPath, float[] weights, int slot, float ratio, int stemCount, SeparationListener listener, boolean[] successFlags, CountDownLatch latch) {
      this.inputA = inputA;
      this.inputB = inputB;
      this.outputPath = outputPath;
      this.weights = weights;
      this.slot = slot;
      this.ratio = ratio;
      this.stemCount = stemCount;
      this.listener = listener;
      this.successFlags = successFlags;
      this.latch = latch;
      this.separator = separator;
   }

   @Override
   public final void run() {
      try {
         // Lower nice values get more CPU.
         android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
         String merged = this.separator.mergeAndEncode(this.inputA, this.inputB, this.outputPath, new ProgressReporter(this.weights, this.slot, this.ratio, this.stemCount, this.listener));
         // A returned path is not enough on its own, because mergeAndEncode can finish its loops
         // before a late cancel is seen, so cancelled is checked again here.
         this.successFlags[this.slot] = merged != null && !this.separator.cancelled;
      } catch (OutOfMemoryError | RuntimeException e) {
         // On failure this slot's flag is not written, so it keeps whatever value the array held
         // before.
         Log.e("RMTorlarenProcess", "Failed to merge separation output", e);
      } finally {
         // Counting down in finally means a merge that throws still releases whoever waits on the
         // latch.
         this.latch.countDown();
      }
   }
}
