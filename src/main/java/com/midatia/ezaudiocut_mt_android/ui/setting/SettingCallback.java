/*
 * Two notifications: a refresh request and a switch's new checked state.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

public interface SettingCallback {
    void onRefresh();

    void onSwitchChanged(boolean checked);
}
