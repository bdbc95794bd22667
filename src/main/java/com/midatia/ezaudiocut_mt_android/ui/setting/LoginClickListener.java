/*
 * Dispatches every tap on the login screen by the action code fixed at construction. Codes 0 and 1
 * open the terms and privacy pages, 2 flips password visibility, 3 requests an SMS code, 4 logs in
 * with that code, 5 logs in with a password, and any other code closes the screen. Each request
 * action checks the form first and shows a notice hud for the first rule that fails. Only then
 * does it show a loading dialog and call the server API with a callback object that reports back
 * to the activity.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.midatia.RMAPI.RMServerAPI;
import com.midatia.ezaudiocut_mt_android.ui.common.PublicWebViewActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;
import dialog.LoadingDialog;
import app.permission.NoticeHudManager;

public final class LoginClickListener implements View.OnClickListener {
    public final int action;
    public final LoginActivity activity;

    public LoginClickListener(LoginActivity loginActivity, int i) {
        this.action = i;
        this.activity = loginActivity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        LoginActivity loginActivity = this.activity;
        switch (action) {
            case 0:
                PublicWebViewActivity.openUrl(loginActivity, "http://www.appmaker.example/android/termofuse_ch.html");
                break;
            case 1:
                PublicWebViewActivity.openUrl(loginActivity, "http://www.appmaker.example/android/privacy_ch.html");
                break;
            case 2: {
                // Toggle between showing and masking the password
                boolean wasHidden = loginActivity.passwordHidden;
                loginActivity.passwordHidden = !wasHidden;
                // The icon follows the new state: a field that was hidden is now shown and gets
                // the pwdshow image, and the reverse.
                int iconRes = wasHidden ? R.drawable.pwdshow : R.drawable.pwdhidden;
                loginActivity.hiddenPWD.setImageResource(iconRes);
                boolean hidden = loginActivity.passwordHidden;
                TextView passwordField = loginActivity.passwordField;
                // HideReturnsTransformationMethod shows plain text, while
                // PasswordTransformationMethod masks each character.
                if (!hidden) {
                    passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            }
            case 3:
                // Agreement is checked before the phone number, so an unticked box is reported
                // even when the phone field is empty.
                if (!loginActivity.agreeCheckBox.isChecked()) {
                    NoticeHudManager.show(loginActivity, "必须同意隐私声明和用户协议才能注册", null);
                } else {
                    String phone = loginActivity.phoneField.getText().toString().trim();
                    if (phone.length() == 0) {
                        NoticeHudManager.show(loginActivity, "请输入手机号码！", null);
                    } else if (TextUtils.isEmpty(phone) || !phone.matches("[1][3456789]\\d{9}")) {
                        NoticeHudManager.show(loginActivity, "手机号码输入不正确！", null);
                    } else {
                        LoadingDialog loadingDialog = LoadingDialog.create(loginActivity);
                        loadingDialog.applyStyle();
                        loadingDialog.setLabel("正在发送验证码...");
                        loadingDialog.applySettings();
                        loadingDialog.show();
                        // Unlike the two login actions, this dialog is kept on the activity and is
                        // not passed to the callback.
                        loginActivity.loadingDialog = loadingDialog;
                        RMServerAPI.SendMMSCode(phone, new LoginCodeCallback(loginActivity));
                    }
                }
                break;
            case 4: {
                String code = loginActivity.smsCodeField.getText().toString().trim();
                // A code that is empty after trimming goes to the final else, which asks for the
                // SMS code.
                if (code != null && code.length() != 0) {
                    // Only a length of six is checked here. The checks run in this order: code
                    // length, agreement, then phone number.
                    if (code.length() != 6) {
                        NoticeHudManager.show(loginActivity, "验证码为6位数字", null);
                    } else if (!loginActivity.agreeCheckBox.isChecked()) {
                        NoticeHudManager.show(loginActivity, "必须同意隐私声明和用户协议才能注册", null);
                    } else {
                        String phone = loginActivity.phoneField.getText().toString().trim();
                        if (TextUtils.isEmpty(phone) || !phone.matches("[1][3456789]\\d{9}")) {
                            NoticeHudManager.show(loginActivity, "手机号码输入不正确！", null);
                        } else {
                            LoadingDialog loadingDialog = LoadingDialog.create(loginActivity);
                            loadingDialog.applyStyle();
                            loadingDialog.setLabel("正在登录...");
                            loadingDialog.applySettings();
                            loadingDialog.show();
                            // The dialog is handed to LoginWithMMSCallback, which dismisses it
                            // whether the request fails or succeeds.
                            RMServerAPI.LoginOrNewWithMMSCode(phone, code, new LoginWithMMSCallback(loginActivity, loadingDialog));
                        }
                    }
                } else {
                    NoticeHudManager.show(loginActivity, "请输入短信验证码", null);
                }
                break;
            }
            case 5:
                if (!loginActivity.agreeCheckBox.isChecked()) {
                    NoticeHudManager.show(loginActivity, "必须同意隐私声明和用户协议", null);
                } else {
                    String phone = loginActivity.phoneField.getText().toString().trim();
                    String password = loginActivity.passwordField.getText().toString().trim();
                    // Password login checks agreement, then phone format, then length. A trimmed
                    // password of 6 to 20 characters passes, so 5 or 21 characters show the length
                    // notice.
                    if (TextUtils.isEmpty(phone) || !phone.matches("[1][3456789]\\d{9}")) {
                        NoticeHudManager.show(loginActivity, "手机号码输入不正确！", null);
                    } else if (password.length() >= 6 && password.length() <= 20) {
                        LoadingDialog loadingDialog = LoadingDialog.create(loginActivity);
                        loadingDialog.applyStyle();
                        loadingDialog.setLabel("正在登录...");
                        loadingDialog.applySettings();
                        loadingDialog.show();
                        // On success, LoginUserInfoCallback records password login as the last
                        // login type.
                        RMServerAPI.loginWithPassword(phone, password, new LoginUserInfoCallback(loginActivity, loadingDialog));
                    } else {
                        NoticeHudManager.show(loginActivity, "密码需要6-20位的数字或者英文字符！", null);
                    }
                }
                break;
            // Any code outside 0 to 5 closes the login screen.
            default:
                loginActivity.finish();
                break;
        }
    }
}
