/*
 * Hosts the recycle bin screen, where a segmented control in the custom action bar switches
 * between a clip bin and an audio bin, with back, select and delete buttons beside it.
 * updateButtonStates sets the enabled state and tint of the select and delete buttons from whether
 * the bin for the checked segment has content. onCreate reads the NewStudio extra, builds the
 * action bar and its listeners, and only then sets the content layout.
 */
package com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin;

import app.importaudio.CheckedChangeHandler;
import app.recycle.RecycleAudioFragment;
import app.recycle.RecycleBinClickListener;
import app.recycle.RecycleClipFragment;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public class RecycleBinActivity extends BaseActivity {
    public SegmentedGroup segmentedGroup;
    public ImageButton deleteButton;
    public ImageButton selectButton;
    public FragmentTransaction clipFragment;
    public RecycleClipFragment clipBin;
    public RecycleAudioFragment audioBin;
    public boolean newStudio = false;

    /**
     * When enabled the delete icon is tinted red, otherwise gray; the tint and the clickability
     * always change together.
     */
    public final void setDeleteEnabled(boolean enable) {
        ColorStateList colorStateList = getColorStateList(enable ? R.color.redColor : R.color.colorGray);
        deleteButton.setImageTintList(colorStateList);
        deleteButton.setEnabled(enable);
    }

    /**
     * Follows the same pattern as setDeleteEnabled, using blue for the enabled state.
     */
    public final void setSelectEnabled(boolean enable) {
        ColorStateList colorStateList = getColorStateList(enable ? R.color.coloriOSBlue : R.color.colorGray);
        selectButton.setImageTintList(colorStateList);
        selectButton.setEnabled(enable);
    }
    /**
     * Picks the bin behind the checked segment and enables both buttons only when that bin has
     * items; if neither segment is checked, nothing changes. The matching bin field must be set
     * before this runs for that segment.
     */
    public final void updateButtonStates() {
        if(segmentedGroup.getCheckedRadioButtonId() == R.id.clipID) {
            setDeleteEnabled(clipBin.hasModels());
            setSelectEnabled(clipBin.hasModels());
        } else if(segmentedGroup.getCheckedRadioButtonId() == R.id.audioID) {
            setDeleteEnabled(audioBin.hasAudios());
            setSelectEnabled(audioBin.hasAudios());
        }
    }
    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra defaults to false, so a caller that leaves it out gets the full-screen window
        // below.
        newStudio = getIntent().getBooleanExtra("NewStudio",false);

        if(!newStudio) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }


        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.actionbar_recycle);

            View customView = actionBar.getCustomView();
            if (customView != null) {

                segmentedGroup = findViewById(R.id.segmentedControl);

                ImageButton backButton = customView.findViewById(R.id.backBtnID);
                deleteButton = customView.findViewById(R.id.deleteAll);
                selectButton = customView.findViewById(R.id.selectID);

                // One listener class serves all three buttons; the int tells it which button it is
                // attached to (0 back, 1 select, 2 delete).
                backButton.setOnClickListener(new RecycleBinClickListener(this, 0));
                selectButton.setOnClickListener(new RecycleBinClickListener(this, 1));
                deleteButton.setOnClickListener(new RecycleBinClickListener(this, 2));

                segmentedGroup.setOnCheckedChangeListener(new CheckedChangeHandler(3, this));
                // Checking the clip segment here also fires the checked-change listener registered
                // just above, so that listener runs for the clip segment at startup.
                segmentedGroup.check(R.id.clipID);

            }
        }

        setContentView(R.layout.activity_recycle_bin);

        applyUnifiedSystemBarColors(R.color.colorPrimary, R.color.colorBackground);

    }
}
