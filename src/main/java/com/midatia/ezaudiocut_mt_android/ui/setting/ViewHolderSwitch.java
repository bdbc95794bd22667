/*
 * Row holder with a label and a switch. Unlike the other holders, it leaves the inherited type
 * unchanged.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.widget.Switch;
import android.widget.TextView;

public final class ViewHolderSwitch extends ItemViewHolder {
    public TextView labelView;
    public Switch switchView;
}
