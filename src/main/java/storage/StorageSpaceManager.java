/*
 * Reads free and total space of the app's external files directory with StatFs and sorts it into a
 * status. requestInfo serves a result younger than 10 seconds straight from cachedInfo on the main
 * thread. Otherwise it queues the callback in pending under lock and submits a query job to a
 * single-thread executor, with at most one submission while initialized stays set. A single
 * app-wide instance is created lazily from the application context.
 */
package storage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.os.SystemClock;
import android.util.Log;

import com.midatia.core.RMRecordInfo.NamedThreadFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.task.DispatchTask;
import app.tasks.TaskRunnable;
import app.tasks.KindRunnable;

public final class StorageSpaceManager {
   /**
    * Age in milliseconds up to which a non-forced request reuses cachedInfo.
    */
   private static final long CACHE_TTL_MS = 10000L;
   /**
    * 2 GiB; free space below this gives status 3.
    */
   private static final long BLOCKING_THRESHOLD_BYTES = 2147483648L;
   /**
    * 5 GiB; free space below this, but at least 2 GiB, gives status 2.
    */
   private static final long WARNING_THRESHOLD_BYTES = 5368709120L;
   /**
    * volatile so the double-checked lock in getInstance publishes a fully built instance.
    */
   public static volatile StorageSpaceManager instance;
   public final Context context;
   public final ExecutorService executor;
   public final Handler mainHandler = new Handler(Looper.getMainLooper());
   public final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();
   public final Object lock = new Object();
   public final ArrayList pending = new ArrayList();
   public boolean initialized;
   public boolean listening;
   public volatile ActionResult cachedInfo;
   public final TaskRunnable refresher;

   public StorageSpaceManager(Context context) {
      // Starts as status 4 with timestamp 0. requestInfo only reuses a timestamp above zero, so
      // the first request always queries.
      this.cachedInfo = new ActionResult(4, -1L, -1L, 0L);
      this.refresher = new TaskRunnable(3, this);
      this.context = context;
      this.executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(4));
   }

   public static StorageSpaceManager getInstance(Context context) {
      if (instance == null) {
         synchronized(StorageSpaceManager.class) {
            if (instance == null) {
               // Only the application context is kept, so the singleton does not hold on to the
               // first caller's activity.
               instance = new StorageSpaceManager(context.getApplicationContext());
            }
         }
      }

      return instance;
   }

   // Status 1: enough space, 2: low, 3: too low to edit, 4: unknown.
   public final ActionResult queryInfo() {
      long now = SystemClock.elapsedRealtime();
      File dir = this.context.getExternalFilesDir((String)null);
      if (dir == null) {
         // getExternalFilesDir returns null when shared storage is unavailable; that gives status
         // 4 with -1 sizes.
         return new ActionResult(4, -1L, -1L, now);
      } else {
         int status;
         try {
            StatFs fs = new StatFs(dir.getAbsolutePath());
            long availableBytes = fs.getAvailableBytes();
            long totalBytes = fs.getTotalBytes();
            // Checked in order: 3 GiB free gives status 2, 6 GiB gives status 1, 1 GiB gives
            // status 3.
            if (availableBytes < 0L) {
               status = 4;
            } else if (availableBytes < BLOCKING_THRESHOLD_BYTES) {
               status = 3;
            } else if (availableBytes < WARNING_THRESHOLD_BYTES) {
               status = 2;
            } else {
               status = 1;
            }

            return new ActionResult(status, availableBytes, totalBytes, now);
         } catch (SecurityException | IllegalArgumentException e) {
            Log.e("StorageSpaceManager", "Unable to read storage statistics for " + dir, e);
            return new ActionResult(4, -1L, -1L, now);
         }
      }
   }

   public final void requestInfo(boolean force, StorageInfoCallback callback) {
      ActionResult info = this.cachedInfo;
      if (!force) {
         long timestamp = info.timestamp;
         // A recent result is delivered without querying again.
         if (timestamp > 0L && SystemClock.elapsedRealtime() - timestamp <= CACHE_TTL_MS) {
            if (callback != null) {
               this.mainHandler.post(new DispatchTask(callback, 14, info));
            }

            return;
         }
      }

      synchronized(this.lock) {
         if (callback != null) {
            // Added under the lock, so a request arriving while a job is already submitted joins
            // the same pending list.
            this.pending.add(callback);
         }

         // While initialized is set a job has already been submitted, so this caller only waits in
         // pending.
         if (this.initialized) {
            return;
         }

         this.initialized = true;
      }

      // Submitted outside the lock; the flag set above keeps concurrent callers from submitting a
      // second job.
      this.executor.execute(new KindRunnable(17, this));
   }
}
