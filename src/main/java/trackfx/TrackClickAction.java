package trackfx;

import android.view.View;
import android.widget.FrameLayout;

import animation.AnimatorState;

import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.MTTrackControl;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMDelaySettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMEQSettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMReverbSettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.mutiltrack.MTTrackFilterSettingView;

import app.automation.AutomationCurve;
import app.bravinix.FilterApplyCallback;
import app.importaudio.MultiClickListener;
import ui.adapters.MixedAdapter;

/**
 * Clicks in one track's effect cell of the multitrack filter list. Code 0 serves the mute, solo
 * and record buttons, told apart by their tags 0, 1 and 2. Codes 1, 2 and 3 open the track's EQ,
 * reverb or delay panel in the editor's effect container; the panel's changes go to this track.
 * EQ and reverb changes go through FilterApplyCallback, delay changes through AutomationCurve
 * (which also closes the delay panel); the EQ and reverb close buttons are MultiClickListener
 * kinds 4 and 5.
 */
public final class TrackClickAction implements View.OnClickListener {
    public final MixedAdapter adapter;
    public final int position;
    public final int code;

    public TrackClickAction(MixedAdapter adapter, int position, int code) {
        this.adapter = adapter;
        this.position = position;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        AnimatorState trackHolder = (AnimatorState) ((MTTrackFilterSettingView) adapter.owner).delegate;
        MTTrackControl control = (MTTrackControl) trackHolder.target;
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
            eqView.setListener(new FilterApplyCallback(trackHolder, info, position));
            eqView.closeButton.setOnClickListener(new MultiClickListener(eqView, 4, container));
            panel = eqView;
        } else if (code == 2) {
            RMReverbSettingView reverbView = new RMReverbSettingView(container.getContext());
            reverbView.setCurInfo(info.isReverbEnable(position) ? info.getReverbParm(position) : null);
            reverbView.setListener(new FilterApplyCallback(trackHolder, info, position));
            reverbView.closeButton.setOnClickListener(new MultiClickListener(reverbView, 5, container));
            panel = reverbView;
        } else {
            RMDelaySettingView delayView = new RMDelaySettingView(container.getContext());
            delayView.setDelayInfo(info.getDelayParm(position));
            delayView.setDelayEnable(info.isDelayEnable(position));
            delayView.setDelegate(new AutomationCurve(control, info, position, container, delayView));
            panel = delayView;
        }
        container.addView(panel);
        container.setVisibility(View.VISIBLE);
    }
}
