/*
 * Pre-draw hook that calls BaseActivity.clearDetachedFocus for its activity before each frame, and
 * returns true so drawing always proceeds.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.view.ViewTreeObserver;

public final class ActivityPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final BaseActivity activity;

    public ActivityPreDrawListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        BaseActivity.clearDetachedFocus(this.activity);
        return true;
    }
}
