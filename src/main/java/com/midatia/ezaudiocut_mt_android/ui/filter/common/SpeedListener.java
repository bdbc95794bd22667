package com.midatia.ezaudiocut_mt_android.ui.filter.common;

/**
 * Told the speed an RMSpeedSliderView was set to by the user (0.25..3.0).
 */
public interface SpeedListener {
    void onSetByIndex(float speed);
}
