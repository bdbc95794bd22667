package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioDeviceInfo;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;
import com.midatia.ezaudiocut_mt_android_cn.R;

import app.recorder.EncoderConfig;
import util.ActivityUtils;
import util.StringUtils;

/**
 * Context-bound helpers: kind 0 builds the export dialog from the saved export settings, kind 3
 * names audio devices.
 */
public final class AppContext {
    public final Context context;
    public final int kind;

    public AppContext(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    /**
     * The export dialog with the saved format (AAC first), quality preset (high first), channel
     * count, custom rate and bitrate, named after the open project
     * ("Export_<time>" when there is none or it has no name).
     */
    public final ExportDialog build() {
        SharedPreferences prefs = (SharedPreferences) PresetSettings.instance.prefs;
        ExportDialog dialog = new ExportDialog(context, R.style.FilterGainDialog);
        dialog.formatIndex = StringUtils.values(4)[Math.max(0, Math.min(3, prefs.getInt("exportFormatIndex", 0)))];
        dialog.qualityIndex = StringUtils.values(5)[Math.max(0, Math.min(4, prefs.getInt("exportQualityIndex", 1)))];
        dialog.channelIndex = prefs.getInt("ExportAudioChannel", 2);
        dialog.highQuality = prefs.getBoolean("enableHighQuality", false);
        dialog.customConfig = new EncoderConfig(prefs.getInt("highQualitySampleRate", 44100), prefs.getInt("highQualityBitRate", 256000), dialog.channelIndex);
        dialog.losslessConfigs = EncoderConfig.listHighRateProfiles(dialog.channelIndex);
        dialog.lossyConfigs = EncoderConfig.listProfiles(dialog.channelIndex);
        dialog.pageTwoShown = false;
        RMClipListModel model = EZAudioCutMTAPP.instance.mainEngine.clipModel;
        dialog.fileName = model != null && !TextUtils.isEmpty(model.getFileName()) ? model.getFileName() : "Export_" + ActivityUtils.timestamp();
        dialog.addContentView(LayoutInflater.from(context).inflate(R.layout.dialog_export_setting, null),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /** The product name of the device, as the system reports it. */
    public final String getDeviceName(AudioDeviceInfo device) {
        return device.getProductName().toString();
    }
}
