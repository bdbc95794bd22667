/*
 * One action row for AlertSheetPresenter: a label, a checked highlight and a click listener.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.view.View;

public final class SheetItem {
    public String text;
    public boolean checked;
    public View.OnClickListener listener;
}
