package app.cliplist.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.fileutil.AppFileUtils;

import java.io.File;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Process-wide project copier: copies run one at a time on its own thread, and every clip list
 * registered in listeners is told the number of copies still running.
 */
public final class ProjectDuplicator {
    public static volatile ProjectDuplicator instance;
    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();
    public final AtomicInteger pending = new AtomicInteger();
    public final AtomicLong requestCounter = new AtomicLong();

    public ProjectDuplicator(Context context) {
        this.context = context;
    }

    /** Copies source's tree into target, which is created; false on the first failure. */
    public static boolean copyDirectory(File source, File target) {
        File[] children = source.listFiles();
        if (children == null || !target.mkdirs()) {
            return false;
        }
        for (File child : children) {
            File dest = new File(target, child.getName());
            boolean copied = child.isDirectory() ? copyDirectory(child, dest)
                    : AppFileUtils.copyFile(child.getPath(), dest.getPath());
            if (!copied) {
                return false;
            }
        }
        return true;
    }
}
