/*
 * A radio-group listener shared by three export dialog groups. The constructor's mode picks format
 * (0), channel count (1) or quality (any other value). Each branch maps the checked id to a
 * 1-based index on ExportDialog, then refreshes the dialog views that depend on it. The channel
 * branch also saves the choice to preferences and reloads the encoder profile lists.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.SharedPreferences;
import android.widget.RadioGroup;
import android.widget.Toast;

import app.project.UserLoginChecker;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;
import com.midatia.ezaudiocut_mt_android_cn.R;
import app.recorder.EncoderConfig;

public final class OptionCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final int mode;
    public final ExportDialog dialog;

    public OptionCheckListener(ExportDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        ExportDialog dialog;
        switch (this.mode) {
            case 0:
                dialog = this.dialog;
                // An unknown id leaves formatIndex unchanged, but the refresh calls below still
                // run.
                if (checkedId == R.id.aacID) {
                    dialog.formatIndex = 1;
                } else if (checkedId == R.id.wavID) {
                    dialog.formatIndex = 2;
                } else if (checkedId == R.id.mp3ID) {
                    dialog.formatIndex = 3;
                } else if (checkedId == R.id.flacID) {
                    dialog.formatIndex = 4;
                }
                dialog.updatePageVisibility();
                dialog.updateQualityViews();
                dialog.updateDetailText();
                return;
            case 1:
                dialog = this.dialog;
                // Any id other than mono counts as two channels.
                if (checkedId == R.id.monoID) {
                    dialog.channelIndex = 1;
                } else {
                    dialog.channelIndex = 2;
                }
                dialog.customConfig.channels = dialog.channelIndex;
                PresetSettings settings = PresetSettings.instance;
                int channels = dialog.channelIndex;
                // This throws NullPointerException when PresetSettings.instance is null, before
                // the preference is written.
                settings.getClass();
                int storedChannels = 2;
                // Only 1 or 2 is stored, and anything else falls back to 2. Here channelIndex is
                // always 1 or 2, because both branches above set one of those values.
                if (channels >= 1 && channels <= 2) {
                    storedChannels = channels;
                }
                SharedPreferences.Editor editor = ((SharedPreferences) settings.prefs).edit();
                editor.putInt("ExportAudioChannel", storedChannels);
                // commit writes the change synchronously before the profile lists are rebuilt.
                editor.commit();
                // Both profile lists depend on the channel count, so they are rebuilt before the
                // views are refreshed.
                dialog.losslessConfigs = EncoderConfig.listHighRateProfiles(dialog.channelIndex);
                dialog.lossyConfigs = EncoderConfig.listProfiles(dialog.channelIndex);
                dialog.updatePageVisibility();
                dialog.updateQualityViews();
                dialog.updateDetailText();
                return;
            default:
                dialog = this.dialog;
                if (checkedId == R.id.ultraHighID) {
                    EZAudioCutMTAPP.instance.networkHelper.getClass();
                    // Ultra high is accepted only with a valid login. Otherwise qualityIndex keeps
                    // its previous value, checkRadioButtons is called on the dialog, and a short
                    // toast (duration 0 is Toast.LENGTH_SHORT) shows the restriction.
                    if (UserLoginChecker.isLoginValid()) {
                        dialog.qualityIndex = 1;
                    } else {
                        dialog.checkRadioButtons();
                        Toast.makeText(dialog.getContext(), dialog.getContext().getString(R.string.only_advance_version_set_ex_high), 0).show();
                    }
                } else if (checkedId == R.id.highID) {
                    dialog.qualityIndex = 2;
                } else if (checkedId == R.id.medium) {
                    dialog.qualityIndex = 3;
                } else if (checkedId == R.id.lowID) {
                    dialog.qualityIndex = 4;
                } else if (checkedId == R.id.low2ID) {
                    dialog.qualityIndex = 5;
                }
                // A quality change only affects the detail text, so the page and quality views are
                // not refreshed here.
                dialog.updateDetailText();
                return;
        }
    }
}
