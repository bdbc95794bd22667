package app.project;

import android.os.Handler;
import android.os.Looper;

import app.core.TaggedHolder;
import app.listeners.ClipOpenRequest;

import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.common.RecordRecoveryController;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Opens or creates one project at a time off the main thread. The result goes to the attached
 * holder (the clip list), or waits in pendingResult until a holder attaches again.
 */
public final class ProjectOpenManager {
    public static final ProjectOpenManager instance = new ProjectOpenManager();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Object lock = new Object();
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public boolean loading;
    public long requestId;
    public TaggedHolder holder;
    public RecordRecoveryController pendingResult;
    public ClipOpenRequest pendingRequest;

    /**
     * request.written creates the clip, otherwise it is opened. A request while another is loading
     * is dropped.
     */
    public final void open(ClipOpenRequest request) {
        TaggedHolder current;
        long id;
        synchronized (lock) {
            if (loading) {
                return;
            }
            loading = true;
            id = ++requestId;
            pendingRequest = request;
            pendingResult = null;
            current = holder;
        }
        if (current != null) {
            current.setLoading(true);
        }
        RMClipListModel model = (RMClipListModel) request.entry;
        executor.execute(new OpenProjectTask(this, request, model, model.getFileName(), id));
    }
}
