/*
 * Turns user drags on the two mute sliders into dialog values: mode 0 for the remove-mute slider,
 * any other mode for the minimum-mute slider. Both keep removeMuteValue at least 0.1 above
 * miniMuteValue by moving the other value and its slider. Changes made through setProgress arrive
 * with fromUser false and are ignored, so the two listeners do not set each other off.
 */
package app.melmeno;

import android.util.Log;
import android.widget.SeekBar;

public final class MuteDurationSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final int mode;
    public final MuteDurationDialog dialog;

    public MuteDurationSeekListener(MuteDurationDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (mode) {
            case 0:
                if (fromUser) {
                    // This is the inverse of MuteDurationDialog.setRemoveMuteValue. Progress 150
                    // gives norm 0.15 and t about 0.5, a value about halfway between minRatio and
                    // 1. Progress 650 gives t about 0.5 above the center, about halfway between 1
                    // and maxRatio.
                    double norm = progress / 1000.0;
                    // map progress to duration: center (0.3 -> [1.0])
                    double ratioVal = 1.0;
                    double center = 0.3F;
                    if (Math.abs(norm - center) < 1e-3) {
                        ratioVal = 1.0;
                    } else if (norm < center) {
                        double t = norm / center;
                        ratioVal = dialog.minRatio + t * (1.0 - dialog.minRatio);
                    } else {
                        double t = (norm - center) / 0.7F;
                        ratioVal = 1.0 + t * (dialog.maxRatio - 1.0);
                    }
                    dialog.removeMuteValue = ratioVal;
                    // enforce min gap relative to miniMute
                    double minGap = dialog.miniMuteValue + 0.1;
                    if (dialog.removeMuteValue < minGap) {
                        if (dialog.replaceChecked) {
                            dialog.removeMuteValue = minGap;
                            dialog.setRemoveMuteValue(dialog.removeMuteValue);
                        } else {
                            dialog.miniMuteValue = Math.max(dialog.removeMuteValue - 0.1, dialog.minSeconds);
                            dialog.setMiniMuteValue(dialog.miniMuteValue);
                        }
                    }
                    dialog.updateRemoveMuteLabel(dialog.removeMuteValue);
                }
                return;
            default:
                if (fromUser) {
                    double norm = progress / 1000.0;
                    // map progress linearly onto [minSeconds..maxSeconds]
                    double seconds = dialog.minSeconds;
                    if (norm > 0.0) {
                        double max = dialog.maxSeconds;
                        if (norm >= 1.0) {
                            seconds = max;
                        } else {
                            seconds += (max - seconds) * norm;
                        }
                    }
                    Log.e("", seconds + "  " + progress);
                    dialog.miniMuteValue = seconds;
                    // keep removeMute at least 0.1 above miniMute
                    if (seconds + 0.1 > dialog.removeMuteValue) {
                        dialog.removeMuteValue = seconds + 0.1;
                        dialog.setRemoveMuteValue(dialog.removeMuteValue);
                    }
                    dialog.updateReplaceLabel(dialog.miniMuteValue);
                }
                return;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
