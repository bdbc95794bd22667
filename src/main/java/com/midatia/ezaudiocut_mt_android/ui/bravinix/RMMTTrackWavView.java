/*
 * A plain View whose content setters ignore their arguments and only request a redraw; measuring
 * is left to View's default.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;

/**
 * 声音波形绘制UI
 */

public class RMMTTrackWavView extends View {

    public RMMTTrackWavView(Context context) {
        super(context);
    }

    public RMMTTrackWavView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RMMTTrackWavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The point is not stored; the only effect is scheduling a redraw, and the same holds for
     * setContentSize.
     */
    public void setContentOffset(Point point) {
        invalidate();
    }

    public void setContentSize(Size contentSize) {
        invalidate();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
