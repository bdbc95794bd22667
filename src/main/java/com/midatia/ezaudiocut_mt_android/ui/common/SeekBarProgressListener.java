package com.midatia.ezaudiocut_mt_android.ui.common;

/**
 * Callback for float progress changes reported by RMVerticalSeekBarEx.
 */
public interface SeekBarProgressListener {
    /**
     * Receives updated progress from a UI control.
     *
     * @param seekBar control reporting progress
     * @param progress progress value
     */
    void onProgressChanged(RMVerticalSeekBarEx seekBar, float progress);
}
