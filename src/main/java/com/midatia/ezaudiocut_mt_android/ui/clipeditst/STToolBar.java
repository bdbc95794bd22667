/*
 * Inflates the clip-edit toolbar layout into this view, then gives each of its eleven titled
 * buttons an icon and a label and keeps references in public fields for the owning screen to wire
 * up. The close button is only looked up. onMeasure forces the bar's height to a fixed dip value
 * chosen by screen size, whatever the parent offers.
 */
package com.midatia.ezaudiocut_mt_android.ui.clipeditst;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.midatia.ezaudiocut_mt_android.ui.common.RMTitleImageBtn;
import com.midatia.ezaudiocut_mt_android_cn.R;

public class STToolBar extends LinearLayout {

    /**
     * Null until initViews runs; every constructor calls it, so all button fields are set once
     * construction returns.
     */
    public RMTitleImageBtn filterButton;
    public RMTitleImageBtn startButton;
    public RMTitleImageBtn endButton;
    public RMTitleImageBtn cutRangeButton;
    public RMTitleImageBtn cutButton;
    public RMTitleImageBtn copyButton;
    public RMTitleImageBtn pasteButton;
    public RMTitleImageBtn moreButton;
    public RMTitleImageBtn undoButton;
    public RMTitleImageBtn redoButton;
    public RMTitleImageBtn exportButton;
    /**
     * A plain ImageButton that keeps whatever icon the layout gives it; only its reference is
     * taken here.
     */
    public ImageButton closeButton;

    public STToolBar(Context context) {
        super(context);
        initViews(context);
    }

    public STToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public STToolBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public STToolBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    public final void initViews(Context context) {
        // Attaching to this view makes the layout's children direct children of the toolbar, so
        // the findViewById calls below can resolve them.
        LayoutInflater.from(context).inflate(R.layout.toolbar_st_clip_edit, this, true);

        // Each lookup is typed as RMTitleImageBtn, so the layout must hold a view of that type
        // under each ID; a missing ID yields null and the next line throws.
        filterButton = findViewById(R.id.filterID);
        filterButton.imageBtn.setImageResource(R.drawable.audiofilter);
        filterButton.titleView.setText(R.string.menu_filter);

        startButton = findViewById(R.id.startID);
        startButton.imageBtn.setImageResource(R.drawable.audio_sel_start);
        startButton.titleView.setText(R.string.menu_sel_begin);

        endButton = findViewById(R.id.endID);
        endButton.imageBtn.setImageResource(R.drawable.audio_sel_end);
        endButton.titleView.setText(R.string.menu_sel_end);

        cutRangeButton = findViewById(R.id.cutRangeID);
        cutRangeButton.imageBtn.setImageResource(R.drawable.audio_trim);
        cutRangeButton.titleView.setText(R.string.menu_cut_out);

        cutButton = findViewById(R.id.cutID);
        cutButton.imageBtn.setImageResource(R.drawable.aduio_cut);
        cutButton.titleView.setText(R.string.menu_cut);

        copyButton = findViewById(R.id.copyID);
        copyButton.imageBtn.setImageResource(R.drawable.audio_copy);
        copyButton.titleView.setText(R.string.menu_copy);

        pasteButton = findViewById(R.id.pasteID);
        pasteButton.imageBtn.setImageResource(R.drawable.aduio_paste);
        pasteButton.titleView.setText(R.string.menu_paste);

        moreButton = findViewById(R.id.moreID);
        moreButton.imageBtn.setImageResource(R.drawable.audio_more);
        moreButton.titleView.setText(R.string.menu_more);

        undoButton = findViewById(R.id.undoID);
        undoButton.imageBtn.setImageResource(R.drawable.audio_undo);
        undoButton.titleView.setText(R.string.menu_undo);

        redoButton = findViewById(R.id.redoID);
        redoButton.imageBtn.setImageResource(R.drawable.audio_redo);
        redoButton.titleView.setText(R.string.menu_redo);

        exportButton = findViewById(R.id.exportID);
        exportButton.imageBtn.setImageResource(R.drawable.audio_export);
        exportButton.titleView.setText(R.string.menu_export);

        closeButton = findViewById(R.id.closeID);
    }

    /**
     * Only the height is overridden; the width spec passes through to LinearLayout unchanged.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int screenWidth = getResources().getConfiguration().smallestScreenWidthDp;
        int toolbarHeightDp;
        // smallestScreenWidthDp does not change with rotation, so the bar keeps one height in
        // portrait and landscape.
        if (screenWidth >= 600) {
            toolbarHeightDp = 55;
        } else {
            toolbarHeightDp = 45;
        }

        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 45 dp at density 2.75 is
        // 123.75 + 0.5, stored as 124 px, and 55 dp at density 2.0 is 110 px.
        int heightPx = (int)(density * toolbarHeightDp + 0.5f);

        // EXACTLY makes children measure against this height no matter what the parent asked for.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightPx, MeasureSpec.EXACTLY));
    }


}
