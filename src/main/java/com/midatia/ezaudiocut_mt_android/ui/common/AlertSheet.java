/*
 * A popup window that holds a context and the title, detail, item container and cancel views,
 * which AlertSheetPresenter.build assigns and fills.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import razerdp.basepopup.BasePopupWindow;

public final class AlertSheet extends BasePopupWindow {
    public Context context;
    public TextView cancelView;
    public TextView detailView;
    public LinearLayout itemsContainer;
    public TextView titleView;

    public AlertSheet(Context context) {
        super(context);
    }
}
