package importer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Imports shared project zips one after another on its own thread (DispatchTask kind 22) and
 * reports to the registered ImportListeners on the main thread: the pending count while imports
 * run (ViewUpdateRunnable kind 1, DispatchTask kind 23) and each result (DispatchTask kind 24).
 */
public final class ImportController {
    public final Object context;
    public final Object handler;
    public final Object executor;
    public final Object listeners;
    public final Object pending;
    public final Object nextRequestId;

    public ImportController(Context context) {
        this.context = context.getApplicationContext();
        this.handler = new Handler(Looper.getMainLooper());
        this.executor = Executors.newSingleThreadExecutor();
        this.listeners = new CopyOnWriteArraySet();
        this.pending = new AtomicInteger(0);
        this.nextRequestId = new AtomicLong(1L);
    }

    public static ImportController create(Context context) {
        return new ImportController(context);
    }

    /** Deletes a file or a whole directory tree; null is ignored, failures are logged. */
    public static void deleteDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        deleteFile(dir);
    }

    public static void deleteFile(File file) {
        if (file != null && file.exists() && !file.delete()) {
            Log.w("RMProjectImport", "Unable to delete " + file.getAbsolutePath());
        }
    }

    /** Removes a temporary work directory with everything left in it. */
    public static void cleanupDirectory(File dir) {
        deleteDirectory(dir);
    }
}
