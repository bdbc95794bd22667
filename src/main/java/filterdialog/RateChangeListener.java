package filterdialog;

import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.ui.filter.singleltrack.STFilterDialogPage2View;

import listeners.TempoChangeListener;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.SpeedListener;

/**
 * Speed slider and BPM editor of the single-track filter page. A speed goes into the project's
 * vol/pan info (skipped without one); a speed from the slider also moves the target BPM.
 */
public final class RateChangeListener implements SpeedListener, TempoChangeListener {
    public final STFilterDialogPage2View page;
    public final RMVolPanInfo handle;

    public RateChangeListener(STFilterDialogPage2View page, RMVolPanInfo handle) {
        this.page = page;
        this.handle = handle;
    }

    public void applySpeed(float speed) {
        if (handle != null) {
            handle.setRate(speed);
        }
        page.sendGlobalFxChangeBroadcast();
    }

    @Override
    public void onSetByIndex(float speed) {
        applySpeed(speed);
        page.bpm = Math.round(speed * page.srcBPM);
        page.refreshBPMText();
    }
}
