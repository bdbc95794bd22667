/*
 * Shows a consent screen without an action bar, holding fixed Chinese text in which two character
 * ranges are made clickable. The disagree button, the agree button and the two links all go to
 * AgreementClickListener, told apart by the codes 0, 1, 2 and 3.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

public class UserAgreementActivity extends BaseActivity {

    public TextView contentView;
    public Button disagreeButton;
    public Button agreeButton;

    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        getSupportActionBar().hide();

        contentView = findViewById(R.id.contentID);
        disagreeButton = findViewById(R.id.disagreeID);
        agreeButton = findViewById(R.id.agreeID);

        disagreeButton.setOnClickListener(new AgreementClickListener(this, 0));

        agreeButton.setOnClickListener(new AgreementClickListener(this, 1));

        CharSequence s = "   欢迎使用易剪多轨版音频编辑器！我们非常重视您的个人信息及隐私保护，并且尊崇最小权限申请原则。在您使用易剪多轨版音频编辑器前，请认证阅读《用户协议》及《隐私政策》中的所有内容。我们在条款中详细说明了软件获取的用户信息、申请的手机权限以及如何使用信息。感谢您的信任！";

        SpannableString spannableString = new SpannableString(s);
        // The spans use fixed character offsets into the text above, so any edit to that text must
        // shift these ranges to match.
        spannableString.setSpan(new ClickableLinkSpan(new AgreementClickListener(this, 2)),70,76,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableLinkSpan(new AgreementClickListener(this, 3)),77,83,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        contentView.setText(spannableString);
        // LinkMovementMethod is needed for the clickable spans to receive taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }


}
