/*
 * Builds a settings panel by inflating a layout into this LinearLayout, then finds five switch
 * rows and a SeekBar and exposes them as public fields, so the screen that owns the panel can
 * attach listeners and read their state. Each constructor calls initView right after super, so the
 * fields are set before anyone else gets the view.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.midatia.ezaudiocut_mt_android.ui.filter.common.RMSwitchTitleView;
import com.midatia.ezaudiocut_mt_android_cn.R;

public class EditOperateSettingView extends LinearLayout {
    public RMSwitchTitleView fadeSwitch;
    public RMSwitchTitleView vpGainSwitch;
    public RMSwitchTitleView trimSwitch;
    public RMSwitchTitleView markerSwitch;
    public RMSwitchTitleView snapAudioSwitch;
    public SeekBar trackHeight;

    public EditOperateSettingView(Context context) {
        super(context);
        initView(context);
    }

    public EditOperateSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EditOperateSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The lookups must come after the inflate call, and the title texts after the lookups. If the
     * layout lacks one of these ids, findViewById returns null and the setText calls throw
     * NullPointerException while the view is being built.
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_edit_operate_setting, this, true);
        fadeSwitch = findViewById(R.id.fadeSwitchID);
        vpGainSwitch = findViewById(R.id.vpGainSwitchID);
        trimSwitch = findViewById(R.id.trimSwitchID);
        markerSwitch = findViewById(R.id.markerSwitchID);
        snapAudioSwitch = findViewById(R.id.snapAudioSwitchID);
        trackHeight = findViewById(R.id.trackHeightID);

        fadeSwitch.titleView.setText(R.string.setting_enable_fade);
        vpGainSwitch.titleView.setText(R.string.setting_enable_vpline);
        trimSwitch.titleView.setText(R.string.setting_enable_pantrim);
        markerSwitch.titleView.setText(R.string.setting_enable_show_marker);
        snapAudioSwitch.titleView.setText(R.string.setting_enable_snap_audio);
    }
}
