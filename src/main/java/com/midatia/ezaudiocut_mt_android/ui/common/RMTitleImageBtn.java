/*
 * A composite button made of an inflated content frame holding an image button and a title label.
 * The image button is made non-clickable so touches go to this container. Disabling dims both
 * children to half opacity, and selection switches the content frame's background between two
 * colour resources.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.midatia.ezaudiocut_mt_android_cn.R;

public class RMTitleImageBtn extends FrameLayout {
    public FrameLayout contentLayout;
    public ImageButton imageBtn;
    public TextView titleView;

    public RMTitleImageBtn(Context context){
        super(context);
        initViews(context);
    }
    public RMTitleImageBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
    public RMTitleImageBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public RMTitleImageBtn(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    public final void initViews(Context context) {
        // 使用LayoutInflater将布局文件加载到视图层次结构中
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.btn_title_image, this, true);
        contentLayout = findViewById(R.id.contentID);
        imageBtn = findViewById(R.id.imageBtnID);
        // Without this the inner ImageButton would consume taps, and clicks set on this container
        // would not fire.
        imageBtn.setClickable(false);
        titleView = findViewById(R.id.titleID);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabled state dims rather than hides: both the image and the title drop to 0.5 alpha.
        float alpha = enabled?1.0f:0.5f;
        imageBtn.setEnabled(enabled);
        imageBtn.setAlpha(alpha);
        titleView.setEnabled(enabled);
        titleView.setAlpha(alpha);
    }
    /**
     * Instance initializers run after the superclass constructor, so getContext() is valid here.
     * Both colours are resolved once per instance.
     */
    public final int bgColorNormal = androidx.core.content.ContextCompat.getColor(getContext(), R.color.RMSTUDIO_BTN_DEF_BG);
    public final int bgColorSelected = androidx.core.content.ContextCompat.getColor(getContext(), R.color.RMSTUDIO_BTN_SEL_BG);
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        int bg;
        if (selected) {
            bg = bgColorSelected;
        } else {
            bg = bgColorNormal;
        }
        // The colour is applied to the inner content frame, not to this view's own background.
        contentLayout.setBackgroundColor(bg);
    }
}
