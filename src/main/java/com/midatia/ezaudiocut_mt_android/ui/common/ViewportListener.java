package com.midatia.ezaudiocut_mt_android.ui.common;

/**
 * Told the new 0..1 position when the thumb of an RMVerticalSeekBar is moved.
 */
public interface ViewportListener {
    void viewportChange(float progress);
}
