/*
 * Forwards list clicks on the settings screen to SettingActivity.onItemCellClick.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.view.View;
import android.widget.AdapterView;

public final class SettingItemClickListener implements AdapterView.OnItemClickListener {
    public final SettingActivity activity;

    public SettingItemClickListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SettingActivity settingActivity = this.activity;
        // With useRuomuServer set, positions shift down by one, so position 3 reaches cell 2 and
        // position 0 becomes -1; otherwise the position passes through unchanged.
        settingActivity.onItemCellClick(settingActivity.useRuomuServer ? position - 1 : position);
    }
}
