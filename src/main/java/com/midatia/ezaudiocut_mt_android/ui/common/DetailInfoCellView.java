/*
 * Row view that inflates the cell_detailinfo layout into itself and exposes its title and detail
 * text views through public fields for callers to fill. Every constructor calls initViews, so both
 * fields are set whether the view is built from code or from layout XML.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android_cn.R;

public class DetailInfoCellView extends LinearLayout {

    public TextView titleView;

    public TextView detailView;

    public DetailInfoCellView(Context context) {
        super(context);
        initViews(context);
    }

    public DetailInfoCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DetailInfoCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    public DetailInfoCellView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }


    public final void initViews(Context context) {
        // With attachToRoot set to true, this LinearLayout becomes the parent of the inflated
        // views, so findViewById finds them directly; a missing ID leaves its field null.
        LayoutInflater.from(context).inflate(R.layout.cell_detailinfo, this, true);
        titleView = (TextView) findViewById(R.id.titleID);
        detailView = (TextView) findViewById(R.id.detailID);
    }
}
