/*
 * Runs one call to Separator.separate on a worker thread: it opens the input file and routes
 * results through a SeparationPassCallback tagged with this pass's index, sharing flags, progress
 * buffer and result arrays with the other pass's task. Start and end times are taken from
 * elapsedRealtimeNanos so the caller can time each pass. The file is closed and the latch counted
 * down in finally, so a thread waiting on the latch is released even when opening or separating
 * throws.
 */
package audio.torlaren;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.midatia.core.rmaudio.RMAudioFileEx;

import callbacks.SeparationPassCallback;
import separation.SeparationListener;

import java.util.concurrent.CountDownLatch;

/**
 * Runs one separation pass. Mode 0 is the first pass; any other mode is
 * the second pass. Each pass writes only its own slot (0 or 1) of the timestamp arrays, so both
 * tasks can share those arrays.
 */
public final class TorlarenTask implements Runnable {
   public final int mode;
   /**
    * Start times in nanoseconds; index 0 for the first pass, 1 for the second.
    */
   public final long[] timestamps;
   public final String inputPath;
   public final Context context;
   public final String outputDir;
   /**
    * Passed unchanged to the pass callback.
    */
   public final Object sharedState;
   public final boolean[] flags;
   public final SeparationListener listener;
   public final float[] progressBuffer;
   public final String[][] resultsA;
   public final String[][] resultsB;
   /**
    * End times in nanoseconds, same indexing as timestamps.
    */
   public final long[] endTimestamps;
   /**
    * Counted down once per run, whatever the outcome.
    */
   public final CountDownLatch latch;
   public final Separator separator;

   public TorlarenTask(Separator separator, long[] timestamps, String inputPath, Context context, String outputDir,
                       Object sharedState, boolean[] flags, SeparationListener listener, float[] progressBuffer, String[][] resultsA, String[][] resultsB, long[] endTimestamps, CountDownLatch latch, int mode) {
      this.mode = mode;
      this.timestamps = timestamps;
      this.inputPath = inputPath;
      this.context = context;
      this.outputDir = outputDir;
      this.sharedState = sharedState;
      this.flags = flags;
      this.listener = listener;
      this.progressBuffer = progressBuffer;
      this.resultsA = resultsA;
      this.resultsB = resultsB;
      this.endTimestamps = endTimestamps;
      this.latch = latch;
      this.separator = separator;
   }

   @Override
   public final void run() {
      switch(this.mode) {
      case 0: {
         // Taken before the file opens, so the measured time includes opening.
         this.timestamps[0] = SystemClock.elapsedRealtimeNanos();
         RMAudioFileEx audioFile = null;
         try {
            audioFile = new RMAudioFileEx(this.inputPath);
            // Index 0 and firstPass true give this pass the Gen1_ prefix and its own callback
            // slot.
            this.separator.separate(this.context, audioFile, true, this.outputDir, new SeparationPassCallback(0, this.sharedState, this.flags, this.listener, this.progressBuffer, this.resultsA, this.resultsB));
         } catch (OutOfMemoryError | RuntimeException e) {
            Log.e("RMTorlarenProcess", "First separation task failed", e);
         } finally {
            // audioFile is null only if the constructor threw, and then there is nothing to close.
            if (audioFile != null) {
               audioFile.closeFile();
            }

            // Set in finally, so an end time exists even after a failure.
            this.endTimestamps[0] = SystemClock.elapsedRealtimeNanos();
            this.latch.countDown();
         }
         return;
      }
      default: {
         // Any mode other than 0 uses slot 1, and firstPass false gives the half-slice offset and
         // the Gen2_ prefix.
         this.timestamps[1] = SystemClock.elapsedRealtimeNanos();
         RMAudioFileEx audioFile = null;
         try {
            audioFile = new RMAudioFileEx(this.inputPath);
            this.separator.separate(this.context, audioFile, false, this.outputDir, new SeparationPassCallback(1, this.sharedState, this.flags, this.listener, this.progressBuffer, this.resultsA, this.resultsB));
         } catch (OutOfMemoryError | RuntimeException e) {
            Log.e("RMTorlarenProcess", "Second separation task failed", e);
         } finally {
            if (audioFile != null) {
               audioFile.closeFile();
            }

            // Recorded before the countdown, so a thread woken by the latch can read both end
            // times.
            this.endTimestamps[1] = SystemClock.elapsedRealtimeNanos();
            this.latch.countDown();
         }
         return;
      }
      }
   }
}
