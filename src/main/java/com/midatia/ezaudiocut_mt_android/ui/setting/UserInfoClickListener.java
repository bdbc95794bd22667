/*
 * Dispatches taps on the user info screen by the action code fixed at construction. Code 0 goes
 * back, 1 opens login, and 2 logs out. Codes 3 to 5 open the purchase list, profile edit and
 * password reset screens, and any other code opens the VIP purchase screen.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import session.UserSession;

public final class UserInfoClickListener implements View.OnClickListener {
    public final int action;
    public final UserInfoActivity activity;

    public UserInfoClickListener(UserInfoActivity userInfoActivity, int i) {
        this.action = i;
        this.activity = userInfoActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        UserInfoActivity userInfoActivity = this.activity;
        switch (i) {
            case 0:
                userInfoActivity.onBackPressed();
                break;
            case 1: {
                Context context = userInfoActivity;
                Intent intent = new Intent();
                intent.setClass(context, LoginActivity.class);
                context.startActivity(intent);
                break;
            }
            case 2:
                // Logout resets the session's user info, redraws this screen from the reset state,
                // and then broadcasts the logout notice so other receivers can react.
                UserSession.resetUserInfo();
                userInfoActivity.refreshUserInfo();
                userInfoActivity.sendBroadcast(new Intent("com.midatia.rmaudiostudio.EZAudioCut_MT_Logout_Notice"));
                break;
            case 3:
                userInfoActivity.startActivity(new Intent(userInfoActivity, BuyVipListActivity.class));
                break;
            case 4:
                userInfoActivity.startActivity(new Intent(userInfoActivity, ModifyUserInfoActivity.class));
                break;
            case 5:
                userInfoActivity.startActivity(new Intent(userInfoActivity, ResetPasswordActivity.class));
                break;
            // Codes of 6 and above, and negative codes, land on the VIP purchase screen.
            default:
                userInfoActivity.startActivity(new Intent(userInfoActivity, BuyVipActivity.class));
                break;
        }
    }
}
