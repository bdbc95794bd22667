/*
 * A list row holder with no views of its own, marked with row type 4.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting;

public final class ViewHolderHeader extends ItemViewHolder {
    {
        this.type = 4;
    }
}
