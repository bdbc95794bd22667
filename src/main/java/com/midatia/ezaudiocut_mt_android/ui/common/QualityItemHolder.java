package com.midatia.ezaudiocut_mt_android.ui.common;

import android.widget.ImageView;
import android.widget.TextView;

/** The views of one row of the export dialog's custom quality list. */
public final class QualityItemHolder {
    public TextView textView;
    public ImageView checkView;
}
