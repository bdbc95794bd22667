/*
 * Handles radio button changes for two screens, chosen by mode. With mode 0 the activity is a
 * BuyVipActivity, and any change recomputes its estimated validity. Any other mode casts it to
 * LoginActivity and shows either the rapid login group or the password login group, hiding the
 * other. Checked ids other than those two buttons leave both groups as they are.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.view.View;
import android.widget.RadioGroup;

import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

public final class LoginModeListener implements RadioGroup.OnCheckedChangeListener {
    public final int mode;
    public final BaseActivity activity;

    public LoginModeListener(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (this.mode) {
            case 0:
                ((BuyVipActivity) this.activity).refreshEstimatedValidity();
                break;
            default:
                LoginActivity loginActivity = (LoginActivity) this.activity;
                if (checkedId == R.id.rapidLogin) {

                    loginActivity.rapidLoginGroup.setVisibility(View.VISIBLE);
                    loginActivity.pwdLoginGroup.setVisibility(View.GONE);
                } else if (checkedId == R.id.loginPwD) {

                    loginActivity.rapidLoginGroup.setVisibility(View.GONE);
                    loginActivity.pwdLoginGroup.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
