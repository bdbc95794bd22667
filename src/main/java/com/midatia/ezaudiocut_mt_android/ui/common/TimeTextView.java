/*
 * AppCompatTextView subclass that only forwards the three standard view constructors, so it can be
 * used from XML layouts; it adds no behaviour of its own.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TimeTextView extends androidx.appcompat.widget.AppCompatTextView {
    public TimeTextView(Context context) {
        super(context);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
