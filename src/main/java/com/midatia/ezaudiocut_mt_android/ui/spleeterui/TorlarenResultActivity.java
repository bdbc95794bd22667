/*
 * Shows the tracks from a finished separation and lets the user pick which ones to save. The track
 * list is an ItemList read from the saved state or the launching intent, and each item gets an
 * AudioPlayer built from its file path, at the same index. The title lists the localized names of
 * the selected items, and the OK button becomes a close button when nothing is selected. Pressing
 * back opens a confirmation dialog, kept in backDialog, instead of leaving directly. Playback is
 * stopped through refreshPlayingState in onStop and prepareTracks, and every player is released in
 * onDestroy.
 */
package com.midatia.ezaudiocut_mt_android.ui.spleeterui;

import app.listeners.ClickHandler;

import app.importaudio.MixedListAdapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midatia.core.AudioPlayer;
import com.midatia.core.BackgroundTask;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.ActionClickAction;
import com.midatia.ezaudiocut_mt_android_cn.R;

import app.torlaren.dialog.ResultDialogClickListener;
import app.torlaren.dialog.ResultDialogShowListener;
import app.torlaren.dialog.SelectableItem;
import app.torlaren.dialog.ItemList;
import app.torlaren.dialog.TrackViewHolder;

import app.task.UiTaskRunner;

import java.util.Locale;

public class TorlarenResultActivity extends BaseActivity {
    public CheckBox selectAllBox;
    public Button okButton;
    public TextView titleText;
    public ListView trackList;

    public AlertDialog backDialog = null;
    public MixedListAdapter adapter;
    /**
     * Every item is cast to SelectableItem wherever it is read, and the model is saved and
     * restored under the key "TorlarenModel".
     */
    public ItemList model;
    /**
     * Indexed like model.items, because refreshPlayingState pairs list row positions with entries
     * of this array.
     */
    public AudioPlayer[] players;

    /**
     * Does nothing without a model or item list; otherwise stops playback, drops the players and
     * hands off to a UiTaskRunner with code 20 on a new thread.
     */
    public void prepareTracks() {
        ItemList lst = model;
        if (lst == null || lst.items == null) {
            return;
        }

        // Must run before players is cleared, because refreshPlayingState only does work while the
        // array is non-null.
        refreshPlayingState();
        players = null;
        new Thread(new UiTaskRunner(20, this)).start();
    }

    /**
     * Assumes model and its item list are non-null, unlike prepareTracks, which checks both.
     */
    public int countSelectedTracks() {
        int sltCount = 0;
        for (int i = 0; i < model.items.size(); i++) {
            SelectableItem it = (SelectableItem) model.items.get(i);
            if (it.selected) {
                sltCount++;
            }
        }
        return sltCount;
    }

    /**
     * Matching ignores case and surrounding spaces, and a null name gives an empty string; unknown
     * names are returned exactly as given, untrimmed.
     */
    public String localizeTrackName(String rawName) {
        if (rawName == null) {
            return "";
        }

        // For example, " Vocals " becomes "vocals", which maps to torlaren_track_vocal.
        String normalized = rawName.trim().toLowerCase(Locale.US);
        switch (normalized) {
            case "vocals":
            case "vocal":
                return getString(R.string.torlaren_track_vocal);
            case "accompaniment":
            case "instrumental":
                return getString(R.string.torlaren_track_accompaniment);
            case "drums":
                return getString(R.string.torlaren_track_drums);
            case "bass":
                return getString(R.string.torlaren_track_bass);
            case "piano":
                return getString(R.string.torlaren_track_piano);
            case "other":
                return getString(R.string.torlaren_track_other);
            default:
                return rawName;
        }
    }

    /**
     * Selected items are appended in list order, so with vocals and drums selected the title reads
     * "<save text>: [ <vocal> ]  [ <drums> ] ". When nothing is selected, both the title and the
     * button switch to the no-save and close texts.
     */
    public void updateSaveState() {
        String strTitle = getString(R.string.save_track_to_lib) + ":";
        String strOKBtn = getString(R.string.save);

        int selected = 0;
        for (int i = 0; i < model.items.size(); i++) {
            SelectableItem it = (SelectableItem) model.items.get(i);
            if (it.selected) {
                selected += 1;

                String displayTrackName = localizeTrackName(it.trackName);
                strTitle += " [ " + displayTrackName + " ] ";
            }
        }

        if (selected == 0) {
            strTitle = getString(R.string.no_save_track);
            strOKBtn = getString(R.string.close);
        }

        titleText.setText(strTitle);
        okButton.setText(strOKBtn);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();

        setContentView(R.layout.activity_torlaren_result);

        trackList = findViewById(R.id.listViewID);
        titleText = findViewById(R.id.titleID);
        selectAllBox = findViewById(R.id.checkBoxID);
        okButton = findViewById(R.id.okBtnID);

        // The saved state takes precedence, so a recreated activity gets back the model it stored
        // in onSaveInstanceState rather than the one it was launched with.
        Bundle params = savedInstanceState;
        if (params != null) {
            model = (ItemList) params.getSerializable("TorlarenModel");
        } else {
            Intent it = getIntent();
            model = (ItemList) it.getSerializableExtra("TorlarenModel");
        }

        // An empty list leaves players null, and the loop then does not run.
        if (model != null && model.items != null) {
            int c = model.items.size();
            if (c > 0) {
                players = new AudioPlayer[c];
            }

            for (int i = 0; i < c; i++) {
                SelectableItem it = (SelectableItem) model.items.get(i);
                players[i] = new AudioPlayer(it.filePath);
            }
        }

        // Needs titleText and okButton, so it must come after the findViewById calls.
        updateSaveState();

        adapter = new MixedListAdapter(this, 7);
        trackList.setAdapter(adapter);

        selectAllBox.setOnClickListener(new ActionClickAction(2));
        okButton.setOnClickListener(new ClickHandler(10, this));
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so leaving the screen is left to the dialog's button handlers.
        String strMsg = getString(R.string.giveup_save_ai_track_notice);
        String strOk  = getString(R.string.give_up);
        String strCancel = getString(R.string.cancel);

        // Both buttons use ResultDialogClickListener and differ only by code, 0 for cancel and 5
        // for give up.
        AlertDialog dlg = new AlertDialog.Builder(this)
                .setTitle(strMsg)
                .setNegativeButton(strCancel, new ResultDialogClickListener(this, 0))
                .setPositiveButton(strOk, new ResultDialogClickListener(this, 5))
                .create();

        dlg.setOnShowListener(new ResultDialogShowListener(this, 0));

        backDialog = dlg;
        dlg.show();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops playback whenever the activity leaves the foreground.
        refreshPlayingState();
    }

    @Override
    public void onDestroy() {
        // Each player is released and its listener cleared before the array is dropped, all before
        // super.onDestroy runs.
        if (players != null) {
            for (AudioPlayer p : players) {
                if (p != null) {
                    p.release();
                    p.listener = null;
                }
            }
            players = null;
        }

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // With no model, nothing is stored, and onCreate then reads null from the bundle.
        if (model != null) {
            outState.putSerializable("TorlarenModel", model);
        }

    }

    // Stops all players and updates the play buttons of the visible rows.
    public void refreshPlayingState() {
        if (players != null) {
            for (int i = 0; i < players.length; i++) {
                AudioPlayer p = players[i];
                if (p != null) {
                    p.release();
                }
            }

            // Visible rows map to children by offset: with positions 3 to 5 visible, children 0 to
            // 2 are matched with players[3] to players[5]. A row's play button is marked selected
            // only while its MediaPlayer reports that it is playing.
            int firstPosition = trackList.getFirstVisiblePosition();
            int lastPosition = trackList.getLastVisiblePosition();
            for (int i = firstPosition; i <= lastPosition; i++) {
                View v = trackList.getChildAt(i - firstPosition);

                AudioPlayer player = (AudioPlayer) players[i];
                TrackViewHolder h = (TrackViewHolder) v.getTag();
                MediaPlayer mediaPlayer = (player != null) ? player.player : null;
                boolean playing = (mediaPlayer != null && mediaPlayer.isPlaying());
                h.playButton.setSelected(playing);
            }
        }
    }

    public void showToast(String content) {
        // A Toast is shown on the main thread, so a call from any other thread posts a
        // BackgroundTask carrying code 13 and the text through runOnUiThread.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            BackgroundTask task = new BackgroundTask(this, 13, content);
            runOnUiThread(task);
        } else {
            Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
        }
    }
}
