/*
 * Shows the account's user name. Tapping the name row goes through SettingClickListener. The name
 * is read again in onStart, so a change made on another screen appears when the user returns.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

import session.UserSession;

public class ModifyUserInfoActivity extends BaseActivity {
    public TextView userNameText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_modify_user_info);
        this.titleTextView.setText("修改用户信息");

        View userNameGroup = this.findViewById(R.id.userNameGroupID);
        userNameGroup.setOnClickListener(new SettingClickListener(this, 0));

        userNameText = findViewById(R.id.userNameID);
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Null only if onCreate failed to bind the view; the name is always read fresh from the
        // shared session.
        if(userNameText != null) {
            UserSession accountInfo = EZAudioCutMTAPP.instance.audioPlayerHelper;
            userNameText.setText(accountInfo.userName);
        }
    }
}
