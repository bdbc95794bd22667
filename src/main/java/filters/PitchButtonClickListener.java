package filters;

import android.view.View;

import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMPitchSliderView;

/**
 * Half-tone buttons of an RMPitchSliderView: kind 0 raises, kind 1 lowers the pitch by one
 * semitone, within -12..12, and tells the slider's listener.
 */
public final class PitchButtonClickListener implements View.OnClickListener {
    public final RMPitchSliderView view;
    public final int kind;

    public PitchButtonClickListener(RMPitchSliderView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        float key = Math.round(view.pitchKey) + (kind == 0 ? 1 : -1);
        view.setPitchKey(Math.max(-12.0f, Math.min(12.0f, key)));
        if (view.listener != null) {
            view.listener.onPitchChanged(view.pitchKey);
        }
    }
}
