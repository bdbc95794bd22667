/*
 * Handles the contact buttons, with one instance per button. Its mode decides whether a tap opens
 * a web page, starts a mail draft, or copies a contact id to the clipboard and shows a
 * confirmation toast. The activity serves as the Context for every intent, resource string and
 * system service.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting.Help;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.midatia.ezaudiocut_mt_android_cn.R;

public final class ContactsClickListener implements View.OnClickListener {
    // 0: website, 1: mail, 2: WeChat, otherwise QQ
    public final int mode;
    public final ContactsActivity activity;

    public ContactsClickListener(ContactsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.mode;
        Context context = this.activity;
        switch (i) {
            case 0:
                // A plain VIEW intent lets the system pick the app that opens the address.
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("http://www.app-maker.example"));
                context.startActivity(intent);
                return;
            case 1:
                Intent mailIntent = new Intent("android.intent.action.SEND");
                // The message/rfc822 type limits targets to mail-capable apps, and the chooser
                // below makes the user pick one each time instead of using a remembered default;
                // the body is sent empty.
                mailIntent.setType("message/rfc822");
                mailIntent.putExtra("android.intent.extra.EMAIL", new String[]{"support@app-maker.example"});
                mailIntent.putExtra("android.intent.extra.SUBJECT", context.getString(R.string.feedback_sign));
                mailIntent.putExtra("android.intent.extra.TEXT", "");
                context.startActivity(Intent.createChooser(mailIntent, context.getString(R.string.please_choose_mail_app)));
                return;
            // Copies a fixed id as plain text, with a clip label that names the service it belongs
            // to.
            case 2:
                ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("WeChat", "example_wechat"));
                Toast.makeText(context, context.getString(R.string.copy_to_pastebroad_succeed), Toast.LENGTH_SHORT).show();
                return;
            default:
                ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("QQ", "10000001"));
                Toast.makeText(context, context.getString(R.string.copy_to_pastebroad_succeed), Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
