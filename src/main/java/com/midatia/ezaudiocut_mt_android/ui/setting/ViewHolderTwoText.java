/*
 * Row holder with a label and a value text, marked with row type 2.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.widget.TextView;

public final class ViewHolderTwoText extends ItemViewHolder {
    public TextView labelView;
    public TextView valueView;
    {
        this.type = 2;
    }
}
