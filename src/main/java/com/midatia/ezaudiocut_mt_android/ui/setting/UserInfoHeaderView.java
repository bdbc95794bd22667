/*
 * Reusable header that inflates view_user_info_header. It shows the logged-in user's name, detail
 * and membership line, or a login button when no one is logged in. All three constructors call
 * initViews, so the child fields are bound however the view is created. Callers must call
 * refreshUserInfo to fill them from the UserSession singleton. getVipString is static and is also
 * used by UserInfoActivity for the same membership text.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import session.UserSession;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android_cn.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * custom view：用户信息页头部。
 */
public class UserInfoHeaderView extends FrameLayout {

    public View loginUserGroup;
    public TextView userNameText, userDetailText;
    public TextView vipInfoDetailText;
    public TextView loginButton;

    public UserInfoHeaderView(Context context) {
        super(context);
        initViews(context);
    }

    public UserInfoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public UserInfoHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout's children directly to this
        // FrameLayout, where the findViewById calls below search.
        inflater.inflate(R.layout.view_user_info_header, this);

        ImageView iconImage = findViewById(R.id.iconImage);
        userNameText = findViewById(R.id.userNameTextID);
        userDetailText = findViewById(R.id.userDetailTextID);
        loginUserGroup = findViewById(R.id.loginUserGroup);
        vipInfoDetailText = this.findViewById(R.id.vipInfoDetailID);
        loginButton = this.findViewById(R.id.loginBtn);
    }

    public final void refreshUserInfo() {
        UserSession userSession = EZAudioCutMTAPP.instance.audioPlayerHelper;
        boolean isLogin = userSession.isLoggedIn();
        // When logged out, only the group and button visibility change; the text fields keep their
        // previous values.
        if (isLogin) {

            loginUserGroup.setVisibility(View.VISIBLE);
            String text = userSession.userName;
            String detailText = userSession.getUserDetail();
            userNameText.setText(text);
            userDetailText.setText(detailText);

            String vipInfoString = getVipString();
            vipInfoDetailText.setText(vipInfoString);
            loginButton.setVisibility(View.GONE);

        } else {

            loginUserGroup.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns an empty string when logged out and a not-upgraded text for free users. For premium
     * users the label depends on how far expireDate lies from now.
     */
    public static String getVipString()
    {
        UserSession session = EZAudioCutMTAPP.instance.audioPlayerHelper;
        String vipInfoString = "";
        if (session.isLoggedIn()) {
            if (session.premium) {
                SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm");
                // The current time is read once, so every comparison below uses the same instant.
                // 315360000000 ms is 3650 days of 86,400,000 ms each; an expiry 11 years ahead
                // gets the lifetime label with no date. An expireDate at or before now gets the
                // expired label.
                Date startDate = new Date();

                // more than ten years left counts as a lifetime licence
                if (session.expireDate.getTime() > (startDate.getTime() + 315360000000L))
                    vipInfoString = "永久有效";
                else if (session.expireDate.getTime() > startDate.getTime()) {
                    // For a future expiry that is not lifetime, isExpiringSoon chooses between the
                    // expiring-soon and validity prefixes. Both append the date formatted as
                    // yyyy-MM-dd HH:mm in the default time zone.
                    if (session.isExpiringSoon())
                        vipInfoString = "高级版即将过期: " + localSimpleDateFormat.format(session.expireDate);
                    else
                        vipInfoString = "高级版有效期: " + localSimpleDateFormat.format(session.expireDate);
                } else
                    vipInfoString = "高级版已过期: " + localSimpleDateFormat.format(session.expireDate);

            } else
                vipInfoString = "尚未升级高级版";
        }

        return vipInfoString;
    }

}
