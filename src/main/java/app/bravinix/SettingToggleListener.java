/*
 * Persists one boolean setting when its switch is toggled. type selects the preference key: 0 fade
 * adjust, 1 volume-point line adjust, 2 trim adjust, 3 marker display, and any other value,
 * negatives included, audio-edge snapping. Each case then invalidates the activity's track views
 * so they redraw under the new setting.
 */
package app.bravinix;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import app.task.PrefsUtil;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;

public final class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final BraviNixActivity activity;
    public final int type;

    public SettingToggleListener(BraviNixActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // These key strings must match the readers exactly. TrackTapListener reads
        // EnableMTVPLineAdjust with a default of false and EnableShowMarker with a default of
        // true, so a misspelled key would leave the tap behaviour on its default.
        switch (type) {
            case 0:
                // 淡入淡出调节
                PrefsUtil.putBoolean((SharedPreferences) PresetSettings.instance.prefs, "EnableMTFadeAdjust", isChecked);
                activity.trackControl.invalidateViews();
                break;
            case 1:
                // 音量点调节
                PrefsUtil.putBoolean((SharedPreferences) PresetSettings.instance.prefs, "EnableMTVPLineAdjust", isChecked);
                activity.trackControl.invalidateViews();
                break;
            case 2:
                // Trim调节
                PrefsUtil.putBoolean((SharedPreferences) PresetSettings.instance.prefs, "EnableMTTrimAdjust", isChecked);
                activity.trackControl.invalidateViews();
                break;
            case 3:
                // 标志显示
                PrefsUtil.putBoolean((SharedPreferences) PresetSettings.instance.prefs, "EnableShowMarker", isChecked);
                activity.trackControl.invalidateViews();
                break;
            default:
                // 音频边界自动吸附
                PrefsUtil.putBoolean((SharedPreferences) PresetSettings.instance.prefs, "EnableSnapAudioEdge", isChecked);
                activity.trackControl.invalidateViews();
                break;
        }
    }
}
