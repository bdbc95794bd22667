/*
 * Builds the new-password page as a compound view. It inflates view_new_password into itself and
 * keeps references to two password fields, their lock and check icons, a next button and a notice
 * text. These are public fields that the owning activity reads and wires up directly.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android_cn.R;
import com.optimus.edittextfield.EditTextField;

public class NewPasswordView extends LinearLayout {
    public ImageView lockIcon1;
    public ImageView lockIcon2;
    public EditTextField password1Field;
    public EditTextField password2Field;
    public ImageView checkIcon1;
    public ImageView checkIcon2;
    public Button nextButton;
    public TextView noticeDetailView;

    /**
     * Each of the four constructors calls initViews, so the child views exist whether this is
     * built in code or inflated from XML.
     */
    public NewPasswordView(Context context) {
        super(context);
        initViews(context);
    }

    public NewPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NewPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public NewPasswordView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    public final void initViews(Context context) {
        // With this view as the root, the layout's views become its children, so the lookups below
        // search them. Every field stays null until this call.
        LayoutInflater.from(context).inflate(R.layout.view_new_password, this);

        // 初始化控件
        lockIcon1 = findViewById(R.id.lockPwd1);
        lockIcon2 = findViewById(R.id.lockPwd2);
        password1Field = findViewById(R.id.password1);
        password2Field = findViewById(R.id.password2);
        checkIcon1 = findViewById(R.id.passwordCheck1);
        checkIcon2 = findViewById(R.id.passwordCheck2);
        nextButton = findViewById(R.id.nextBtn);
        noticeDetailView = findViewById(R.id.noticeDetailID);
    }
}
