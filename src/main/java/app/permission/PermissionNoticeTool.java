/*
 * Holds one activity's permission-notice dialog and tracks whether it is still that activity's
 * entry in PermissionUtils.toolsByActivity. A tool is single-use. release, isActive and a failed
 * showDialog each unregister it, dismiss its dialog and clear the weak reference. After any of
 * these, isCurrent and isActive return false.
 */
package app.permission;

import android.app.Activity;
import android.util.Log;

import com.midatia.ezaudiocut_mt_android.ui.common.ContentDialog;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class PermissionNoticeTool {
    /**
     * A weak reference, so a pending tool does not keep a finished activity reachable.
     */
    public final WeakReference activityRef;
    public ContentDialog dialog;
    /**
     * Set only by release; it makes isCurrent false even while the activity is still reachable.
     */
    public boolean dismissed;

    public PermissionNoticeTool(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void release() {
        Reference reference = activityRef;
        Activity activity = (Activity) reference.get();
        dismissed = true;
        unregister(activity);
        dismissDialog();
        reference.clear();
    }

    public void dismissDialog() {
        ContentDialog current = dialog;
        // The field is cleared before dismissing, so a repeated call finds null and does nothing.
        dialog = null;
        if (current == null) return;
        try {
            if (current.isShowing()) current.dismiss();
        } catch (RuntimeException e) {
            Log.w("RMPermissionTool", "Ignore permission notice dismissal after window detached", e);
        }
    }

    /**
     * Reads whether the tool is current and its activity alive, then tears the tool down
     * regardless; the returned answer is the one taken before teardown.
     */
    public boolean isActive() {
        Reference reference = activityRef;
        Activity activity = (Activity) reference.get();
        boolean active = isCurrent(activity) && PermissionUtils.isAlive(activity);
        unregister(activity);
        dismissDialog();
        reference.clear();
        return active;
    }

    public boolean isCurrent(Activity activity) {
        if (dismissed || activity == null) return false;
        synchronized (PermissionUtils.lock) { return PermissionUtils.toolsByActivity.get(activity) == this; }
    }

    public void unregister(Activity activity) {
        if (activity == null) return;
        synchronized (PermissionUtils.lock) {
            // Removes only its own entry, so releasing a replaced tool leaves the newer tool
            // registered.
            if (PermissionUtils.toolsByActivity.get(activity) == this) PermissionUtils.toolsByActivity.remove(activity);
        }
    }

    public boolean showDialog(ContentDialog dialog) {
        Reference reference = activityRef;
        Activity activity = (Activity) reference.get();
        if (!isCurrent(activity) || !PermissionUtils.isAlive(activity)) {
            release();
            return false;
        }
        // Stored before show so that a later release or isActive dismisses it.
        this.dialog = dialog;
        try {
            dialog.show();
            return true;
        } catch (RuntimeException e) {
            Log.w("RMPermissionTool", "Skip permission notice after Activity window detached", e);
            release();
            return false;
        }
    }
}
