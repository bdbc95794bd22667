/*
 * Builds the SMS-code page as a compound view. It inflates view_send_mmscode into itself and keeps
 * a title, a code field, a send-code button and a confirm button as public fields.
 * ResetPasswordActivity attaches its own listeners to these fields.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android_cn.R;
import com.optimus.edittextfield.EditTextField;

public class SendMMSCodeView extends LinearLayout {
    public TextView titleView;
    public EditTextField codeField;
    public Button sendCodeButton;
    public Button okButton;

    /**
     * Each constructor calls initViews, so the child fields are filled however the view is
     * created.
     */
    public SendMMSCodeView(Context context) {
        super(context);
        initViews(context);
    }

    public SendMMSCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SendMMSCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public SendMMSCodeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    public final void initViews(Context context) {
        // This must run before any field is read, since the lookups below only find views after
        // the layout is attached to this view.
        LayoutInflater.from(context).inflate(R.layout.view_send_mmscode, this);

        // 初始化控件
        titleView = findViewById(R.id.MMSCodeTitleID);
        codeField = findViewById(R.id.mssCodeID);
        sendCodeButton = findViewById(R.id.sendMMSCodeID);
        okButton = findViewById(R.id.okBtnID);
    }
}
