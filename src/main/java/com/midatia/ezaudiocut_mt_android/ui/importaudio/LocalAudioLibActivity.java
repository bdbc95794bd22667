/*
 * Lists stored audio entries (the DAO's models not in the recycle bin) with a segmented filter in
 * a custom action bar, and plays a tapped entry in a mini player. Segment changes go to
 * CheckedChangeHandler and taps to ItemClickDispatcher. selectItem records the position and model,
 * plays the matching file from the record directory and redraws the list. Stopping or going back
 * stops playback and clears the selected model.
 */
package com.midatia.ezaudiocut_mt_android.ui.importaudio;

import app.importaudio.CheckedChangeHandler;
import app.importaudio.ItemClickDispatcher;
import app.importaudio.MixedListAdapter;

import app.listeners.ClickHandler;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.MiniFilePlayer;
import com.midatia.ezaudiocut_mt_android_cn.R;

import androidx.appcompat.app.ActionBar;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

public class LocalAudioLibActivity extends BaseActivity {
    /**
     * Full list from the DAO; audioModels is the list currently shown and starts as the same
     * object.
     */
    public ArrayList allAudioModels;
    public ArrayList audioModels;
    public int checkedId = R.id.allAudioID;
    /**
     * -1 means no entry is selected.
     */
    public int selectedPosition = -1;
    public MixedListAdapter audioAdapter;
    public SegmentedGroup segmentedGroup;
    public ListView listView;
    public MiniFilePlayer miniPlayer;
    public RMAudioListModel selectedModel;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Display display = this.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Action bar
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.import_audio_local_lib_actionbar);

            View headerView = actionBar.getCustomView();
            if (headerView != null) {
                this.segmentedGroup = (SegmentedGroup)findViewById(R.id.segmentedControl);

                // With the NewStudio extra, the import, record and download segments are removed,
                // so they cannot be chosen.
                if (this.getIntent().getBooleanExtra("NewStudio", false) == true) {
                    this.segmentedGroup.removeView(findViewById(R.id.typeImportID));
                    this.segmentedGroup.removeView(findViewById(R.id.typeRecordID));
                    this.segmentedGroup.removeView(findViewById(R.id.typeDownloadID));
                }

                this.backBtn = (ImageButton) headerView.findViewById(R.id.backBtnID);
                this.backBtn.setOnClickListener(new ClickHandler(1, this));

                this.segmentedGroup.setOnCheckedChangeListener(new CheckedChangeHandler(0, this));
                this.segmentedGroup.check(this.checkedId);
            }
        }

        // List view
        if (this.audioModels == null) {
            this.audioModels = allAudioModels = EZAudioCutMTAPP.instance.getAudioListDao().allModelWithOutInRecycle();
        }

        this.setContentView(R.layout.activity_loacal_audio_lib);

        this.listView = (ListView) findViewById(R.id.listViewID);

        this.audioAdapter = new MixedListAdapter(this, 1);
        this.listView.setAdapter(this.audioAdapter);
        this.listView.setOnItemClickListener(new ItemClickDispatcher(1, this));

        // MiniPlayer
        this.miniPlayer = (MiniFilePlayer) findViewById(R.id.miniPlayerID);
        this.miniPlayer.setVisibility(View.GONE);
    }

    /**
     * For a valid position, plays recordDir/uuid.fileType and shows the mini player with the file
     * name; for example, pos 2 in a list of 5 plays the third model. For -1 or an out-of-range
     * position, the player is hidden. Either way the adapter is notified so the highlighted row
     * updates.
     */
    public final void selectItem(int pos) {
        this.selectedPosition = pos;

        if (this.audioModels != null && pos != -1 && pos < this.audioModels.size()) {
            RMAudioListModel am = (RMAudioListModel)audioModels.get(pos);
            this.selectedModel = am;
            String filePath = EZAudioCutMTAPP.instance.downloadManager.getRecordDir()
                              + "/" + am.getUuid() + "." + am.getFileType();
            this.miniPlayer.play(filePath);
            this.miniPlayer.setTitle(am.getFileName());
            this.miniPlayer.setVisibility(View.VISIBLE);
        } else {
            this.miniPlayer.setVisibility(View.GONE);
        }

        this.audioAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onStop() {
        super.onStop();

        this.miniPlayer.stop();
        // Cleared so no stale selection remains after the screen stops.
        this.selectedModel = null;
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();

        this.miniPlayer.stop();
        this.selectedModel = null;
    }
}
