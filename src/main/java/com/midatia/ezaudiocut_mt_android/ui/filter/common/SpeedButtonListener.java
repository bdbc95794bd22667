/*
 * Applies a fixed speed to the slider view when one of its preset buttons is tapped.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.common;

import android.view.View;

/**
 * Preset buttons of an RMSpeedSliderView; the index picks 0.25, 0.5, 1.0, 1.5, 2.0 or 3.0 x.
 */
public final class SpeedButtonListener implements View.OnClickListener {
    public static final float[] SPEEDS = {0.25f, 0.5f, 1.0f, 1.5f, 2.0f, 3.0f};
    public final RMSpeedSliderView view;
    public final int index;

    public SpeedButtonListener(RMSpeedSliderView view, int index) {
        this.view = view;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // An index outside 0..5 is not caught at construction; it throws
        // ArrayIndexOutOfBoundsException on the first click.
        view.updateSpeed(SPEEDS[index], true);
    }
}
