/*
 * Menu bar that inflates a layout of image buttons plus an RMVUTimeView and exposes them as public
 * fields for the owner to wire. It fixes its own height according to screen size, and it
 * highlights the filter button by swapping that button's background colour. Both colours are
 * resolved once per instance and reused by setFilterSelected.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.midatia.ezaudiocut_mt_android_cn.R;

import colors.ColorResolver;

public class MTMenuView extends LinearLayout {
    public ImageButton saveButton;
    public ImageButton filterButton;

    public ImageButton headphoneButton;
    public ImageButton recButton;
    public ImageButton playButton;
    public ImageButton stopButton;
    public ImageButton backButton;
    public ImageButton exportButton;
    public RMVUTimeView vuTimeView;

    /**
     * Field initialisers run after the LinearLayout super constructor returns and before initView,
     * so getContext() is already valid here.
     */
    public final int defaultBgColor = ColorResolver.getColor(getContext(), R.color.RMSTUDIO_BTN_DEF_BG);
    public final int selectedBgColor = ColorResolver.getColor(getContext(), R.color.RMSTUDIO_BTN_SEL_BG);

    public MTMenuView(Context context) {
        super(context);
        initView(context);
    }

    public MTMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public MTMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    public MTMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMeasure = 0;

        Configuration configuration = getResources().getConfiguration();
        if (configuration.smallestScreenWidthDp >= 600) {
            heightMeasure = (int) (55 * getResources().getDisplayMetrics().density + 0.5f);
        } else {
            heightMeasure = (int) (40 * getResources().getDisplayMetrics().density + 0.5f);
        }

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightMeasure, MeasureSpec.EXACTLY));
    }

    public final void initView(Context context) {
        // As with the other views, the buttons can only be found after this inflate has attached
        // the layout under this view. A missing id leaves the matching field null without failing
        // here.
        LayoutInflater.from(context).inflate(R.layout.menu_clip_edit_mt, this, true);
        saveButton = findViewById(R.id.saveID);
        filterButton = findViewById(R.id.filterID);
        FrameLayout filterBgLayout = findViewById(R.id.filterBGID);
        headphoneButton = findViewById(R.id.headphoneID);
        playButton = findViewById(R.id.playID);
        stopButton = findViewById(R.id.stopID);
        backButton = findViewById(R.id.backID);
        saveButton = findViewById(R.id.saveID);
        recButton = findViewById(R.id.recID);
        exportButton = findViewById(R.id.exportID);
        vuTimeView = findViewById(R.id.vuTimeViewID);
    }

    /**
     * Only the background colour changes. Passing false restores the default colour resolved when
     * the view was constructed.
     */
    public void setFilterSelected(boolean isSelected) {
        int targetBackgroundColor = isSelected ? selectedBgColor : defaultBgColor;
        filterButton.setBackgroundColor(targetBackgroundColor);
    }
}
