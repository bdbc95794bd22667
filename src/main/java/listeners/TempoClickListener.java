package listeners;

import android.view.View;

import com.midatia.ezaudiocut_mt_android.ui.filter.common.TempoBPMSettingView;

/**
 * Down (kind 0) and up (kind 1) buttons of a TempoBPMSettingView: one BPM a tap, applied at once.
 */
public final class TempoClickListener implements View.OnClickListener {
    public final TempoBPMSettingView view;
    public final int kind;

    public TempoClickListener(TempoBPMSettingView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        view.setBPM(view.bpm + (kind == 0 ? -1 : 1));
        view.applyBpmToFilter(view.bpm);
    }
}
