/*
 * Handles the two buttons of the user name screen: back, or save. Save shows a saving dialog and
 * sends the trimmed name to the server, passing a ModifyUserNameCallback that receives the
 * activity, the dialog and the name.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.view.View;

import com.midatia.RMAPI.RMServerAPI;
import dialog.LoadingDialog;

public final class ModifyNameClickListener implements View.OnClickListener {
    // 0: back, otherwise save the user name
    public final int mode;
    public final ModifyUserNameActivity activity;

    public ModifyNameClickListener(ModifyUserNameActivity modifyUserNameActivity, int mode) {
        this.mode = mode;
        this.activity = modifyUserNameActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.activity.onBackPressed();
                return;
            default:
                ModifyUserNameActivity modifyUserNameActivity = this.activity;
                // Clearing focus first ends editing in the field before its text is read.
                modifyUserNameActivity.userNameField.clearFocus();
                LoadingDialog create = LoadingDialog.create(modifyUserNameActivity);
                create.applyStyle();
                create.setLabel("正在保存...");
                create.applySettings();
                create.show();
                // Surrounding spaces are dropped, so "  Ann " is sent as "Ann"; no length or empty
                // check happens here.
                String userName = modifyUserNameActivity.userNameField.getText().toString().trim();
                RMServerAPI.modifyUserName(userName, new ModifyUserNameCallback(modifyUserNameActivity, create, userName));
                return;
        }
    }
}
