/*
 * A View subclass with the three standard constructors and a setContentView(View) method whose
 * body is empty.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class RMPopNavViewController extends View {
    public void setContentView(View v) {
    }

    public RMPopNavViewController(Context context) {
        super(context);
        new ArrayList<View>();
    }

    public RMPopNavViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        new ArrayList<View>();
    }

    public RMPopNavViewController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new ArrayList<View>();
    }
}
