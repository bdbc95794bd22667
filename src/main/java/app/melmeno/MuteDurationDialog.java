/*
 * Dialog for two mute settings driven by 0–1000 sliders. One is a minimum mute length in seconds,
 * mapped linearly over minSeconds..maxSeconds. The other is a remove-mute value, mapped piecewise
 * so that 1.0 sits at 30% of the track. Views are looked up in addContentView, so the setters work
 * only after content is added and after the range fields are filled in. MuteDurationSeekListener
 * handles drags, writes into the value fields and calls the setters here to move the other slider.
 */
package app.melmeno;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import app.monitor.controls.MonitorToggleListener;

import com.midatia.ezaudiocut_mt_android_cn.R;

public final class MuteDurationDialog extends Dialog {
    public TextView titleText;

    // views
    public Button okButton;
    public ImageButton closeButton;
    public SeekBar removeMuteSlider;
    public SeekBar miniMuteSlider;
    public CheckBox replaceCheckBox;

    // ranges and computed values
    public double minSeconds;
    public double maxSeconds;
    public double miniMuteValue; // seconds
    public double removeMuteValue;
    public double minRatio;
    public double maxRatio;

    // checkbox state
    public boolean replaceChecked;

    public MuteDurationDialog(Context ctx, int themeResId) {
        super(ctx, themeResId);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        // The parent call must run first so that findViewById can see the added views.
        super.addContentView(view, params);

        okButton = findViewById(R.id.okBtnID);
        closeButton = findViewById(R.id.closeID);
        replaceCheckBox = findViewById(R.id.replaceMiniMute);
        removeMuteSlider = findViewById(R.id.removeMuteSliderID);
        miniMuteSlider = findViewById(R.id.miniMuteSliderID);
        titleText = findViewById(R.id.removeMuteTitleID);

        // configure seekbar (int-based)
        removeMuteSlider.setMin(0);
        // Both sliders use 1000 steps, so every mapping divides progress by 1000.
        removeMuteSlider.setMax(1000);
        miniMuteSlider.setMax(1000);
        miniMuteSlider.setMin(0);

        removeMuteSlider.setOnSeekBarChangeListener(new MuteDurationSeekListener(this, 0));
        miniMuteSlider.setOnSeekBarChangeListener(new MuteDurationSeekListener(this, 1));

        replaceCheckBox.setOnCheckedChangeListener(new MonitorToggleListener(this, 3));
        // The listener is attached before setChecked, so restoring the stored state also goes
        // through it whenever the state differs.
        replaceCheckBox.setChecked(replaceChecked);
    }

    public void setMiniMuteValue(double value) {
        miniMuteValue = value;
        double progress = 0.0;
        double min = minSeconds;
        double max = maxSeconds;
        double range = max - min;
        // A range under 0.0001 pins the slider at 0 instead of dividing by almost zero. Otherwise,
        // for example, min 0.1, max 2.0 and value 1.05 give (0.95 / 1.9) = 0.5, which is progress
        // 500.
        if (range < 1e-4) progress = 0.0;
        else {
            if (value <= min) progress = 0.0;
            else if (value >= max) progress = 1.0;
            else progress = (value - min) / range;
        }
        miniMuteSlider.setProgress((int) (progress * 1000));
        updateReplaceLabel(miniMuteValue);
    }

    public void updateReplaceLabel(double sec) {
        String label = getContext().getString(R.string.keep_mute_duration);
        String dur = formatDuration(sec);
        replaceCheckBox.setText(label + ": " + dur);
    }

    /**
     * This is the inverse of mode 0 in MuteDurationSeekListener, and the two mappings must stay in step.
     */
    public void setRemoveMuteValue(double ratio) {
        removeMuteValue = ratio;
        // convert ratio to slider progress: [0..0.3] for [min..1], [0.3..1] for [1..max]
        double progress = 0.0;
        double minR = minRatio;
        double maxR = maxRatio;
        if (ratio >= maxR) progress = 1.0;
        else if (ratio <= minR) progress = 0.0;
        else {
            // if ratio <1, map [min..1]->[0 .. 0.3]; if >=1, map [1..max]->[0.3 .. 1]
            if (Math.abs(ratio - 1.0) < 1e-3) progress = 0.3F;
            else if (ratio < 1.0) {
                // Example: minRatio 0.5 and ratio 0.75 give t = 0.5 and progress 0.15, which is
                // slider 150. This branch is reached only with minRatio < ratio < 1, so the
                // divisor is never zero.
                double t = (ratio - minR) / (1.0 - minR);
                progress = t * 0.3F;
            } else {
                // Example: maxRatio 5 and ratio 2 give t = 0.25 and progress 0.475, which is
                // slider 475. This branch is reached only when maxRatio is above 1.
                double t = (ratio - 1.0) / (maxR - 1.0);
                progress = 0.3F + t * 0.7F;
            }
        }
        removeMuteSlider.setProgress((int) (progress * 1000));
        updateRemoveMuteLabel(removeMuteValue);
    }

    public void updateRemoveMuteLabel(double ratio) {
        String label = getContext().getString(R.string.removemute_duration);
        String dur = formatDuration(ratio);
        titleText.setText(label + ": " + dur);
    }

    public String formatDuration(double seconds) {
        String unitMini = getContext().getString(R.string.unit_mini_second);
        String unitSec = getContext().getString(R.string.unit_second);
        String miniNum = String.format("%d", Math.round(seconds * 1000));
        // Under one second the value is shown as rounded milliseconds, so 0.2504 becomes 250.
        // Otherwise it has two decimals, so 1.5 becomes 1.50, written in the default locale's
        // number format.
        String secNum = String.format("%.02f", seconds);
        if (seconds < 1.0) return miniNum + " " + unitMini;
        else return secNum + " " + unitSec;
    }

}
