/*
 * Toolbar of eleven editing commands, each an RMTitleImageBtn whose icon and caption are set in
 * code after the layout is inflated. The buttons are exposed as public fields so the owner can
 * attach click handling. Like MTMenuView, it forces its own height from the screen's smallest
 * width: 55dp on screens of 600dp or more and 42dp otherwise.
 */
package com.midatia.ezaudiocut_mt_android.ui.bravinix;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.midatia.ezaudiocut_mt_android.ui.common.RMTitleImageBtn;
import com.midatia.ezaudiocut_mt_android_cn.R;

public class MTToolBar extends LinearLayout {
    /**
     * Each field refers to a compound button that has an inner imageBtn and titleView. The fields
     * stay null until initView has run, which every constructor does.
     */
    public RMTitleImageBtn insertButton;
    public RMTitleImageBtn editButton;
    public RMTitleImageBtn deleteButton;
    public RMTitleImageBtn cutButton;
    public RMTitleImageBtn copyButton;
    public RMTitleImageBtn pasteButton;
    public RMTitleImageBtn splitButton;
    public RMTitleImageBtn mergeButton;
    public RMTitleImageBtn undoButton;
    public RMTitleImageBtn redoButton;
    public RMTitleImageBtn moreButton;

    public MTToolBar(Context context) {
        super(context);
        initView(context);
    }

    public MTToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MTToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public MTToolBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
            heightMeasure = (int) (42 * getResources().getDisplayMetrics().density + 0.5f);
        }

        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightMeasure, MeasureSpec.EXACTLY));
    }

    /**
     * Each button is found and then given its drawable and string, so the order is inflate, find,
     * then configure. A missing id makes findViewById return null, and the next line throws
     * NullPointerException during construction.
     */
    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.toolbar_mt_clip_edit, this, true);

        // Icons and captions set here override whatever the layout declares for these inner views,
        // because they are applied after inflation.
        insertButton = findViewById(R.id.insertID);
        insertButton.imageBtn.setImageResource(R.drawable.audio_add);
        insertButton.titleView.setText(R.string.menu_insert);

        editButton = findViewById(R.id.editID);
        editButton.imageBtn.setImageResource(R.drawable.audio_edit);
        editButton.titleView.setText(R.string.menu_edit);

        deleteButton = findViewById(R.id.delID);
        deleteButton.imageBtn.setImageResource(R.drawable.audio_delete);
        deleteButton.titleView.setText(R.string.menu_delete);

        cutButton = findViewById(R.id.cutID);
        cutButton.imageBtn.setImageResource(R.drawable.aduio_cut);
        cutButton.titleView.setText(R.string.menu_cut);

        copyButton = findViewById(R.id.copyID);
        copyButton.imageBtn.setImageResource(R.drawable.audio_copy);
        copyButton.titleView.setText(R.string.menu_copy);

        pasteButton = findViewById(R.id.pasteID);
        pasteButton.imageBtn.setImageResource(R.drawable.aduio_paste);
        pasteButton.titleView.setText(R.string.menu_paste);

        splitButton = findViewById(R.id.splitID);
        splitButton.imageBtn.setImageResource(R.drawable.audio_split);
        splitButton.titleView.setText(R.string.menu_split);

        mergeButton = findViewById(R.id.mergeID);
        mergeButton.imageBtn.setImageResource(R.drawable.audio_merge);
        mergeButton.titleView.setText(R.string.menu_merge);

        undoButton = findViewById(R.id.undoID);
        undoButton.imageBtn.setImageResource(R.drawable.audio_undo);
        undoButton.titleView.setText(R.string.menu_undo);

        redoButton = findViewById(R.id.redoID);
        redoButton.imageBtn.setImageResource(R.drawable.audio_redo);
        redoButton.titleView.setText(R.string.menu_redo);

        moreButton = findViewById(R.id.moreID);
        moreButton.imageBtn.setImageResource(R.drawable.menu_more);
        moreButton.titleView.setText(R.string.menu_more);
    }
}
