package com.midatia.ezaudiocut_mt_android.ui.common;

/**
 * Receives scroll positions as doubles, together with their ScrollSource.
 */
public interface ScrollListener {
    /**
     * Handles UI scroll callbacks.
     *
     * @param source what caused the change
     */
    void onScroll(double x, double y, ScrollSource source);
}
