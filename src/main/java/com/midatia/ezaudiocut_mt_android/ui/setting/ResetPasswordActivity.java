/*
 * Runs a two-page password reset. Page 0 (NewPasswordView) takes a new password twice, and page 1
 * (SendMMSCodeView) takes a code sent to the shared audioPlayerHelper.phoneNumber. currentPage
 * chooses which page updatePageVisibility shows, and back steps down one page or closes from page
 * 0. The click listeners and text watchers are shared classes built with this activity and a mode
 * number.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageButton;

import com.midatia.RMAPI.RMServerAPI;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

import dialog.LoadingDialog;

public class ResetPasswordActivity extends BaseActivity {
    public static final int defaultValue = 0;

    public SendMMSCodeView page2View;
    public NewPasswordView page1View;
    /**
     * 0 shows the password page and 1 shows the code page; updatePageVisibility changes nothing
     * for any other value.
     */
    public int currentPage = 0;
    /**
     * true means the matching field is masked and shows the pwdhidden icon.
     */
    public boolean pwd1Hidden = true;
    public boolean pwd2Hidden = true;
    public boolean nextEnabled = true;

    public CodeCountdownTimer stepHelper;

    public LoadingDialog progressDialog = null;

    public LoadingDialog loadingDialog = null;

    /**
     * Both fields are trimmed, then they must match and be 6 to 20 characters long. "abc123" twice
     * passes, "abc12" fails on length, and " abc123" with "abc123" passes after trimming.
     */
    public final boolean passwordsValid() {
        String pwd1 = page1View.password1Field.getText().toString().trim();
        String pwd2 = page1View.password2Field.getText().toString().trim();

        if (!pwd1.equals(pwd2)) return false;
        return pwd1.length() >= 6 && pwd1.length() <= 20;
    }

    public final void updatePasswordVisibility() {
        int lockIconRes = pwd1Hidden ? R.drawable.pwdhidden : R.drawable.pwdshow;
        int lockIconRes2 = pwd2Hidden ? R.drawable.pwdhidden : R.drawable.pwdshow;
        page1View.lockIcon1.setImageResource(lockIconRes);
        page1View.lockIcon2.setImageResource(lockIconRes2);

        // PasswordTransformationMethod masks the characters, and HideReturnsTransformationMethod
        // shows them as plain text.
        if (pwd1Hidden) {
            page1View.password1Field.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            page1View.password1Field.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }

        if (pwd2Hidden) {
            page1View.password2Field.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            page1View.password2Field.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }

    public final void updatePageVisibility() {
        if (currentPage == 0) {
            // 显示第一页，隐藏第二页
            page1View.setVisibility(View.VISIBLE);
            page2View.setVisibility(View.GONE);
        } else if (currentPage == 1) {
            // 显示第二页，隐藏第一页
            page1View.setVisibility(View.GONE);
            page2View.setVisibility(View.VISIBLE);
        }
    }

    /**
     * isOK decides whether the dialog is shown and is also passed to the send callback.
     * The dialog is stored in progressDialog before the request starts.
     */
    public final void sendCode(boolean isOK) {
        LoadingDialog dialog = LoadingDialog.create(this);
        dialog.applyStyle();
        dialog.setLabel("验证码发送中...");
        dialog.applySettings();
        this.progressDialog = dialog;
        if (isOK) {
            dialog.show();
        }
        // The number comes from the shared helper, not from a field on this screen. The request
        // goes out whether or not the dialog was shown.
        RMServerAPI.SendMMSCode(EZAudioCutMTAPP.instance.audioPlayerHelper.phoneNumber, new SendCodeCallback(this, isOK));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
        // The action bar is hidden, so this layout button with mode 1 takes the place of the
        // action-bar controls.
        ImageButton closeButton = findViewById(R.id.closeID);

        closeButton.setOnClickListener(new ResetPasswordClickListener(this, 1));

        page1View = findViewById(R.id.page1ID);

        // One watcher instance serves both fields, so an edit in either one reaches the same
        // mode-0 handler.
        PasswordTextWatcher textWatcher = new PasswordTextWatcher(this, 0);
        page1View.password1Field.addTextChangedListener(textWatcher);
        page1View.password2Field.addTextChangedListener(textWatcher);

        page1View.lockIcon1.setOnClickListener(new ResetPasswordClickListener(this, 2));

        page1View.lockIcon2.setOnClickListener(new ResetPasswordClickListener(this, 3));

        page1View.nextButton.setOnClickListener(new ResetPasswordClickListener(this, 4));

        // Only the alpha is set here. With the fields empty the length check fails, so the next
        // button starts at 0.3.
        if (passwordsValid()) {
            page1View.nextButton.setAlpha(1.0f);
        } else {
            page1View.nextButton.setAlpha(0.3f);
        }

        //第2页

        page2View = findViewById(R.id.page2ID);
        page2View.codeField.addTextChangedListener(new PasswordTextWatcher(this, 1));

        page2View.sendCodeButton.setOnClickListener(new ResetPasswordClickListener(this, 5));

        page2View.okButton.setOnClickListener(new ResetPasswordClickListener(this, 0));
        // The confirm button on page 2 starts dimmed and disabled.
        page2View.okButton.setAlpha(0.3f);
        page2View.okButton.setEnabled(false);
    }

    @Override
    public final void onBackPressed() {
        // From page 1, back goes to page 0 and shows the password fields again rather than closing
        // the screen.
        if (currentPage == 0) {
            finish();
        } else {
            currentPage--;
            updatePageVisibility();
        }
    }
}
