/*
 * Counts down the resend window for a verification-code button. A 60-second timer ticks once a
 * second, keeping the button unclickable and dimmed while it shows the whole seconds left, then
 * restores the button when time runs out. The mode picks which activity's button the timer drives.
 * The activity passed in must be of the type that mode expects, or the cast fails on the first
 * tick.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.os.CountDownTimer;

import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;

public final class CodeCountdownTimer extends CountDownTimer {
    // 0: LoginActivity, otherwise ResetPasswordActivity
    public final int mode;
    public final BaseActivity activity;

    public CodeCountdownTimer(BaseActivity activity, int mode) {
        // 60000 ms in total with a 1000 ms interval, so there are about sixty label updates before
        // onFinish.
        super(60000L, 1000L);
        this.mode = mode;
        this.activity = activity;
    }

    @Override // android.os.CountDownTimer
    public final void onFinish() {
        // Makes the button clickable again at full opacity and replaces the seconds label with the
        // retry text.
        switch (this.mode) {
            case 0:
                LoginActivity loginActivity = (LoginActivity) this.activity;
                loginActivity.sendSmsCodeButton.setClickable(true);
                loginActivity.sendSmsCodeButton.setText("重新获取");
                loginActivity.sendSmsCodeButton.setAlpha(1.0f);
                return;
            default:
                ResetPasswordActivity resetPasswordActivity = (ResetPasswordActivity) this.activity;
                resetPasswordActivity.page2View.sendCodeButton.setClickable(true);
                resetPasswordActivity.page2View.sendCodeButton.setText("重新获取");
                resetPasswordActivity.page2View.sendCodeButton.setAlpha(1.0f);
                return;
        }
    }

    @Override // android.os.CountDownTimer
    public final void onTick(long millisUntilFinished) {
        switch (this.mode) {
            case 0:
                LoginActivity loginActivity = (LoginActivity) this.activity;
                loginActivity.sendSmsCodeButton.setClickable(false);
                // Integer division truncates, so 42,700 ms remaining shows 42.
                loginActivity.sendSmsCodeButton.setText((millisUntilFinished / 1000) + "秒");
                loginActivity.sendSmsCodeButton.setAlpha(0.3f);
                return;
            default:
                ResetPasswordActivity resetPasswordActivity = (ResetPasswordActivity) this.activity;
                resetPasswordActivity.page2View.sendCodeButton.setClickable(false);
                resetPasswordActivity.page2View.sendCodeButton.setText((millisUntilFinished / 1000) + "秒");
                resetPasswordActivity.page2View.sendCodeButton.setAlpha(0.3f);
                return;
        }
    }
}
