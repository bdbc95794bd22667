/*
 * Acts on the storage figures requested by ActivityStateUtil.checkStorageAndNotify. It first
 * clears the activity's in-flight mark. It then runs the pending action when space is enough or
 * low, or else shows a blocking dialog that can open the cleanup screen. Dialogs are tracked per
 * activity in ActivityStateUtil.dialogActivities, so a second result does not stack a second
 * dialog.
 */
package storage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.format.Formatter;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.midatia.ezaudiocut_mt_android_cn.R;

import java.util.WeakHashMap;

import app.importaudio.DismissHandler;

public final class EditorEntryGuard implements StorageInfoCallback {
    public final FragmentActivity activity;
    public final Runnable onComplete;

    public EditorEntryGuard(FragmentActivity activity, Runnable onComplete) {
        this.activity = activity;
        this.onComplete = onComplete;
    }

    @Override
    public final void onStorageInfo(ActionResult info) {
        FragmentActivity activity = this.activity;
        Runnable op = this.onComplete;

        WeakHashMap activities = ActivityStateUtil.shownActivities;
        // Cleared before the liveness check, so a later check can start even if this activity is
        // gone.
        synchronized (activities) {
            activities.remove(activity);
        }

        if (ActivityStateUtil.isActivityAlive(activity)) {
            int status = info.status;
            // Status 1 or 2 lets the action run; any other status blocks it.
            if (status == 1 || status == 2) {
                op.run();
            } else {
                WeakHashMap dialogs = ActivityStateUtil.dialogActivities;
                Dialog dialog = (AlertDialog) dialogs.get(activity);

                // A dialog already showing for this activity is left as is; a stored but dismissed
                // one is replaced.
                if (dialog == null || !dialog.isShowing()) {
                    String message;
                    // Status 4 or a negative free size gets the generic message; otherwise the
                    // formatted free space is shown.
                    if (info.status != 4 && info.availableBytes >= 0L) {
                        message = activity.getString(R.string.storage_editor_block_message, Formatter.formatFileSize(activity, info.availableBytes));
                    } else {
                        message = activity.getString(R.string.storage_editor_unavailable_message);
                    }

                    AlertDialog d = (new AlertDialog.Builder(activity))
                            .setTitle(R.string.storage_editor_block_title)
                            .setMessage(message)
                            .setPositiveButton(R.string.storage_clean_now, new StorageDialogClickListener(0, activity))
                            .setNegativeButton(R.string.cancel, null)
                            .create();

                    d.setOnDismissListener(new DismissHandler(activity, d, 3));
                    // Stored before showing. The activity may have stopped while the dialog was
                    // built, so liveness is checked again and the entry is dropped if it has.
                    dialogs.put(activity, d);

                    if (!ActivityStateUtil.isActivityAlive(activity)) {
                        dialogs.remove(activity);
                    } else {
                        try {
                            // show can throw once the activity's window is gone; the entry is then
                            // dropped so a later check can show a new dialog.
                            d.show();
                        } catch (RuntimeException e) {
                            dialogs.remove(activity);
                            Log.w("EditorEntryGuard", "Skip entry dialog after Activity window detached", e);
                        }
                    }
                }
            }
        }
    }
}
