/*
 * Each instance serves one row and is also the listener for the panel it opens. onClick builds the
 * EQ, reverb or delay view for its kind, seeds it from the engine's vol/pan info, and adds it full
 * size over the page. The callbacks write each change back to that info and broadcast it, and hide
 * removes the panel. The panel field both holds the open view and keeps a second one from opening.
 */
package filterdialog;

import android.view.View;
import android.view.ViewGroup;

import app.effect.EqSettingListener;
import app.effect.ReverbSettingListener;
import filters.SettingDelegate;

import com.midatia.core.RMFilter.RMDelayFilterInfo;
import com.midatia.core.RMFilter.RMEQFilterInfo;
import com.midatia.core.RMFilter.RMReverbFilterInfo;
import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMDelaySettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMEQSettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMReverbSettingView;
import com.midatia.ezaudiocut_mt_android.ui.filter.singleltrack.STFilterDialogPage1View;

/**
 * EQ (kind 0), reverb (1) and delay (2) rows of the single-track filter page. A tap opens that
 * effect's panel over the page, loaded from track 0 of the project; each change is stored there
 * at once, and closing the panel refreshes the row texts.
 */
public final class EffectRowListener implements View.OnClickListener, EqSettingListener, ReverbSettingListener, SettingDelegate {
    public final STFilterDialogPage1View page;
    public final int kind;
    /**
     * Null while no panel is open.
     */
    public View panel;

    public EffectRowListener(STFilterDialogPage1View page, int kind) {
        this.page = page;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        RMVolPanInfo handle = EZAudioCutMTAPP.instance.mainEngine.getVolPanInfo();
        // Does nothing without engine info or while a panel is already open, so repeated taps do
        // not stack panels.
        if (handle == null || panel != null) {
            return;
        }
        if (kind == 0) {
            RMEQSettingView eq = new RMEQSettingView(page.getContext());
            // EQ and reverb views get null for a disabled effect, while the delay view gets its
            // parameters and enable flag separately.
            eq.setCurInfo(handle.isEQEnable(0) ? handle.getEQParm(0) : null);
            eq.setListener(this);
            // Only the EQ and reverb close buttons are wired here; the delay panel is connected
            // only through setDelegate.
            eq.closeButton.setOnClickListener(view -> hide());
            panel = eq;
        } else if (kind == 1) {
            RMReverbSettingView reverb = new RMReverbSettingView(page.getContext());
            reverb.setCurInfo(handle.isReverbEnable(0) ? handle.getReverbParm(0) : null);
            reverb.setListener(this);
            reverb.closeButton.setOnClickListener(view -> hide());
            panel = reverb;
        } else {
            RMDelaySettingView delay = new RMDelaySettingView(page.getContext());
            delay.setDelayInfo(handle.getDelayParm(0));
            delay.setDelayEnable(handle.isDelayEnable(0));
            delay.setDelegate(this);
            panel = delay;
        }
        page.addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void applyEq(RMEQFilterInfo info) {
        RMVolPanInfo handle = EZAudioCutMTAPP.instance.mainEngine.getVolPanInfo();
        if (handle != null) {
            // Null switches EQ off and leaves the stored parameters as they were.
            handle.setEQEnable(0, info != null);
            if (info != null) {
                handle.setEQParm(0, info);
            }
            page.sendSettingChangeBroadcast();
        }
    }

    @Override
    public void applyReverb(RMReverbFilterInfo info) {
        RMVolPanInfo handle = EZAudioCutMTAPP.instance.mainEngine.getVolPanInfo();
        if (handle != null) {
            // A null reverb setting likewise keeps the stored parameters and only turns the effect
            // off.
            if (info != null) {
                handle.setReverbParm(0, info);
            }
            handle.setReverbEnable(0, info != null);
            page.sendSettingChangeBroadcast();
        }
    }

    @Override
    public void onDelayInfoChanged(RMDelayFilterInfo info) {
        RMVolPanInfo handle = EZAudioCutMTAPP.instance.mainEngine.getVolPanInfo();
        if (handle != null) {
            // Delay parameters and the delay enable flag arrive through separate callbacks, and
            // each one is stored and broadcast on its own.
            handle.setDelayParm(0, info);
            page.sendSettingChangeBroadcast();
        }
    }

    @Override
    public void setEnabledState(boolean enabled) {
        RMVolPanInfo handle = EZAudioCutMTAPP.instance.mainEngine.getVolPanInfo();
        if (handle != null) {
            handle.setDelayEnable(0, enabled);
            page.sendSettingChangeBroadcast();
        }
    }

    @Override
    public void hide() {
        // Can be called with no panel open; the page still refreshes.
        if (panel != null) {
            page.removeView(panel);
            panel = null;
        }
        page.refreshStatus();
    }
}
