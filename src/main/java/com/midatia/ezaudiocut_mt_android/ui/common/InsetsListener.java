package com.midatia.ezaudiocut_mt_android.ui.common;

import android.view.View;
import android.view.ViewGroup;

import r0.y1_2;

/**
 * Passes every inset change to BaseActivity.applyInsetsToLayout and returns the same insets object
 * unchanged.
 */
public final class InsetsListener implements r0.w_2 {

    public final ViewGroup container;
    public final boolean consumeInsets;

    public InsetsListener(BaseActivity activity, ViewGroup container, boolean consumeInsets) {
        this.container = container;
        this.consumeInsets = consumeInsets;
    }

    @Override
    public y1_2 e(View v, y1_2 insets) {
        BaseActivity.applyInsetsToLayout(v, container, consumeInsets, insets);
        return insets;
    }
}
