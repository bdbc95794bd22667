/*
 * Shows a purchase-record list in a pull-to-refresh layout. PresetSettings serves as the refresh
 * listener for pull gestures and is also run once directly at creation to fetch the first page.
 * The spinner is forced visible without notifying the listener, so the load is not started twice.
 * MixedListAdapter fills the ListView.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.midatia.ezaudiocut_mt_android.ui.common.AutoSwipeRefreshLayout;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

import app.importaudio.MixedListAdapter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class BuyVipListActivity extends BaseActivity {

    public ListView listView;
    public AutoSwipeRefreshLayout refreshLayout;

    public List items;
    public MixedListAdapter listAdapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_buy_vip_list);
        titleTextView.setText("购买记录");

        listView = findViewById(R.id.listViewID);
        refreshLayout = findViewById(R.id.swipe_refreshID);
        refreshLayout.setColorSchemeResources(R.color.coloriOSBlue);
        // Handles later user pulls only; the initial load below uses a separate PresetSettings
        // instance.
        refreshLayout.setOnRefreshListener(new PresetSettings(this));

        listAdapter = new MixedListAdapter(this, 4);
        listView.setAdapter(listAdapter);

        // 通过反射显示刷新指示器并立即开始刷新
        try {
            // Reaches private SwipeRefreshLayout members by name to show the spinner without telling
            // the listener. Any reflective failure is only logged, and onCreate carries on.
            Field declaredField = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
            declaredField.setAccessible(true);
            ((View) declaredField.get(refreshLayout)).setVisibility(View.VISIBLE);
            Method declaredMethod = SwipeRefreshLayout.class.getDeclaredMethod("setRefreshing", boolean.class, boolean.class);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(refreshLayout, Boolean.TRUE, Boolean.FALSE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The load starts here, not when the spinner's show animation ends.
        new PresetSettings(this).onRefresh();
    }
}
