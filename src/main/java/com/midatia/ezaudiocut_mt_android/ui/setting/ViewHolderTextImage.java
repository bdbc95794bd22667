/*
 * Row holder with an icon, a label and a value text, marked with row type 1.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolderTextImage extends ItemViewHolder {
    public ImageView iconView;
    public TextView labelView;
    public TextView valueView;
    {
        this.type = 1;
    }
}
