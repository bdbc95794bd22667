package com.midatia.ezaudiocut_mt_android.ui.common;

import app.event.EventMessage;
import app.project.ActivityCallback;

import org.greenrobot.eventbus.Subscribe;

/**
 * Subscribed while its activity is in front: when the server ends the session (event 1) the
 * activity shows the relogin notice.
 */
public final class BaseActivityCallback implements ActivityCallback {
    public final BaseActivity activity;

    public BaseActivityCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Subscribe
    @Override
    public final void onEvent(EventMessage event) {
        if (event.what == 1) {
            activity.runOnUiThread(activity::showReloginNotice);
        }
    }
}
