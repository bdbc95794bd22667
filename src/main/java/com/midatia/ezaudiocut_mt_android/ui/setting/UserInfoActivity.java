/*
 * Account screen that shows either the logged-in user's name, detail and membership line, or a
 * login button. onCreate installs a custom action bar and wires every clickable view to a
 * UserInfoClickListener keyed by index. The action-bar recover button gets UserInfoRefreshListener
 * instead. onStart then calls refreshUserInfo, so the views reflect the current UserSession each
 * time the screen becomes visible.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import session.UserSession;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

public class UserInfoActivity extends BaseActivity {

    /**
     * Index given to the back button's UserInfoClickListener; the other views use 1 to 6.
     */
    public final static int DEFAULT_INDEX = 0;

    public Button recoverIapButton;

    public View loginUserGroup, modifyInfoView, setPwdView, vipListView;
    public LinearLayout logoutView;
    public TextView userNameText, userDetailText;
    public TextView vipInfoDetailText;
    public Button loginButton, vipRenewButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar may be absent, and then the back and recover buttons are not wired.
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayShowCustomEnabled(true);
            bar.setCustomView(R.layout.actionbar_buy_vip);
            View view = bar.getCustomView();

            if (view != null) {
                // titleTextView and backBtn are not declared in this class, so they are inherited
                // from BaseActivity.
                titleTextView = view.findViewById(R.id.titleID);
                backBtn = view.findViewById(R.id.backBtnID);
                recoverIapButton = view.findViewById(R.id.recoverIAPID);

                backBtn.setOnClickListener(new UserInfoClickListener(this, DEFAULT_INDEX));
                recoverIapButton.setOnClickListener(new UserInfoRefreshListener(this));
            }
        }
        // Every findViewById below looks up ids from activity_user_info, so this call must come
        // before them.
        setContentView(R.layout.activity_user_info);

        ImageView iconImage = findViewById(R.id.iconImage);
        userNameText = findViewById(R.id.userNameTextID);
        userDetailText = findViewById(R.id.userDetailTextID);
        vipInfoDetailText = findViewById(R.id.vipInfoDetailID);
        vipListView = findViewById(R.id.vipListID);
        vipRenewButton = findViewById(R.id.vipRenewID);
        modifyInfoView = findViewById(R.id.modifyInfoID);
        setPwdView = findViewById(R.id.setPwdID);
        logoutView = findViewById(R.id.logoutView);
        loginButton = findViewById(R.id.loginBtn);
        loginUserGroup = findViewById(R.id.loginUserGroup);

        // Each index selects an action inside UserInfoClickListener; these numbers must stay in
        // step with its switch.
        loginButton.setOnClickListener(new UserInfoClickListener(this, 1));
        logoutView.setOnClickListener(new UserInfoClickListener(this, 2));
        vipListView.setOnClickListener(new UserInfoClickListener(this, 3));
        modifyInfoView.setOnClickListener(new UserInfoClickListener(this, 4));
        setPwdView.setOnClickListener(new UserInfoClickListener(this, 5));
        vipRenewButton.setOnClickListener(new UserInfoClickListener(this, 6));

        titleTextView.setText("用户信息");
    }

    public final void refreshUserInfo() {
        UserSession userSession = EZAudioCutMTAPP.instance.audioPlayerHelper;
        // Reads the shared session singleton, so the screen shows whatever login state was last
        // stored there.
        boolean isLogin = userSession.isLoggedIn();
        if (isLogin) {

            loginUserGroup.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
            logoutView.setVisibility(View.VISIBLE);
            vipInfoDetailText.setVisibility(View.VISIBLE);
            String text = userSession.userName;
            String detailText = userSession.getUserDetail();
            userNameText.setText(text);
            userDetailText.setText(detailText);
            vipInfoDetailText.setText(UserInfoHeaderView.getVipString());
            UserSession session = EZAudioCutMTAPP.instance.audioPlayerHelper;
            // The renew button shows for non-premium users and for premium users whose membership
            // is expiring soon. A premium user not near expiry sees it hidden.
            boolean vipVisible = !session.premium || session.isExpiringSoon();
            vipRenewButton.setVisibility(vipVisible ? View.VISIBLE : View.GONE);
            UserSession session2 = EZAudioCutMTAPP.instance.audioPlayerHelper;
            // The label reads renew for premium users and upgrade for free users; the empty string
            // appears only if the session reports logged out on this second check.
            vipRenewButton.setText(session2.isLoggedIn() ? (session2.premium ? "续费" : "升级高级版") : "");

        } else {
            vipInfoDetailText.setVisibility(View.GONE);
            loginUserGroup.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
            logoutView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        // This runs on every start, not only on creation, so changes made on other screens appear
        // when the user returns.
        refreshUserInfo();
    }
}
