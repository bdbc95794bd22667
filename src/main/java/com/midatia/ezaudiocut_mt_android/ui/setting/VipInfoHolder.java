/*
 * A plain field bag with no behaviour; every field stays null until the code that builds the row
 * assigns it.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of one row of the VIP order list. */
public final class VipInfoHolder {
    public TextView priceView;
    public TextView titleView;
    public TextView payTypeView;
    public ImageView payTypeImage;
    public TextView payUUIDView;
    public TextView payStatusView;
    public TextView createDateView;
    public ImageView statusImage;
    public TextView statusView;
    /**
     * Typed as a bare View, so only general View calls such as visibility apply to it without a
     * cast.
     */
    public View payGroup;
    public TextView payDateView;
    public TextView skuStartDateView;
    public TextView skuEndDateView;
}
