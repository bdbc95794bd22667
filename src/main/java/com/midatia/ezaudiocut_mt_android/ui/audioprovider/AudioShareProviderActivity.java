/*
 * Lists audio models from the app's audio DAO in a full-screen RecyclerView grid, under a custom
 * action bar that holds a back button and a segmented control. The result is set to
 * RESULT_CANCELED up front and a return intent with a custom action is created, so a caller gets a
 * cancel unless later code replaces it. The column count follows orientation, and onDestroy
 * dismisses the detail dialog if one is showing.
 */
package com.midatia.ezaudiocut_mt_android.ui.audioprovider;

import app.listeners.ClickHandler;

import app.importaudio.CheckedChangeHandler;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

import app.audio.detail.AudioDetailDialog;

import app.audio.detail.GridSpacingDecoration;

import util.DimenUtil;

import ui.adapters.MixedAdapter;

public class AudioShareProviderActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0x00000000;

    public int checkedId = R.id.allAudioID;
    public SegmentedGroup segmentedGroup;
    public RecyclerView recyclerView;
    public MixedAdapter adapter;
    /**
     * This list is queried once when the activity object is built; onCreate queries again and
     * points both lists at the fresh result.
     */
    public ArrayList allModels = EZAudioCutMTAPP.instance.getAudioListDao().allModelWithOutInRecycle();
    public ArrayList models;
    public int spanCount;
    public AudioDetailDialog dialog;
    public boolean dialogShown = false;
    public Intent resultIntent;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setResult(Activity.RESULT_CANCELED, null);
        resultIntent = new Intent("com.midatia.ezaudiocut_mt_android.ACTION_RETURN_FILE");

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // 设置自定义ActionBar显示选项
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.import_audio_local_lib_actionbar);

            View customView = actionBar.getCustomView();
            if (customView != null) {
                segmentedGroup = findViewById(R.id.segmentedControl);

                ImageButton backBtn = customView.findViewById(R.id.backBtnID);
                backBtn.setOnClickListener(new ClickHandler(15, this));

                // The listener is attached before check(checkedId), so the initial all-audio
                // selection goes through the same handler as a tap.
                segmentedGroup.setOnCheckedChangeListener(new CheckedChangeHandler(5, this));
                segmentedGroup.check(checkedId);
            }
        }

        if (models == null) {
            models = allModels = EZAudioCutMTAPP.instance.getAudioListDao().allModelWithOutInRecycle();
        }

        setContentView(R.layout.activity_audio_import);

        recyclerView = findViewById(R.id.recycle_view);
        // The grid uses two columns when the display is wider than it is tall, and one otherwise.
        spanCount = size.x > size.y ? 2 : 1;

        int margin = DimenUtil.dpToPx(8.0F, this);
        // Worked example with a 24 px margin: a portrait width of 1080 gives frameWidth
        // 1080-2*24=1032 and one 1032 px cell, while a landscape width of 1920 gives
        // 1920-3*24=1848 and cells of 924.
        int frameWidth = size.x - (spanCount + 1) * margin;
        int cellWidth = frameWidth / spanCount;
        // Space left over per column once the cells are laid out
        int spacing = (size.x - cellWidth * spanCount) / spanCount;

        recyclerView.addItemDecoration(new GridSpacingDecoration(this, spacing, 1));
        adapter = new MixedAdapter(this, 0);
        recyclerView.setAdapter(adapter);
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Only a dialog recorded as shown is dismissed, and the reference is then cleared so it is
        // not reused.
        if (this.dialogShown) {
            if (this.dialog != null) {
                this.dialog.dismiss();
                this.dialog = null;
            }
        }
    }
}
