/*
 * Window-insets listener that reruns BaseActivity.layoutBarOverlay for its container on each inset
 * dispatch. ActionRunnable mode 0 makes the same call on demand, using the container's root
 * insets.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Passes every inset change to BaseActivity.layoutBarOverlay and returns the same insets object
 * unchanged.
 */
public final class InsetsListener implements OnApplyWindowInsetsListener {

    public final ViewGroup container;
    public final boolean consumeInsets;

    /**
     * The activity argument is neither stored nor used.
     */
    public InsetsListener(BaseActivity activity, ViewGroup container, boolean consumeInsets) {
        this.container = container;
        this.consumeInsets = consumeInsets;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        BaseActivity.layoutBarOverlay(v, container, consumeInsets, insets);
        return insets;
    }
}
