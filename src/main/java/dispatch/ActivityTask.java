package dispatch;

import android.app.Activity;

import app.permission.NoticeHudManager;

/**
 * A task posted for an activity; kind 2 closes the activity's notice HUD when its time is up.
 */
public final class ActivityTask implements Runnable {
    public final Activity activity;
    public final int kind;

    public ActivityTask(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 2) {
            NoticeHudManager.dismiss(activity);
        }
    }
}
