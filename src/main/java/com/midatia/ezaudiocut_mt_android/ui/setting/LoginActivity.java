/*
 * Runs the login screen with two modes switched by a segmented group: SMS code and password. The
 * agreement sentence has two clickable spans that send clicks to LoginClickListener, just like the
 * buttons. The default mode comes from the stored loginType. The main-looper handler lets
 * callbacks from other threads update this screen on the UI thread.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;
import com.optimus.edittextfield.EditTextField;

import dialog.LoadingDialog;
import app.monitor.controls.LoopCheckListener;
import info.hoang8f.android.segmented.SegmentedGroup;

public class LoginActivity extends BaseActivity {
    public SegmentedGroup loginTypeGroup;
    public EditTextField phoneField;
    public EditTextField smsCodeField;
    public Button sendSmsCodeButton;
    public Button loginBtn;
    public CheckBox agreeCheckBox;
    public ImageButton closeBtn;
    public TextView privacyText;

    public View rapidLoginGroup;
    public View pwdLoginGroup;
    public Button loginWithPWDBtn;
    public EditTextField passwordField;

    public ImageView hiddenPWD;
    public boolean passwordHidden = true;

    /**
     * Bound to the main looper, so results posted from other threads are handled on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), new PaymentMessageHandler(this, 1));
    public LoadingDialog loadingDialog = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        getSupportActionBar().hide();

        loginTypeGroup = findViewById(R.id.loginTypeID);
        phoneField = findViewById(R.id.phoneNumID);
        smsCodeField = findViewById(R.id.mssCodeID);
        sendSmsCodeButton = findViewById(R.id.sendMMSCodeID);
        loginBtn = findViewById(R.id.loginBtn);
        agreeCheckBox  = findViewById(R.id.checkBoxID);

        closeBtn = findViewById(R.id.closeID);

        //隐私政策
        privacyText = findViewById(R.id.privacyID);
        LoginClickListener termListener = new LoginClickListener(this, 0);
        LoginClickListener privacyListener = new LoginClickListener(this, 1);

        String privacyStr = "已阅读并同意《用户协议》和《隐私政策》";
        SpannableString privacySpanStr = new SpannableString(privacyStr);
        // The offsets index the sentence characters. Span 6 to 12 covers the bracketed
        // user-agreement title (characters 6 to 11), and span 13 to 19 covers the bracketed
        // privacy-policy title (characters 13 to 18), so editing the sentence means recomputing
        // both.
        privacySpanStr.setSpan(new ClickableLinkSpan(termListener), 6, 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        privacySpanStr.setSpan(new ClickableLinkSpan(privacyListener), 13, 19, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        privacyText.setText(privacySpanStr);
        // Without LinkMovementMethod the TextView would not deliver taps to the clickable spans.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());

        rapidLoginGroup = findViewById(R.id.rapidLoginGroupID);
        pwdLoginGroup = findViewById(R.id.loginPWDGroupID);
        loginWithPWDBtn = findViewById(R.id.loginWithPWDID);
        passwordField = findViewById(R.id.passwordID);
        hiddenPWD = findViewById(R.id.hiddenPWDImg);

        // Both fields are numeric, so the keyboard offers digits only.
        phoneField.setInputType(InputType.TYPE_CLASS_NUMBER);
        smsCodeField.setInputType(InputType.TYPE_CLASS_NUMBER);

        agreeCheckBox.setOnCheckedChangeListener(new LoopCheckListener(this));
        hiddenPWD.setOnClickListener(new LoginClickListener(this, 2));

        //登录方式
        loginTypeGroup.setOnCheckedChangeListener(new LoginModeListener(this, 1));

        // 按账号登录类型选择默认登录方式
        int group_type = EZAudioCutMTAPP.instance.audioPlayerHelper.loginType;
        // Values of 2 or more are folded to 1. Only 0 selects the SMS (rapid) login; every other
        // value, negatives included, selects password login.
        group_type = group_type < 2 ? group_type : 1;

        int checkedId = (group_type == 0) ? R.id.rapidLogin : R.id.loginPwD;
        // The mode listener is attached above, so it also sees this initial selection.
        loginTypeGroup.check(checkedId);

        sendSmsCodeButton.setOnClickListener(new LoginClickListener(this, 3));
        loginBtn.setOnClickListener(new LoginClickListener(this, 4));
        loginWithPWDBtn.setOnClickListener(new LoginClickListener(this, 5));
        closeBtn.setOnClickListener(new LoginClickListener(this, 6));
    }
}
