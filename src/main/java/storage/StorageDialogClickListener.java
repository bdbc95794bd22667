/*
 * Dialog button handler whose kind selects the target and action. Kind 0 opens the cleanup screen
 * from a FragmentActivity. Kind 1 starts deleting the cleanup screen's temporary items as a job.
 * Any other value cancels a NoiseProfileJob. The which argument is ignored, so the same action
 * runs whichever button the listener is attached to.
 */
package storage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.midatia.ezaudiocut_mt_android.storage.StorageCleanupActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import app.melmeno.NoiseProfileJob;
import app.importaudio.RoutedCallback;
import app.importaudio.StorageScanTask;
import app.task.JobRunnable;

public final class StorageDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public StorageDialogClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0: {
                FragmentActivity activity = (FragmentActivity) this.target;
                // The activity may have finished while the dialog was up; nothing is started then.
                if (ActivityStateUtil.isActivityAlive(activity)) {
                    Intent intent = new Intent(activity, StorageCleanupActivity.class);
                    activity.startActivity(intent);
                }
                break;
            }
            case 1: {
                StorageCleanupActivity activity = (StorageCleanupActivity) this.target;
                int mode = StorageCleanupActivity.DEFAULT_MODE;
                // Snapshot of the items at click time, so later changes to activity.items do not
                // change what the job receives.
                ArrayList items = new ArrayList<>(activity.items);
                // Indeterminate and not cancelable, so the user cannot dismiss it;
                // activity.progressDialog keeps a reference to it.
                activity.progressDialog = ProgressDialog.show(activity,
                        null,
                        activity.getString(R.string.storage_delete_progress),
                        true, false);

                StorageScanTask task = new StorageScanTask((Context) activity);

                // The job runs as a JobRunnable with kind 6 on the task's executor, with
                // RoutedCallback kind 8 bound to the activity.
                RoutedCallback callback = new RoutedCallback(8, activity);

                ArrayList toDelete = new ArrayList<>(items);

                ((ExecutorService) task.executor).execute(new JobRunnable(task, toDelete, callback, 6));
                break;
            }
            default: {
                NoiseProfileJob job = (NoiseProfileJob) this.target;
                // Sets the cancel flag and interrupts the worker thread if there is one; a null
                // worker is skipped.
                job.cancelled = true;
                Thread worker = job.worker;
                if (worker != null) {
                    worker.interrupt();
                }
                break;
            }
        }

    }
}
