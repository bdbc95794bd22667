/*
 * Finishes the single-clip editor in two steps, chosen by mode. Mode 0 reads the engine's
 * volume/pan info. With no info, or with no effect on track 0 and global effects off, it asks the
 * activity to stop and then run a mode-1 task. With effects on, it shows a confirm popup whose
 * answers go to ClipDialogCallback mode 1. Any other mode tears down: it unregisters the settings
 * receiver, releases services, prepares the current ad when ads apply, and finishes the activity.
 */
package app.melmeno;

import android.util.Log;

import com.midatia.core.RMVolPanInfo;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.NoticeReceiver;
import com.midatia.ezaudiocut_mt_android_cn.R;

import ads.AdManager;
import popup.PopupConfig;
import popup.PopupOverlay;
import audio.tasks.TypedWrapper;
import util.ActivityUtils;

public final class ClipEditFinishTask implements Runnable {
    public final int mode;
    public final ClipSingleEditActivity activity;

    public ClipEditFinishTask(ClipSingleEditActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                RMVolPanInfo volInfo = EZAudioCutMTAPP.instance.mainEngine.getVolPanInfo();
                // A missing info object is treated like no effects and goes straight to the
                // stop-then-finish path.
                if (volInfo == null) {
                    activity.stopThen(new ClipEditFinishTask(activity, 1));
                } else if (volInfo.isTrackHaveFx(0) || volInfo.isGlobalFxOn()) {
                    String[] buttonTexts = new String[]{activity.getString(R.string.export_and_replace), activity.getString(R.string.cancel)};
                    String title = activity.getString(R.string.please_confirm_export_replce);
                    String message = activity.getString(R.string.please_confirm_export_replce_detail);
                    PopupConfig definition = new PopupConfig(0);
                    definition.owner = activity;
                    definition.buttonCount = 2;
                    definition.title = title;
                    definition.message = message;
                    // The revoke-filter label is an extra button, separate from the two counted in
                    // buttonCount.
                    definition.extraButtons = new String[]{activity.getString(R.string.revoke_filter)};
                    definition.buttonLabels = buttonTexts;
                    definition.callback = new ClipDialogCallback(activity, 1);
                    activity.popupView = new PopupOverlay(definition);
                    activity.popupView.show();
                } else {
                    activity.stopThen(new ClipEditFinishTask(activity, 1));
                }
                return;
            default:
                NoticeReceiver receiver = activity.settingsReceiver;
                // The field is cleared before unregistering, so a second run finds null and skips
                // the call. An already-unregistered receiver throws IllegalArgumentException,
                // which is only logged.
                activity.settingsReceiver = null;
                if (receiver != null) {
                    try {
                        activity.unregisterReceiver(receiver);
                    } catch (IllegalArgumentException ignored) {
                        Log.w("ClipSingleEditActivity", "Editor receiver was already unregistered", ignored);
                    }
                }

                activity.releaseServices();
                // The ad is prepared only for a live activity without ad-free status, and a null
                // current ad is skipped.
                if (ActivityUtils.isActivityAlive(activity) && !ActivityUtils.isAdFree()) {
                    TypedWrapper manager = AdManager.getCurrentAd();
                    if (manager != null) manager.ensureInitialized();
                }

                activity.finish();
        }
    }
}
