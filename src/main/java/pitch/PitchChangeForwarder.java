package pitch;

import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.ui.filter.singleltrack.STFilterDialogPage2View;

import filters.PitchChangeListener;

/**
 * Pitch slider of the single-track filter page: the engine keeps pitch as a frequency ratio, the
 * slider works in semitones (2^(key/12)).
 */
public final class PitchChangeForwarder implements PitchChangeListener {
    public final STFilterDialogPage2View page;
    public final RMVolPanInfo handle;

    public PitchChangeForwarder(STFilterDialogPage2View page, RMVolPanInfo handle) {
        this.page = page;
        this.handle = handle;
    }

    @Override
    public void onPitchChanged(float pitchKey) {
        if (handle != null) {
            handle.setPitch((float) Math.pow(2.0d, pitchKey / 12.0d));
        }
        page.sendGlobalFxChangeBroadcast();
    }
}
