/*
 * Layout-change listener that debounces size changes of its view. Each new positive size cancels
 * the pass stored in activity.responsiveWindowLayoutPass and posts a fresh DispatchTask 80 ms
 * later, so a burst of resizes runs only the last pass.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.view.View;

import app.task.DispatchTask;

public final class ResponsiveLayoutListener implements View.OnLayoutChangeListener {
    public final BaseActivity activity;
    public int lastWidth;
    public int lastHeight;

    public ResponsiveLayoutListener(BaseActivity activity) {
        this.activity = activity;
        // -1 ensures the first real size always counts as a change.
        lastWidth = -1;
        lastHeight = -1;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int width = right - left;
        int height = bottom - top;
        if (width <= 0 || height <= 0) {
            return;
        }
        if (width == lastWidth && height == lastHeight) {
            return;
        }
        // The size is stored before the content-view check, so a repeat of this size is ignored
        // even if no pass was posted for it.
        lastWidth = width;
        lastHeight = height;
        if (activity.findViewById(android.R.id.content) == null) {
            return;
        }
        if (activity.responsiveWindowLayoutPass != null) {
            v.removeCallbacks(activity.responsiveWindowLayoutPass);
        }
        activity.responsiveWindowLayoutPass = new DispatchTask(this, 4, activity.findViewById(android.R.id.content));
        v.postDelayed(activity.responsiveWindowLayoutPass, 80L);
    }
}
