/*
 * Turns gain-slider moves in one track's effect cell into engine state: each change is converted
 * to dB and stored as the track's output volume, then shown on the cell's title. The track control
 * is reached via adapter.owner (the filter setting view), its delegate (an AnimatorState) and that
 * state's target.
 */
package ui.adapters;

import animation.AnimatorState;

import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.filter.mutiltrack.MTTrackFilterSettingView;
import com.midatia.ezaudiocut_mt_android_cn.R;

import app.audioprocess.AppHelper;
import listeners.VolumeChangeListener;
import trackfx.TrackFxHolder;

/**
 * Gain slider of one track's effect cell: the slider position becomes that track's output volume
 * in dB (skipped without an open project), the cell's label follows, and the editor is told.
 */
public final class TrackGainListener implements VolumeChangeListener {
    /**
     * Its owner must be the multitrack filter setting view, or the casts below fail.
     */
    public final MixedAdapter adapter;
    /**
     * Holder whose cell's gain slider title shows the new value.
     */
    public final TrackFxHolder holder;
    /**
     * Track index that setOutputVolume writes to.
     */
    public final int position;

    public TrackGainListener(MixedAdapter adapter, TrackFxHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onVolumeChanged(int stage, float progress) {
        // Fetched on every change, so a project opened or closed after this listener was made is
        // seen.
        RMVolPanInfo info = EZAudioCutMTAPP.instance.mainEngine.getVolPanInfo();
        if (info == null) {
            return;
        }
        // The stage argument is not used; only progress matters.
        float dB = AppHelper.volumeToDb(progress);
        info.setOutputVolume(position, dB);
        MTTrackFilterSettingView settingView = (MTTrackFilterSettingView) adapter.owner;
        String s = settingView.getContext().getString(R.string.volume_gain) + ": ";
        // The label reads "<volume_gain>: <dB>"; the control is notified only after the engine
        // holds the new value.
        holder.cell.gainSlider.titleView.setText(s.concat(MTTrackFilterSettingView.formatGain(dB)));
        ((MTTrackControl) ((AnimatorState) settingView.delegate).target).notifyEffectSettingChanged();
    }
}
