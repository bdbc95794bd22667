package volume;

import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.filter.singleltrack.STFilterDialogPage1View;

import app.audioprocess.AppHelper;
import listeners.VolumeChangeListener;

/**
 * Volume slider of the single-track filter page: the slider position becomes the output volume
 * of track 0 in dB (skipped without an open project), then the player is told.
 */
public final class VolumeSliderListener implements VolumeChangeListener {
    public final STFilterDialogPage1View page;

    public VolumeSliderListener(STFilterDialogPage1View page) {
        this.page = page;
    }

    @Override
    public void onVolumeChanged(int stage, float progress) {
        RMVolPanInfo handle = EZAudioCutMTAPP.instance.mainEngine.getVolPanInfo();
        if (handle != null) {
            handle.setOutputVolume(0, AppHelper.volumeToDb(progress));
            page.sendSettingChangeBroadcast();
        }
    }
}
