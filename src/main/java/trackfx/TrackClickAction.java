package trackfx;

import android.view.View;
import android.widget.FrameLayout;

import animation.AnimatorState;

import com.midatia.core.RMFilter.RMDelayFilterInfo;
import com.midatia.core.RMFilter.RMEQFilterInfo;
import com.midatia.core.RMFilter.RMReverbFilterInfo;
import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMDelaySettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMEQSettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMReverbSettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.mutiltrack.MTTrackFilterSettingView;

import app.effect.EqSettingListener;
import app.effect.ReverbSettingListener;
import app.importaudio.MultiClickListener;
import filters.SettingDelegate;
import ui.adapters.MixedAdapter;

/**
 * Clicks in one track's effect cell of the multitrack filter list. Code 0 serves the mute, solo
 * and record buttons, told apart by their tags 0, 1 and 2. Codes 1, 2 and 3 open the track's EQ,
 * reverb or delay panel in the editor's effect container; the panel's changes go to this track.
 * The EQ and reverb close buttons are MultiClickListener kinds 4 and 5; the delay panel closes
 * through its delegate.
 */
public final class TrackClickAction implements View.OnClickListener, EqSettingListener, ReverbSettingListener, SettingDelegate {
    public final MixedAdapter adapter;
    public final int position;
    public final int code;

    public TrackClickAction(MixedAdapter adapter, int position, int code) {
        this.adapter = adapter;
        this.position = position;
        this.code = code;
    }

    public MTTrackControl trackControl() {
        MTTrackFilterSettingView settingView = (MTTrackFilterSettingView) adapter.owner;
        return (MTTrackControl) ((AnimatorState) settingView.delegate).target;
    }

    @Override
    public void onClick(View v) {
        MTTrackControl control = trackControl();
        RMVolPanInfo info = EZAudioCutMTAPP.instance.mainEngine.getVolPanInfo();
        // Nothing changes without an open project.
        if (info == null) {
            return;
        }
        if (code == 0) {
            int tag = (Integer) v.getTag();
            if (tag == 0) {
                control.togglePanMute(position);
            } else if (tag == 1) {
                control.toggleSolo(position);
            } else {
                control.resetPan(position);
            }
            // Solo and record change other rows too.
            adapter.notifyDataSetChanged();
            return;
        }
        FrameLayout container = ((BraviNixActivity) control.getContext()).fxBGView;
        container.removeAllViews();
        View panel;
        if (code == 1) {
            RMEQSettingView eqView = new RMEQSettingView(container.getContext());
            eqView.setCurInfo(info.isEQEnable(position) ? info.getEQParm(position) : null);
            eqView.setListener(this);
            eqView.closeButton.setOnClickListener(new MultiClickListener(eqView, 4, container));
            panel = eqView;
        } else if (code == 2) {
            RMReverbSettingView reverbView = new RMReverbSettingView(container.getContext());
            reverbView.setCurInfo(info.isReverbEnable(position) ? info.getReverbParm(position) : null);
            reverbView.setListener(this);
            reverbView.closeButton.setOnClickListener(new MultiClickListener(reverbView, 5, container));
            panel = reverbView;
        } else {
            RMDelaySettingView delayView = new RMDelaySettingView(container.getContext());
            delayView.setDelayInfo(info.getDelayParm(position));
            delayView.setDelayEnable(info.isDelayEnable(position));
            delayView.setDelegate(this);
            panel = delayView;
        }
        container.addView(panel);
        container.setVisibility(View.VISIBLE);
    }

    /**
     * null turns the track's EQ off; anything else becomes its EQ and turns it on.
     */
    @Override
    public void applyEq(RMEQFilterInfo eq) {
        RMVolPanInfo info = EZAudioCutMTAPP.instance.mainEngine.getVolPanInfo();
        if (info == null) {
            return;
        }
        if (eq != null) {
            info.setEQParm(position, eq);
        }
        info.setEQEnable(position, eq != null);
        changed();
    }

    @Override
    public void applyReverb(RMReverbFilterInfo reverb) {
        RMVolPanInfo info = EZAudioCutMTAPP.instance.mainEngine.getVolPanInfo();
        if (info == null) {
            return;
        }
        if (reverb != null) {
            info.setReverbParm(position, reverb);
        }
        info.setReverbEnable(position, reverb != null);
        changed();
    }

    @Override
    public void onDelayInfoChanged(RMDelayFilterInfo delay) {
        RMVolPanInfo info = EZAudioCutMTAPP.instance.mainEngine.getVolPanInfo();
        if (info == null) {
            return;
        }
        info.setDelayParm(position, delay);
        changed();
    }

    @Override
    public void setEnabledState(boolean enabled) {
        RMVolPanInfo info = EZAudioCutMTAPP.instance.mainEngine.getVolPanInfo();
        if (info == null) {
            return;
        }
        info.setDelayEnable(position, enabled);
        changed();
    }

    @Override
    public void hide() {
        FrameLayout container = ((BraviNixActivity) trackControl().getContext()).fxBGView;
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }

    public void changed() {
        adapter.notifyItemChanged(position);
        trackControl().notifyEffectSettingChanged();
    }
}
