/*
 * Frame holding a VerticalSeekBar that fills it and mapping the bar's integer progress to a float
 * range. getProgress and setProgress convert linearly between min and max, treating the bar's 0 to
 * 100 as the full span. The bar's change events go to a SeekBarChangeHandler built with code 1.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.midatia.ezaudiocut_mt_android_cn.R;

public class VerticalSeekBarEx extends FrameLayout  {

    public static final int defaultValue = 0;

    public VerticalSeekBar seekBar;
    /**
     * The defaults put max below min, so the mapping runs backwards: progress 0 reads as 100 and
     * progress 100 reads as 0 until setMin and setMax are called.
     */
    public float max = 0;
    public float min = 100;

    public VerticalSeekBarEx(Context context) {
        super(context);
        initSeekBar(context);
    }

    public VerticalSeekBarEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSeekBar(context);
    }

    public VerticalSeekBarEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSeekBar(context);
    }

    public final void initSeekBar(Context context) {
        // 创建VerticalSeekBar并添加到FrameLayout中
        seekBar = new VerticalSeekBar(context);
        // The gray colour state list tints the bar's background track.
        ColorStateList mColorStateList = getContext().getColorStateList(R.color.colorGray);
        seekBar.setProgressBackgroundTintList(mColorStateList);

        FrameLayout.LayoutParams frameLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,   // 宽度匹配父布局
                ViewGroup.LayoutParams.MATCH_PARENT    // 高度匹配父布局
        );
        seekBar.setLayoutParams(frameLayoutParams);
        addView(seekBar);

        seekBar.setOnSeekBarChangeListener(new SeekBarChangeHandler(this, 1) );
    }


    public float getProgress(){
        // Assumes the bar runs from 0 to 100, the ProgressBar default maximum. E.g. min 0, max 10,
        // progress 40 gives 0 + 10*0.4 = 4.0.
        float f = (float)seekBar.getProgress()/(float)100;
        return min + (max-min)*f;
    }
    public void setMax(float value){
        max = value;
    }
    public void setMin(float value){
        min = value;
    }
    public void setOnRMSeekBarChangeListener(ScrollStateListener listener){
    }

    public void setProgress(float value){
        // Inverse of getProgress: min 0, max 10, value 4 gives 100*4/10 = 40. If min equals max
        // the division gives NaN or infinity; Math.round turns these into 0 or an int extreme,
        // which setProgress then clamps.
        float f = 100*(value - min)/(max-min);
        int i = Math.round(f);
        seekBar.setProgress(i);
    }
}
