package com.midatia.ezaudiocut_mt_android.ui.filter.common;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Keeps a scrolling parent from taking over while a finger drags the slider of an
 * RMVolGainTitleSliderView; the slider still handles the touch itself.
 */
public final class VolumeTouchListener implements View.OnTouchListener {
    public final int kind;
    public final RMVolGainTitleSliderView view;

    public VolumeTouchListener(int kind, RMVolGainTitleSliderView view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ViewParent parent = view.getParent();
        if (parent != null) {
            int action = event.getActionMasked();
            parent.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
        }
        return false;
    }
}
