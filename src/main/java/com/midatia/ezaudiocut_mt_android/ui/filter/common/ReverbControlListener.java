/*
 * Turns both kinds of reverb input into calls on static methods of the view: a slider move passes
 * the slider's parameter tag and new value, and a preset pick passes its mode.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.common;

import app.preset.PresetSelectListener;

import com.midatia.ezaudiocut_mt_android.ui.common.RMVerticalSeekBarEx;
import com.midatia.ezaudiocut_mt_android.ui.common.SeekBarProgressListener;

/**
 * Sliders and preset rows of an RMReverbSettingView; the slider tag names the parameter.
 */
public final class ReverbControlListener implements SeekBarProgressListener, PresetSelectListener {
    public final RMReverbSettingView view;

    public ReverbControlListener(RMReverbSettingView view) {
        this.view = view;
    }

    @Override
    public void onProgressChanged(RMVerticalSeekBarEx seekBar, float progress) {
        // The tag must be an Integer; a missing tag or one of another type throws here on every
        // move.
        RMReverbSettingView.changeParam(view, (Integer) seekBar.getTag(), progress);
    }

    @Override
    public void onPresetSelected(int mode) {
        RMReverbSettingView.selectPreset(view, mode);
    }
}
