/*
 * Lets the user edit their nickname. onCreate puts a custom action bar in place with back and OK
 * buttons, fills the field with the shared audioPlayerHelper.userName, and attaches a text watcher
 * and an editor-action listener to that field. updateSaveButton turns the OK button on only when
 * the trimmed text differs from the stored name.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;
import com.optimus.edittextfield.EditTextField;

/**
 * Lets the user change the nickname stored in audioPlayerHelper.userName, confirmed from the
 * action bar's OK button.
 */
public class ModifyUserNameActivity extends BaseActivity {
    public static final int defaultValue = 0;
    public EditTextField userNameField;
    public Button okButton;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user_name);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.ok_actionbar);

            View customView = actionBar.getCustomView();
            if (customView != null) {
                // 获取按钮引用
                titleTextView = customView.findViewById(R.id.titleID);
                backBtn = customView.findViewById(R.id.backBtnID);
                okButton = customView.findViewById(R.id.okBtnID);

                // Both buttons get the same listener class and are told apart only by the second
                // argument, 0 for back and 1 for OK.
                backBtn.setOnClickListener(new ModifyNameClickListener(this, 0));

                okButton.setOnClickListener(new ModifyNameClickListener(this, 1));
            }
        }
        //设置标题
        titleTextView.setText("修改用户昵称");


        //设置用户名
        userNameField = findViewById(R.id.userNameID);
        String currentName = EZAudioCutMTAPP.instance.audioPlayerHelper.userName;
        userNameField.setText(currentName);

        // Mode 2 is the watcher mode used for this screen; ResetPasswordActivity builds the same
        // class with modes 0 and 1.
        userNameField.addTextChangedListener(new PasswordTextWatcher(this, 2));
        userNameField.setOnEditorActionListener(new NameEditorActionListener(this));

        // Run once after the field is filled, so OK starts dimmed whenever the stored name has no
        // leading or trailing spaces.
        updateSaveButton();
    }

    public final void updateSaveButton() {
        String userName = EZAudioCutMTAPP.instance.audioPlayerHelper.userName;
        // The comparison trims the field but not the stored name. With a stored name of "Amy", "
        // Amy " trims to "Amy" and OK stays off, while "Amy2" turns it on. A null stored name
        // never equals the text, so OK is on.
        boolean isEnabled = !userNameField.getText().toString().trim().equals(userName);

        if (isEnabled) {
            okButton.setEnabled(true);
            okButton.setAlpha(1.0f);
        } else {
            // A disabled button is also dimmed to 0.3 alpha, so the look matches whether it can be
            // pressed.
            okButton.setEnabled(false);
            okButton.setAlpha(0.3f);
        }
    }


}
