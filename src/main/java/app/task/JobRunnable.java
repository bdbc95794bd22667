package app.task;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;

import app.audioprocess.ClipProcessDelegate;
import app.encoder.CallbackTarget;
import app.importaudio.RoutedCallback;
import app.importaudio.StorageScanTask;
import app.listeners.ClipOpenRequest;
import app.permission.ExportJob;
import app.project.ProjectOpenManager;

import com.midatia.core.RMRecordInfo.RecordResult;
import com.midatia.core.RMRecordInfo.RecordSession;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.storage.StorageCleanupActivity;
import com.midatia.ezaudiocut_mt_android.ui.audioprovider.AudioSaveAsActivity;
import com.midatia.ezaudiocut_mt_android.ui.cliplist.ClipListFragment;
import com.midatia.ezaudiocut_mt_android.ui.common.RecordRecoveryController;
import com.midatia.ezaudiocut_mt_android.ui.setting.BuyVipActivity;

import dialogs.AlertHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import storage.StorageUsage;

/**
 * An app Runnable: kind selects the job, and a, b and c carry the objects it works on, of the types
 * that kind casts them to.
 */
public final class JobRunnable implements Runnable {
    public final int kind;
    public final Object a;
    public final Object b;
    public final Object c;

    public JobRunnable(Object a, Object b, Object c, int kind) {
        this.kind = kind;
        this.a = a;
        this.b = b;
        this.c = c;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                RecordSession session = (RecordSession) a;
                RecordRecoveryController controller = (RecordRecoveryController) b;
                // A controller that was released or replaced meanwhile no longer gets the result.
                if (session.listener == controller) {
                    controller.onRecoveryResult((RecordResult) c);
                }
                return;
            }
            case 2: {
                BuyVipActivity activity = (BuyVipActivity) a;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    AlertHelper.showAlert(activity, (String) b, (String) c);
                }
                return;
            }
            case 5:
                ((StorageScanTask) c).zipClips((ExportJob) a, (ArrayList) b);
                return;
            case 6: {
                StorageScanTask task = (StorageScanTask) a;
                int count = 0;
                long bytes = 0L;
                // Each file's size is counted only when its delete succeeds.
                for (Object item : (ArrayList) b) {
                    File file = (File) item;
                    long length = file.length();
                    if (file.delete()) {
                        count++;
                        bytes += length;
                    }
                }
                ((Handler) task.handler).post(new DispatchTask((RoutedCallback) c, 11, new StorageUsage(count, bytes)));
                ((ExecutorService) task.executor).shutdown();
                return;
            }
            case 7: {
                StorageScanTask task = (StorageScanTask) a;
                StorageCleanupActivity activity = (StorageCleanupActivity) ((CallbackTarget) b).target;
                // A cancelled scan or a closed screen takes no more files.
                if (((AtomicBoolean) task.cancelled).get() || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                for (Object item : (ArrayList) c) {
                    activity.items.add(item);
                    activity.temporaryBytes += ((File) item).length();
                }
                return;
            }
            case 8: {
                AudioSaveAsActivity activity = (AudioSaveAsActivity) a;
                boolean copied;
                try (InputStream in = new FileInputStream((String) b);
                     OutputStream out = activity.getContentResolver().openOutputStream((Uri) c)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                    copied = true;
                } catch (Exception e) {
                    copied = false;
                }
                final boolean succeeded = copied;
                // The counts and the next entry are handled on the main thread.
                activity.runOnUiThread(() -> {
                    if (succeeded) {
                        activity.successCount++;
                    } else {
                        activity.failureCount++;
                    }
                    activity.index++;
                    activity.copyStarted = false;
                    activity.openSaveDialog();
                });
                return;
            }
            case 9: {
                // Runs only while the delegate still has this activity alive.
                if (((ClipProcessDelegate) a).getActivity() == (Activity) b) {
                    ((Runnable) c).run();
                }
                return;
            }
            case 10:
                // A new project is created off the main thread; the clip list then opens it in
                // the editor with the audio file (b) and mark name (c), both possibly null.
                ProjectOpenManager.instance.open(new ClipOpenRequest(true, new RMClipListModel(), (String) b, (String) c));
                return;
            default:
                return;
        }
    }
}
