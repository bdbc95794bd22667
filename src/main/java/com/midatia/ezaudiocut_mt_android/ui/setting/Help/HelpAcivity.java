/*
 * Builds the help menu as a fixed list of rows, each pairing a label and a row type with a public
 * no-argument method found by name through reflection. getModels creates that list once and caches
 * it. HelpAdapter renders the list, and onItemCellClick looks up the tapped row by the same index
 * and invokes its method. That method opens a PDF, a web page, a mail chooser or the contacts
 * screen. Separator rows carry no method, so tapping them does nothing.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting.Help;

import app.importaudio.ItemClickDispatcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.PublicWebViewActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.pdf.PDF2ViewActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.ActionMethodInfo;
import com.midatia.ezaudiocut_mt_android_cn.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HelpAcivity extends BaseActivity {
    HelpAdapter adapter;
    private ListView listView;
    ActionMethodInfo[] models;

    /**
     * True when the language code of the first preferred locale ends with "zh"; onQuickStart uses
     * this to pick the Chinese PDF over the English one.
     */
    public static boolean isZh(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage().endsWith("zh");
    }

    /**
     * getMethod finds only public methods, inherited ones included, and here only those taking no
     * arguments. A missing or non-public name is logged and yields null, which leaves that row
     * inert.
     */
    private Method methodWithString(String m_name) {
        try {
            return getClass().getMethod(m_name, null);
        } catch (NoSuchMethodException m_e) {
            Log.e("No NoSuchMethodException", m_e.toString());
            return null;
        } catch (SecurityException m_e2) {
            Log.e("SecurityException", m_e2.toString());
            return null;
        }
    }

    /**
     * Invokes the row's method on this activity. A null method returns quietly, and any exception
     * from the reflective call is dropped without logging.
     */
    public void callModelMethod(ActionMethodInfo model) {
        Method m = model.method;
        if (m == null) {
            return;
        }
        try {
            m.invoke(this, null);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
        }
    }

    public ActionMethodInfo[] getModels() {
        // Built on first use and then reused, so getCount, getView and clicks all work from the
        // same array and the same indices.
        if (this.models == null) {
            ActionMethodInfo space = new ActionMethodInfo(null, null, 4, null);
            // Each name string must match an action method below exactly, spelling included, or
            // methodWithString returns null and the row does nothing.
            ActionMethodInfo quickStart = new ActionMethodInfo(getString(R.string.setting_help_quickstart), null, 1, methodWithString("onQuickStart"));
            ActionMethodInfo ins = new ActionMethodInfo(getString(R.string.setting_help_instructions), null, 1, methodWithString("onInstuctions"));
            ActionMethodInfo faq = new ActionMethodInfo(getString(R.string.setting_help_faq), null, 1, methodWithString("onFAQ"));
            ActionMethodInfo feedback = new ActionMethodInfo(getString(R.string.setting_feedback), null, 1, methodWithString("onFeedBack"));
            ActionMethodInfo contact = new ActionMethodInfo(getString(R.string.setting_contact), null, 1, methodWithString("onContancts"));
            // Seven rows, with the one separator object filling both index 0 and index 4. For
            // example, a tap on index 1 invokes onQuickStart and a tap on index 6 invokes
            // onContancts.
            this.models = new ActionMethodInfo[]{space, quickStart, ins, faq, space, feedback, contact};
        }
        return this.models;
    }

    public void onContancts() {
        Intent intent = new Intent();
        intent.setClass(this, ContactsActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_acivity);
        this.titleTextView.setText(R.string.setting_help);
        ListView listView = (ListView) findViewById(R.id.listView);
        this.listView = listView;
        listView.setOnItemClickListener(new ItemClickDispatcher(4, this));
        HelpAdapter helpAdapter = new HelpAdapter(this);
        this.adapter = helpAdapter;
        this.listView.setAdapter(helpAdapter);
    }

    public void onFAQ() {
        PublicWebViewActivity.openUrl(this, "https://www.yuque.com/example-docs/help");
    }

    public void onFeedBack() {
        Intent mailIntent = new Intent("android.intent.action.SEND");
        mailIntent.setType("message/rfc822");
        mailIntent.putExtra("android.intent.extra.EMAIL", new String[]{"support@app-maker.example"});
        mailIntent.putExtra("android.intent.extra.SUBJECT", getString(R.string.feedback_sign));
        mailIntent.putExtra("android.intent.extra.TEXT", "");
        startActivity(Intent.createChooser(mailIntent, getString(R.string.please_choose_mail_app)));
    }

    public void onInstuctions() {
        PDF2ViewActivity.start(this, "pdf/instuctions.pdf", getString(R.string.setting_help_instructions));
    }

    /**
     * index is a position in the getModels array. Rows of type 3 are skipped before any method
     * call.
     */
    public void onItemCellClick(int index) {
        ActionMethodInfo model = getModels()[index];
        if (model.id == 3) {
            return;
        }
        callModelMethod(model);
    }

    public void onQuickStart() {
        String title = getString(R.string.setting_help_quickstart);
        if (isZh(this)) {
            PDF2ViewActivity.start(this, "pdf/MainHelp_Ch.pdf", title);
            return;
        }
        PDF2ViewActivity.start(this, "pdf/MainHelp_En.pdf", title);
    }
}
