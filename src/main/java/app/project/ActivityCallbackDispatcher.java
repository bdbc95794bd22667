package app.project;

import android.os.Handler;
import android.os.Looper;

/** Runs event-bus (un)subscriptions on the main thread, at once when called there. */
public final class ActivityCallbackDispatcher {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void dispatch(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
