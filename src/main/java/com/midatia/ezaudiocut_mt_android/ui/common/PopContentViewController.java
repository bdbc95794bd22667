/*
 * A FrameLayout container with the three standard view constructors and no behaviour of its own,
 * so layouts and code can refer to this content holder by its own type.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PopContentViewController extends FrameLayout {
    public PopContentViewController(Context context) {
        super(context);
    }

    public PopContentViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopContentViewController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
