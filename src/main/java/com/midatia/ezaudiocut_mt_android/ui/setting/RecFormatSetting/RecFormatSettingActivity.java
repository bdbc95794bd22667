/*
 * Lists the recording formats, finds the entry that matches the saved record format, and routes
 * row clicks through an ItemClickDispatcher built with the same number 6 as the adapter.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting.RecFormatSetting;

import app.importaudio.ItemClickDispatcher;
import app.importaudio.MixedListAdapter;

import android.os.Bundle;
import android.widget.ListView;

import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;
import com.midatia.ezaudiocut_mt_android_cn.R;

import util.StringUtils;

public class RecFormatSettingActivity extends BaseActivity {

    public ListView listView;
    public MixedListAdapter adapter;
    public int selectedIndex = 0;
    public final int[] values = StringUtils.values(4);
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rec_format_setting);

        int format = PresetSettings.instance.getRecordFormat();

        // Linear search for the saved format among values: if it equals values[2], selectedIndex
        // becomes 2, and if nothing matches it stays 0, which marks the first entry.
        for(int i = 0; i <values.length; ++i) {
            if(format == values[i]) {
                selectedIndex = i;
                break;
            }
        }

        titleTextView.setText(R.string.setting_rec_format);


        listView = findViewById(R.id.list_view);
        adapter = new MixedListAdapter(this,6);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickDispatcher(6, this));

    }
}
