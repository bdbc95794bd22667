/*
 * Shows the language choices in a list, keeping the position of the saved language in
 * selectedIndex and routing row clicks through an ItemClickDispatcher; the adapter and the
 * dispatcher both receive this activity and the same number 5.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting.Language;

import app.importaudio.ItemClickDispatcher;
import app.importaudio.MixedListAdapter;

import android.os.Bundle;
import android.widget.ListView;

import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;
import com.midatia.ezaudiocut_mt_android_cn.R;

import util.StringUtils;

public class LanguageSettingActivity extends BaseActivity {

    public ListView listView;
    public MixedListAdapter adapter;
    public int selectedIndex = 0;
    public final int[] values = StringUtils.values(12);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the adapter and the click listener are created; both are handed this
        // activity, so this public field already holds the saved position by the time either
        // exists.
        selectedIndex = StringUtils.ordinal(PresetSettings.instance.getLanguage());

        titleTextView.setText(R.string.switchLanguage);
        setContentView(R.layout.activity_language_setting);

        listView = findViewById(R.id.list_view);
        adapter = new MixedListAdapter(this,5);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickDispatcher(5, this));

    }
}
