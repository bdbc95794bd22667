/*
 * Hosts a horizontal list of track filter items. init inflates the layout and gives the list
 * spacing decoration, a MixedAdapter that receives this view, a horizontal LinearLayoutManager and
 * the default item animator. The holder set through setDelgate is kept in delegate, and
 * refreshAdapter rebinds every item after outside data changes. formatGain is a static helper that
 * builds decibel labels.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.mutiltrack;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midatia.ezaudiocut_mt_android_cn.R;

import util.DimenUtil;

import app.audio.detail.GridSpacingDecoration;

import ui.adapters.MixedAdapter;

import androidx.recyclerview.widget.DefaultItemAnimator;

import holders.TrackFilterHolder;

/**
 * 轨道滤镜设置.
 */
public class MTTrackFilterSettingView extends FrameLayout {
    public RMFilterRecycleView recycleView;
    public MixedAdapter adapter;
    public TrackFilterHolder delegate;

    public MTTrackFilterSettingView(Context context) {
        super(context);
        init(context);
    }

    public MTTrackFilterSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MTTrackFilterSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MTTrackFilterSettingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Example: 3.0 gives " +3.0dB" and -2.5 gives " -2.5dB". Zero takes the plus branch and gives
     * " +0.0dB". Both branches start with a space and use the default locale's decimal separator.
     */
    public static String formatGain(float gain) {
        if (gain >= 0) {
            return String.format(" +%.1fdB", gain);
        }
        return String.format(" %.1fdB", gain);
    }

    public final void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_mt_track_filter_setting, this, true);
        this.recycleView = (RMFilterRecycleView) this.findViewById(R.id.recycleViewID);

        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        // The 5 dp spacing is converted to pixels for the current screen density before it reaches
        // the decoration.
        int spaceMargin = DimenUtil.dpToPx(5, getContext());
        GridSpacingDecoration decoration = new GridSpacingDecoration(this, spaceMargin, 3);
        this.recycleView.addItemDecoration(decoration);
        this.adapter = new MixedAdapter(this, 4);
        this.recycleView.setAdapter(this.adapter);
        // The list scrolls sideways, and the final false keeps the items in normal left-to-right
        // order.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        this.recycleView.setLayoutManager(linearLayoutManager);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        this.recycleView.setItemAnimator(animator);
    }

    public void setDelgate(TrackFilterHolder contrller) {
        this.delegate = contrller;
    }

    /**
     * The cast throws ClassCastException when the view was built with a context that is not an
     * Activity. init calls this, so construction fails in that case.
     */
    public Activity getActivity() {
        Context context = this.getContext();
        return (Activity) context;  //将context强制转换为Activity
    }

    /**
     * Rebinds all items without item-level change animations.
     */
    public final void refreshAdapter() {
        this.adapter.notifyDataSetChanged();
    }
}
