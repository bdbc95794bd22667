/*
 * Pairs an activity and a title with a dialog created on first show and a main-looper
 * DialogHandler in mode 0, which closes that dialog on any message.
 */
package app.listeners;

import android.app.Activity;
import android.os.Looper;

public final class DialogHost {
    public final DialogHandler handler;
    public final Activity activity;
    /**
     * Null until DialogTask action 0 first creates it.
     */
    public ClickListener2 dialog;
    public final String title;

    public DialogHost(Activity activity, String title) {
        this.handler = new DialogHandler(this, Looper.getMainLooper());
        this.activity = activity;
        this.title = title;
    }
}
