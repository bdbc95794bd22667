/*
 * Shows the contact screen and connects each of its four buttons to its own ContactsClickListener.
 * The listeners tell the buttons apart only by the mode number given here.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting.Help;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

public class ContactsActivity extends BaseActivity {
    public ImageButton copyMailButton;
    public ImageButton copyQQButton;
    public ImageButton copyWeChatButton;
    public ImageButton copyWebButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        this.titleTextView.setText(R.string.setting_contact);
        this.copyWebButton = (ImageButton) findViewById(R.id.copyWeb);
        this.copyQQButton = (ImageButton) findViewById(R.id.copyQQ);
        this.copyWeChatButton = (ImageButton) findViewById(R.id.copyWeChat);
        this.copyMailButton = (ImageButton) findViewById(R.id.copyMail);
        ImageView imageView = (ImageView) findViewById(R.id.imageID);
        // These mode numbers must match the listener's switch: 0 opens the web page, 1 the mail
        // draft, 2 copies the WeChat id, and 3 falls through to the default QQ branch.
        this.copyWebButton.setOnClickListener(new ContactsClickListener(this, 0));
        this.copyMailButton.setOnClickListener(new ContactsClickListener(this, 1));
        this.copyWeChatButton.setOnClickListener(new ContactsClickListener(this, 2));
        this.copyQQButton.setOnClickListener(new ContactsClickListener(this, 3));
    }
}
