/*
 * Runs a source-separation pass over PCM audio through RMTorlaren, and later merges two PCM
 * outputs into one AAC file. separate streams the input in fixed slices, reports progress through
 * SeparationCallback, and ends by calling onComplete, deleting the initial segment files when the
 * pass fails. mergeAndEncode copies a window of input B around each slice boundary into input A,
 * then encodes the patched A to AAC while also writing it through RMEny. Both methods check the
 * volatile cancelled flag on each step, so another thread can stop them.
 */
package audio.torlaren;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.midatia.core.RMEny;
import com.midatia.core.RMPCMFileWriter;
import com.midatia.core.rmaudio.RMAudioFileEx;
import com.midatia.ezaudiocut_mt_android.torlaren.RMTorlaren;

import app.recorder.AacEncoder;
import app.recorder.EncoderConfig;
import separation.SeparationListener;
import app.serial.types.PathUtils;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

public final class Separator {
   public static final ThreadGroup THREAD_GROUP = new ThreadGroup("TorlarenThreadFactoryGroup");
   /**
    * Set from another thread to stop both loops; volatile so the running thread sees the change
    * without locking.
    */
   public volatile boolean cancelled;

   /**
    * Deletes each existing file in paths; a null array or null entries are skipped and failed
    * deletions are ignored.
    */
   public static void deleteFiles(String[] paths) {
      if (paths != null) {
         for (String path : paths) {
            if (path != null) {
               File file = new File(path);
               if (file.exists()) {
                  file.delete();
               }
            }
         }
      }
   }

   /**
    * Reports low memory when the system says so or when available memory is under a threshold that
    * is higher for 64-bit processes; with no ActivityManager it returns false.
    */
   public static boolean isMemoryLow(Context context) {
      ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      if (activityManager == null) {
         return false;
      } else {
         ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
         activityManager.getMemoryInfo(memoryInfo);
         long threshold;
         // 1610612736 bytes is 1.5 GiB and 734003200 bytes is 700 MiB.
         if (android.os.Process.is64Bit()) {
            threshold = 1610612736L;
         } else {
            threshold = 734003200L;
         }

         return memoryInfo.lowMemory || memoryInfo.availMem < threshold;
      }
   }

   /**
    * Returns outputPath on success, or null when the encoder can't prepare, RMEny's sample-rate
    * setup fails, or a cancel stops the encode loop.
    */
   public final String mergeAndEncode(String inputA, String inputB, String outputPath, ProgressReporter reporter) {
      // The same 450560-frame slice size that separate pushes, so the boundaries here line up with
      // that pass's slices.
      long sliceSamples = 450560;
      RMPCMFileWriter writerA = new RMPCMFileWriter(2, inputA);
      RMPCMFileWriter writerB = new RMPCMFileWriter(2, inputB);
      long lenA;
      // With a zero native handle lenA stays 0, so both loops are skipped.
      if (writerA.nativeHandle != 0) {
         lenA = writerA.PCMFileLen(writerA.nativeHandle);
      } else {
         lenA = 0L;
      }

      if (writerB.nativeHandle != 0) {
         writerB.PCMFileLen(writerB.nativeHandle);
      }

      // Each frame is 4 bytes, so one slice is 1802240 bytes.
      long bytesPerSample = 4;
      long sliceBytes = sliceSamples * bytesPerSample;
      // The patch window is 176400 bytes, 44100 frames, centred on each boundary by starting 88200
      // bytes before it.
      byte[] buffer = new byte[176400];
      float lastProgress = 0.0F;
      long position = sliceBytes;
      int slice = 1;
      boolean stop = false;

      // Copy the overlapping region around each slice boundary from B into A
      while (position < lenA && !stop) {
         // For slice 1 the window starts at 1802240 - 88200 = 1714040 bytes; near the end of A the
         // length shrinks to what remains.
         long offset = slice * sliceSamples * bytesPerSample - 88200;
         int length = (int) Math.min(176400, lenA - offset);
         writerB.seek(offset);
         Arrays.fill(buffer, (byte) 0);
         int readed = writerB.readData(buffer, length);
         // A read of 22050 frames or fewer, half the window or less, ends the patching, so a short
         // tail is not copied.
         if (readed / 4 <= 22050) {
            break;
         }

         writerA.seek(offset);
         if (writerA.nativeHandle != 0) {
            writerA.PCMWriteFileData(writerA.nativeHandle, buffer, 0, readed);
         }

         slice++;
         position = slice * sliceBytes;
         // Patching covers the first 0.1 of the reporter's range; a position at half of lenA gives
         // 0.05.
         float progress = Math.min(0.1F, (float) position / lenA * 0.1F);
         // Reports only after a change of more than 0.001, which limits listener calls.
         if (Math.abs(progress - lastProgress) > 0.001) {
            reporter.report(progress);
            lastProgress = progress;
         }

         if (cancelled) {
            stop = true;
         }
      }

      // B is only read for patching, so it is closed before encoding starts.
      writerB.close();
      EncoderConfig config = new EncoderConfig();
      config.sampleRate = 44100;
      config.channels = 2;
      config.bitRate = 256000;
      AacEncoder encoder = new AacEncoder(outputPath, config, 4);
      boolean success;
      if (!encoder.prepare()) {
         writerA.close();
         success = false;
      } else {
         // Rewinds A so the whole patched file is encoded from the start.
         writerA.seek(0L);
         byte[] block = new byte[4096];
         RMEny eny = new RMEny(outputPath, 2);
         if (eny.applySampleRate()) {
            long written = 0L;

            // Blocks are zeroed before each read, so a short final read encodes silence past the
            // data instead of stale bytes. Progress runs from 0.1 to 1.0; half of lenA written
            // gives 0.55.
            while (written < lenA && !stop) {
               Arrays.fill(block, (byte) 0);
               writerA.readData(block, 4096);
               encoder.write(0, block, 4096);
               eny.writeData(block, 0, 4096, 2);
               written += 4096;
               float progress = (float) written / lenA * 0.9F + 0.1F;
               if (Math.abs(progress - lastProgress) > 0.001) {
                  reporter.report(progress);
                  lastProgress = progress;
               }

               if (cancelled) {
                  stop = true;
               }
            }

            encoder.release();
            eny.close();
            writerA.close();
            // Success only when the loop reached the end of A without a cancel.
            success = !stop;
         } else {
            eny.close();
            encoder.release();
            writerA.close();
            success = false;
         }
      }

      if (success) {
         return outputPath;
      } else {
         return null;
      }
   }

   /**
    * Pushes the whole file to RMTorlaren in slices of 450560 frames. The second pass first pushes
    * a half slice of 225280 frames, so its boundaries fall mid-slice of the first pass, as
    * mergeAndEncode expects. After an OutOfMemoryError or RuntimeException, onComplete is still
    * reached.
    */
   public final void separate(Context context, RMAudioFileEx audioFile, boolean firstPass, String outputDir, SeparationCallback callback) {
      // Starts from frame 0 whatever position earlier use left.
      audioFile.seekToFrame(0L);
      // The Gen1_ and Gen2_ prefixes keep the two passes' output files apart.
      String prefix = PathUtils.concat(outputDir, "/", firstPass ? "Gen1_" : "Gen2_");
      long halfSliceSamples = 225280;
      RMTorlaren splitter = null;
      String[] initSegs = null;
      String[] results = null;
      String[] outputSegs = null;
      boolean memoryFailure = false;
      boolean success = false;
      boolean finished = false;

      try {
         long totalSamples = audioFile.totalSample();
         splitter = new RMTorlaren(context, prefix);
         // The callback learns whether a GPU delegate was created before any audio is read.
         callback.onReady(splitter.gpuDelegate != null);
         SeparationListener session = splitter.session;
         // Keeps the segment paths as they stand just after construction; these are the files
         // deleted if the pass fails.
         String[] arr = new String[((ArrayList) session.segmentPaths).size()];

         for (int i = 0; i < arr.length; i++) {
            arr[i] = (String) ((ArrayList) session.segmentPaths).get(i);
         }

         initSegs = arr;
         // 1843200 bytes is 460800 frames: a full 450560-frame slice plus 10240 frames, the size
         // of the 40960-byte read buffer.
         ByteBuffer pcmBuffer = ByteBuffer.allocateDirect(1843200);
         ((Buffer) pcmBuffer).clear();
         byte[] buffer = new byte[40960];
         float lastProgress = 0.0F;
         boolean firstHalf = true;
         boolean pushFailed = false;
         long readSamples = 0L;

         while (readSamples < totalSamples && !cancelled) {
            int readSampleCount = audioFile.readPCMBuffer(buffer, 2048);
            if (readSampleCount > 0) {
               // Each sample frame takes 4 bytes
               pcmBuffer.put(buffer, 0, readSampleCount * 4);
               int pushedSample = pcmBuffer.position() / 4;
               if (!firstPass && firstHalf) {
                  // The second pass starts with a half slice so its slices overlap the first pass
                  if (pushedSample >= halfSliceSamples) {
                     Log.e("RMTorlarenProcess", "Push to 1st Half Slice" + pushedSample);
                     if (!splitter.separatePcm16(pcmBuffer)) {
                        // Copies the splitter's failed flag to tell a memory failure apart from
                        // other push failures.
                        memoryFailure = splitter.failed;
                        pushFailed = true;
                        break;
                     }

                     firstHalf = false;
                  }
               } else if (pushedSample >= 450560) {
                  Log.e("RMTorlarenProcess", "Push to Hole Slice" + pushedSample);
                  int beforePush = pcmBuffer.position();
                  if (!splitter.separatePcm16(pcmBuffer)) {
                     memoryFailure = splitter.failed;
                     pushFailed = true;
                     break;
                  }

                  Log.e("RMTorlarenProcess Push after", "Push before" + beforePush + "Push End" + pcmBuffer.position());
               }

               readSamples += readSampleCount;
               // Read fraction from 0 to 1; 1000000 of 4000000 frames gives 0.25.
               float currentProgress = (float) readSamples / totalSamples;
               if (Math.abs(currentProgress - lastProgress) > 0.001) {
                  callback.onProgress(currentProgress);
                  lastProgress = currentProgress;
               }
            } else if (readSampleCount == -1) {
               break;
            }
         }

         // Flush the remaining samples
         if (cancelled || pushFailed || !splitter.separatePcm16(pcmBuffer)) {
            memoryFailure = memoryFailure || splitter.failed;
         } else {
            // Outputs and segment paths are read only after the final flush succeeded.
            results = splitter.session.collectOutputs();
            session = splitter.session;
            arr = new String[((ArrayList) session.segmentPaths).size()];

            for (int i = 0; i < arr.length; i++) {
               arr[i] = (String) ((ArrayList) session.segmentPaths).get(i);
            }

            outputSegs = arr;
            success = true;
         }

         // Reached only if the try block ran to the end, so the finally block releases resources
         // only after an exception and the code below handles the normal exit.
         finished = true;
      } catch (OutOfMemoryError e) {
         memoryFailure = true;
         Log.e("RMTorlarenProcess", "Out of memory while preparing AI input", e);
      } catch (RuntimeException e) {
         Log.e("RMTorlarenProcess", "AI extraction failed", e);
      } finally {
         if (!finished && splitter != null) {
            try {
               // After an exception, writers are closed and cleared before release, and any
               // failure here is logged rather than thrown.
               for (RMPCMFileWriter writer : splitter.session.writers) {
                  writer.close();
               }

               splitter.session.writers.clear();
               splitter.release();
            } catch (OutOfMemoryError | RuntimeException e) {
               if (!memoryFailure) {
                  memoryFailure = e instanceof OutOfMemoryError;
               }

               Log.e("RMTorlarenProcess", "Failed to release separation resources", e);
            }
         }
      }

      if (finished) {
         try {
            if (success) {
               // closeAll is used only for a successful pass; a failed one closes writers and
               // releases instead.
               splitter.closeAll();
            } else {
               for (RMPCMFileWriter writer : splitter.session.writers) {
                  writer.close();
               }

               splitter.session.writers.clear();
               splitter.release();
            }
         } catch (OutOfMemoryError | RuntimeException e) {
            if (!memoryFailure) {
               memoryFailure = e instanceof OutOfMemoryError;
            }

            Log.e("RMTorlarenProcess", "Failed to release separation resources", e);
            // A failure while closing turns a successful pass into a failed one.
            success = false;
         }
      }

      // On failure the initial segment files are deleted and no paths are passed on.
      if (!success) {
         deleteFiles(initSegs);
         results = null;
         outputSegs = null;
      }

      callback.onComplete(success, outputSegs, results);
   }
}
