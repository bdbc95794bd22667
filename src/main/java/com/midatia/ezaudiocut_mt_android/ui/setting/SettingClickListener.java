/*
 * One click listener shared by two screens. The mode chosen at construction decides whether a
 * click opens the user name editor or calls SettingActivity.onUserClicked. The activity passed in
 * must be of the type the mode expects, or the cast fails on the first click.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.content.Intent;
import android.view.View;

import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;

public final class SettingClickListener implements View.OnClickListener {
    // 0: ModifyUserInfoActivity, otherwise SettingActivity
    public final int mode;
    public final BaseActivity activity;

    public SettingClickListener(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                ModifyUserInfoActivity modifyUserInfoActivity = (ModifyUserInfoActivity) this.activity;
                modifyUserInfoActivity.startActivity(new Intent(modifyUserInfoActivity, ModifyUserNameActivity.class));
                return;
            default:
                ((SettingActivity) this.activity).onUserClicked();
                return;
        }
    }
}
