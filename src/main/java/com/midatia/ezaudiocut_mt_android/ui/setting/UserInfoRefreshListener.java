/*
 * On click, shows a refresh loading dialog and then asks the server to check the user's login
 * info. This listener and the dialog go to UserInfoRefreshCallback along with the request.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.view.View;

import com.midatia.RMAPI.RMServerAPI;
import dialog.LoadingDialog;

public final class UserInfoRefreshListener implements View.OnClickListener {
    public final UserInfoActivity activity;

    public UserInfoRefreshListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        LoadingDialog loadingDialog = LoadingDialog.create(this.activity);
        loadingDialog.applyStyle();
        loadingDialog.setLabel("正在刷新会员信息...");
        loadingDialog.applySettings();
        loadingDialog.show();
        RMServerAPI.checkUserLoginfo(new UserInfoRefreshCallback(this, loadingDialog));
    }
}
