/*
 * A ListView whose dispatchTouchEvent also feeds every event to its own onTouchEvent after the
 * normal dispatch.
 */
package com.midatia.ezaudiocut_mt_android.ui.spleeterui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class RMListView extends ListView {
    
    public RMListView(Context context) {
        super(context);
    }
    
    public RMListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public RMListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public RMListView(Context context, AttributeSet attrs, int defStyle, int resid) {
        super(context, attrs, defStyle, resid);
    }
    
    /**
     * Returns whatever normal dispatch returned; the extra onTouchEvent call lets the list follow
     * the gesture even when a child consumed it, and it repeats the call when nothing did.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        this.onTouchEvent(ev);
        return handled;
    }
    
}
