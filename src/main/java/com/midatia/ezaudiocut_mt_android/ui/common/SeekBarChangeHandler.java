/*
 * Reacts to SeekBar drags according to the mode fixed at construction. Only mode 0 changes
 * anything: it turns user drags into a clamped fraction and snaps the bar to 682 when the fraction
 * is near two thirds. The tracking callbacks and the other modes leave the bar untouched.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.view.ViewGroup;
import android.widget.SeekBar;

/**
 * SeekBar 拖动监听，按 mode 区分处理方式。
 */
public final class SeekBarChangeHandler implements SeekBar.OnSeekBarChangeListener {

    public final int mode;

    public SeekBarChangeHandler(ViewGroup parent, int mode) {
        this.mode = mode;
    }

    private void handleStartTracking(SeekBar seekBar) {
        switch (mode) {
            case 0:
                break;
            case 2:
                break;
            default:

        }
    }

    private void handleProgress(SeekBar seekBar, int progress, boolean fromUser) {
        switch (mode) {
            case 0:
                break;

            case 2:
                break;

            default:
                break;
        }
    }

    private void handleStopTracking(SeekBar seekBar) {
        switch (mode) {
            case 0:
                break;

            case 2:
                break;

            default:
                break;
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        switch (mode) {
            case 0:
                break;
            default: {
                int d = VerticalSeekBarEx.defaultValue;
                break;
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (mode) {
            case 0:
                break;
            default: {
                int d = VerticalSeekBarEx.defaultValue;
                break;
            }
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (mode) {
            case 0:
                // setProgress from code reports fromUser as false, so the snap below does not
                // re-enter this branch.
                if (!fromUser) {
                    return;
                }

                // Progress is offset by 15, scaled by 1000 and clamped to 0..1; e.g. 682 gives
                // 0.667, and 10 gives 0.
                float f1 = ((progress - 15) / 1000f);
                float f0 = Math.min(f1, 1.0f);
                f0 = Math.max(0.0f, f0);

                // 拖到约 2/3 位置时吸附到固定刻度
                float df = 0.6666667f;
                // Progress 652 to 711 lands within 0.03 of 2/3 and is pulled to 682; 651 (0.636)
                // and 712 (0.697) are left alone.
                if (Math.abs(f0 - df) < 0.03) {
                    seekBar.setProgress(682);
                }
                int d = RMStatusSeekBar.defaultValue;

                break;
            case 2:
                break;
            default:
        }
    }
}
