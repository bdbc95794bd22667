package com.midatia.ezaudiocut_mt_android.ui.common;

import app.project.ActivityCallback;

/**
 * Implements ActivityCallback with no methods of its own. It only holds the activity.
 */
public final class BaseActivityCallback implements ActivityCallback {
    public final BaseActivity activity;

    public BaseActivityCallback(BaseActivity activity) {
        this.activity = activity;
    }

}
