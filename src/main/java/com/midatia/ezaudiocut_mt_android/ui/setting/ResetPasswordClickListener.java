/*
 * Drives the two-page password reset flow through one listener class keyed by actionId. Page 0
 * collects the new password and page 1 the verification code. currentPage on the activity records
 * which page is shown, and updatePageVisibility must follow any change to it. Submitting sends the
 * code and the page-0 password to the server, with ResetPasswordUserInfoCallback receiving the
 * result.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.view.View;

import com.midatia.RMAPI.RMServerAPI;

import dialog.LoadingDialog;
import app.permission.NoticeHudManager;

public final class ResetPasswordClickListener implements View.OnClickListener {

    public final int actionId;

    public final ResetPasswordActivity activity;

    public ResetPasswordClickListener(ResetPasswordActivity activity, int actionId) {
        this.activity = activity;
        this.actionId = actionId;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0:
                // The progress dialog is shown before validation, so the invalid-code branch below
                // has to dismiss it itself.
                activity.progressDialog = LoadingDialog.create(activity);
                activity.progressDialog.applyStyle();
                activity.progressDialog.setLabel("处理中...");
                activity.progressDialog.applySettings();
                activity.progressDialog.show();

                String code = activity.page2View.codeField.getText().toString()
                        .trim();
                // Only the length is checked after trimming: "12345" is rejected and any six
                // characters pass.
                if (code.length() != 6) {
                    activity.progressDialog.dismiss();
                    NoticeHudManager.show(activity, "验证码需要6位", null);
                } else {
                    // Only password1Field is sent as the new password.
                    String newPassword = activity.page1View.password1Field.getText().toString().trim();
                    ResetPasswordUserInfoCallback userInfoCallback = new ResetPasswordUserInfoCallback(activity);
                    RMServerAPI.resetUserPasswordWithMMSCode(code,
                            newPassword, userInfoCallback);
                }
                break;
            // Back on the first page closes the activity; on later pages it steps back one page.
            case 1:
                // back
                if (activity.currentPage == 0) {
                    activity.finish();
                } else {
                    --activity.currentPage;
                    activity.updatePageVisibility();
                }
                break;
            case 2:
                // Each toggle flips one field's hidden flag, then updatePasswordVisibility applies
                // the new state.
                activity.pwd1Hidden = !activity.pwd1Hidden;
                activity.updatePasswordVisibility();
                break;
            case 3:
                activity.pwd2Hidden = !activity.pwd2Hidden;
                activity.updatePasswordVisibility();
                break;
            // Next only acts on page 0, and only once passwordsValid accepts the input.
            case 4:
                //next
                if (activity.currentPage == 0 && activity.passwordsValid())
                {
                    ++activity.currentPage;
                    // nextEnabled is cleared after the first send, so going back and pressing next
                    // again does not request another code. Resending goes through the default
                    // action with sendCode(true).
                    if (activity.nextEnabled) {
                        activity.sendCode(false);
                        activity.nextEnabled = false;
                    }

                    activity.updatePageVisibility();
                }
                break;
            default:
                activity.sendCode(true);
        }
    }
}
