/*
 * Shows a list of preset name strings in a RecyclerView inflated from a layout, vertical unless
 * setLayoutOrientation changes it. setData builds a new PresetAdapter over the list. The selection
 * lives in that adapter, so the index getters and setters read and write adapter.selectedIndex.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midatia.ezaudiocut_mt_android_cn.R;

import java.util.List;

import app.preset.PresetAdapter;
import app.preset.PresetSelectListener;

public class FilterPresetView extends LinearLayout {
    public RecyclerView recyclerView;
    public PresetAdapter adapter;
    public List<String> data;
    public PresetSelectListener listener;

    public FilterPresetView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Both constructors call this. The layout is inflated into this view, and the list starts
     * vertical.
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_filter_preset, this, true);
        recyclerView = this.findViewById(R.id.recylerID);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    public FilterPresetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Each call builds a new adapter, so the selection starts from whatever a new PresetAdapter
     * holds.
     */
    public void setData(List<String> data) {
        this.data = data;
        adapter = new PresetAdapter(this, data);
        recyclerView.setAdapter(adapter);
        adapter.presetView = this;
    }

    /**
     * Reads the adapter from the RecyclerView, so setData must have run first.
     */
    public int getSelectIndex() {
        PresetAdapter adapter = (PresetAdapter) this.recyclerView.getAdapter();
        return adapter.selectedIndex;
    }

    /**
     * Replaces the layout manager rather than changing the current one; pass
     * LinearLayoutManager.HORIZONTAL or VERTICAL.
     */
    public void setLayoutOrientation(int orientation) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(orientation);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setSelectIndex(int index) {
        PresetAdapter adapter = (PresetAdapter) this.recyclerView.getAdapter();
        adapter.selectedIndex = index;
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns an empty string when there is no adapter or the index is outside the list, for
     * example −1.
     */
    public String getSelTitle() {
        if (adapter == null || adapter.selectedIndex < 0 || adapter.selectedIndex >= data.size())
            return "";
        return data.get(adapter.selectedIndex);
    }
}
