package app.permission;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Ties a share to the activity that asked for it, without keeping the activity alive: a result
 * that arrives after the activity is gone finds getActivity() null.
 */
public final class ShareResultHandler {
    public WeakReference<Activity> activityRef;
    public boolean running;

    public ShareResultHandler(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public final Activity getActivity() {
        WeakReference<Activity> ref = activityRef;
        Activity activity = ref == null ? null : ref.get();
        return activity == null || activity.isFinishing() || activity.isDestroyed() ? null : activity;
    }

    public final void begin() {
        running = true;
    }

    // The share is over: the activity may start another one.
    public final void finish() {
        running = false;
        Activity activity = getActivity();
        if (activity != null) {
            synchronized (ShareHelper.lock) {
                ShareHelper.handlers.remove(activity);
            }
        }
    }

    public final void release() {
        running = false;
        activityRef = null;
    }
}
