package filterdialog;

import android.widget.CompoundButton;

import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.ui.filter.singleltrack.STFilterDialogPage2View;

/**
 * "Keep pitch" checkbox of the single-track filter page: stores the flag in the project's
 * vol/pan info (skipped without one), then refreshes the page and tells the player.
 */
public final class NaturePitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final STFilterDialogPage2View page;
    public final RMVolPanInfo handle;

    public NaturePitchCheckListener(STFilterDialogPage2View page, RMVolPanInfo handle) {
        this.page = page;
        this.handle = handle;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (handle != null) {
            handle.setNaturePitch(checked);
        }
        page.refreshControls();
        page.sendGlobalFxChangeBroadcast();
    }
}
