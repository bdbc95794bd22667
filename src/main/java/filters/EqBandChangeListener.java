package filters;

import app.effect.EqSettingListener;
import app.preset.PresetSelectListener;

import com.midatia.core.RMFilter.RMEQFilterInfo;
import com.midatia.ezaudiocut_mt_android.ui.common.RMVerticalSeekBarEx;
import com.midatia.ezaudiocut_mt_android.ui.common.SeekBarProgressListener;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMEQSettingView;

/**
 * Band sliders and preset rows of an RMEQSettingView. A band edit always lands in the shared
 * custom EQ: when a preset is selected its bands are copied there first. The slider tag is the
 * band index and the slider shows dB, stored as dB / 20.
 */
public final class EqBandChangeListener implements SeekBarProgressListener, PresetSelectListener {
    public final RMEQSettingView view;

    public EqBandChangeListener(RMEQSettingView view) {
        this.view = view;
    }

    @Override
    public void onProgressChanged(RMVerticalSeekBarEx seekBar, float progress) {
        RMEQFilterInfo info = RMEQSettingView.customInfo;
        if (view.presetView.getSelectIndex() >= 2 && view.curInfo != null) {
            System.arraycopy(view.curInfo.bands, 0, info.bands, 0, 10);
        }
        info.bands[(Integer) seekBar.getTag()] = progress / 20.0f;
        view.setCurInfo(info);
        notifyListener();
    }

    /**
     * Row 0 turns the EQ off, row 1 is the custom EQ, rows 2 and up are the presets in order.
     */
    @Override
    public void onPresetSelected(int mode) {
        RMEQFilterInfo info = null;
        if (mode == 1) {
            info = RMEQSettingView.customInfo;
        } else if (mode >= 2 && mode - 2 < RMEQSettingView.presetInfos.length) {
            info = RMEQSettingView.presetInfos[mode - 2];
        }
        view.setCurInfo(info);
        notifyListener();
    }

    private void notifyListener() {
        EqSettingListener listener = view.listener;
        if (listener != null) {
            listener.applyEq(view.curInfo);
        }
    }
}
