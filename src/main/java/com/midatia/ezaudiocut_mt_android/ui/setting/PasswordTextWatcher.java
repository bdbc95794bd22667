/*
 * Validates text input on the account screens, choosing the screen by the index passed at
 * construction. Index 0 checks the two new passwords on the reset page, 1 checks the verification
 * code, and any other value defers to the user-name screen. All work happens in afterTextChanged,
 * which casts the stored BaseActivity to the screen type the index implies. Index and activity
 * must therefore match, or a ClassCastException follows.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.text.Editable;
import android.text.TextWatcher;

import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

public final class PasswordTextWatcher implements TextWatcher {
    public final int index;
    public final BaseActivity activity;

    public PasswordTextWatcher(BaseActivity baseActivity, int i) {
        this.index = i;
        this.activity = baseActivity;
    }

    private final void onInputStage1(int start, int before, int count, CharSequence text) {
    }

    private final void onInputStage2(int start, int before, int count, CharSequence text) {
    }

    private final void onInputStage3(int start, int before, int count, CharSequence text) {
    }

    private final void onInputStage4(int start, int before, int count, CharSequence text) {
    }

    private final void onInputStage5(int start, int before, int count, CharSequence text) {
    }

    private final void onInputStage6(int start, int before, int count, CharSequence text) {
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable s) {
        int i = this.index;
        boolean z = false;
        float f = 0.3f;
        BaseActivity baseActivity = this.activity;
        switch (i) {
            case 0: {
                ResetPasswordActivity activity = (ResetPasswordActivity)baseActivity;

                // Both fields are trimmed, so surrounding spaces count toward neither the length
                // rule nor the match.
                String password = activity.page1View.password1Field.getText().toString().trim();
                String repeatPassword = activity.page1View.password2Field.getText().toString().trim();

                // Length 6 to 20 inclusive: "abc" fails and turns icon 1 gray, while "abcdef"
                // passes and turns it green.
                boolean passwordMatchesLength = password.length() >= 6 && password.length() <= 20;
                boolean repeatPasswordMatchesLength = repeatPassword.length() >= 6 && repeatPassword.length() <= 20;

                String password2 = "";

                // The length message wins over the mismatch one, because the mismatch check below
                // runs only while the message is still empty.
                if (!passwordMatchesLength || !repeatPasswordMatchesLength) {
                    password2 = "❌密码需要6位到20位的字符";
                }

                activity.page1View.checkIcon1.setImageResource(passwordMatchesLength ? R.drawable.check_green : R.drawable.check_gray);
                activity.page1View.checkIcon2.setImageResource(repeatPasswordMatchesLength ? R.drawable.check_green : R.drawable.check_gray);

                // For example, "abcdef" and "abcdeg" both pass the length rule, so the notice
                // becomes the mismatch text; equal valid passwords leave it empty.
                if (password2.length() == 0 && !password.equals(repeatPassword)) {
                    password2 = "❌两次密码不匹配";
                }

                activity.page1View.noticeDetailView.setText(password2);
                // The button's opacity follows the activity's own passwordsValid check rather than
                // the local flags. This branch changes only alpha, not the enabled state.
                if (!activity.passwordsValid()) {
                    activity.page1View.nextButton.setAlpha(.3f);
                } else {
                    activity.page1View.nextButton.setAlpha(1f);
                }
                break;
            }
            case 1: {
                ResetPasswordActivity activity = (ResetPasswordActivity) baseActivity;
                String trim = activity.page2View.codeField.getText().toString().trim();
                // Exactly six characters after trimming enables the OK button at full opacity; any
                // other length dims it to 0.3 and disables it.
                if (trim.length() == 6) {
                    z = true;
                }

                if (z) {
                    f = 1.0f;
                }

                activity.page2View.okButton.setAlpha(f);
                activity.page2View.okButton.setEnabled(z);
                break;
            }
            default: {
                ModifyUserNameActivity modifyUserNameActivity = (ModifyUserNameActivity) baseActivity;
                modifyUserNameActivity.updateSaveButton();
                break;
            }
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        int index = this.index;
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        int index = this.index;
    }
}
