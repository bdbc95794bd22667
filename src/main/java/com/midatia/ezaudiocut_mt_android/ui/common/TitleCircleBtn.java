/*
 * Circular titled button inflated from btn_circle_title: a CardView gives the background colour
 * and an inner Button shows the text. The inner button is not clickable, so taps are left to this
 * frame. Selection state is kept on the inner button; setSelected updates it and paints the card
 * with selColor when selected or bgColor otherwise, and each colour setter repaints only when its
 * colour fits the current state.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.midatia.ezaudiocut_mt_android_cn.R;

public class TitleCircleBtn extends FrameLayout  {

    public Button button;
    public CardView cardView;
    /**
     * Both colours start from the same resource. getContext() works here because field
     * initialisers run after the super constructor.
     */
    public int selColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_DEF);
    public int bgColor = ContextCompat.getColor(getContext(), R.color.RMSTUDIO_PAN_DEF);

    public TitleCircleBtn(Context context) {
        super(context);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.btn_circle_title, this, true);

        // 获取子组件的引用
        cardView = this.findViewById(R.id.cardID);
        button = this.findViewById(R.id.buttonID);
        button.setClickable(false);
        button.setAllCaps(false);
    }

    public TitleCircleBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TitleCircleBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public TitleCircleBtn(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    @Override
    public final boolean isSelected(){
        // Reads the inner button, not the frame's own state, and returns false before initView has
        // set the button.
        if( button != null) {
            return button.isSelected();
        }
        return false;
    }

    public void setBGColor(int color){
        bgColor = color;
        // cardView is not null-checked, so the colour setters must only be called after
        // construction.
        if( !isSelected())
            cardView.setCardBackgroundColor(color);
    }
    public void setSelColor(int color){
        selColor = color;
        if( isSelected())
            cardView.setCardBackgroundColor(color);
    }

    @Override
    public void setSelected(boolean selected) {
        // super.setSelected is not called, so only the inner button carries the selected state.
        if( button != null) {
            button.setSelected(selected);
        }
        if( button != null) {
            // isSelected reads back the state that was just set on the button.
            int color = isSelected()?selColor:bgColor;
            cardView.setCardBackgroundColor(color);
        }
    }

    public void setText(String text){
        if( button != null)
            button.setText(text);
    }
    public void setText(int resid){
        if( button != null)
            button.setText(resid);
    }

}
