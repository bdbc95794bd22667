/*
 * Compound view that inflates a switch-and-title cell and exposes its switch and text view as
 * public fields for callers to configure.
 */
package com.midatia.ezaudiocut_mt_android.ui.filter.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android_cn.R;

public class RMSwitchTitleView extends FrameLayout {
    public Switch switchView;
    public TextView titleView;

    public RMSwitchTitleView(Context context) {
        super(context);
        initViews(context);
    }

    public RMSwitchTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RMSwitchTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public RMSwitchTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }


    /**
     * Every constructor calls this after super, so both fields are set by the time construction
     * ends.
     */
    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cell_switch_title, this, true);
        this.switchView = findViewById(R.id.switchID);
        this.titleView = findViewById(R.id.titleID);
    }


}
