/*
 * Shows one audio record's details in a dialog and plays its file through the playback binder.
 * addContentView looks up the layout views, makes the three action buttons bold, and attaches
 * dismiss, click and seek listeners, each constructed with this dialog so it can reach the public
 * fields. onCreate binds the play service with serviceConnection. startPlayback needs audioModel
 * and playback set first: it builds the file path, prepares a fresh MediaPlayer, hands it to the
 * binder with a completion listener and a 20 ms poll timer, and then refreshes the play button
 * from the binder's state.
 */
package app.audio.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.listeners.InfoDialogDismissListener;

import app.monitor.controls.SeekBarListener;

import com.midatia.core.PlaybackCompletionListener;
import com.midatia.core.PlayerPollTask;
import com.midatia.core.RMService.RMAudioFilePlayService;
import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMAudioListModel;
import com.midatia.ezaudiocut_mt_android_cn.R;
import com.optimus.edittextfield.EditTextField;

import app.encoder.CallbackTarget;
import recservice.FilePlayerBinder;
import playback.PlaybackServiceConnection;
import util.ActivityUtils;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

public final class AudioDetailDialog extends Dialog {

    public RMAudioListModel audioModel;
    public FilePlayerBinder playback;

    public TextView createDateView;
    public TextView audioTypeView;
    public TextView audioSourceView;
    public EditTextField textField;
    public TextView audioDetailInfoView;
    public TextView playTimeView;
    public TextView playLeftTimeView;
    public SeekBar seekBar;
    public ViewGroup toolGroup;
    public Button editButton;
    public Button shareButton;
    public Button deleteButton;
    public TextView fileSizeView;
    public ImageButton playButton;
    public DialogCallback controller;
    public Boolean pending = false;
    public View leftView;
    public View rightView;
    public boolean enabled = true;

    public boolean serviceBound = false;
    public final CallbackTarget dismissHandler = new CallbackTarget(16, this);
    /**
     * Passed to bindService in onCreate; serviceBound records whether that call succeeded.
     */
    public final PlaybackServiceConnection serviceConnection = new PlaybackServiceConnection(2, this);

    public AudioDetailDialog(Context context) {
        // The dialog takes its appearance from the FilterGainDialog style resource.
        super(context, R.style.FilterGainDialog);
    }

    @Override
    public final void addContentView(View view, ViewGroup.LayoutParams params) {
        // The content must be added first, or every findViewById below returns null.
        super.addContentView(view, params);

        // View binding
        textField = (EditTextField) findViewById(R.id.textFeildID);
        createDateView = (TextView) findViewById(R.id.createDateID);
        audioTypeView = (TextView) findViewById(R.id.audioType);
        audioSourceView = (TextView) findViewById(R.id.audioSrc);
        playButton = (ImageButton) findViewById(R.id.playBtnID);
        playTimeView = (TextView) findViewById(R.id.playTimeID);
        playLeftTimeView = (TextView) findViewById(R.id.playLeftTimeID);
        seekBar = (SeekBar) findViewById(R.id.seekbarID);
        // Progress runs from 0 to 1000 whatever the audio length, so any position written to or
        // read from the bar is on that scale, not in milliseconds.
        seekBar.setMax(1000);
        editButton = (Button) findViewById(R.id.editID);
        shareButton = (Button) findViewById(R.id.shareID);
        deleteButton = (Button) findViewById(R.id.deleteID);
        leftView = findViewById(R.id.leftView);
        rightView = findViewById(R.id.rightView);
        toolGroup = (ViewGroup) findViewById(R.id.toolGroupID);
        editButton.setTypeface(Typeface.DEFAULT_BOLD);
        shareButton.setTypeface(Typeface.DEFAULT_BOLD);
        deleteButton.setTypeface(Typeface.DEFAULT_BOLD);
        audioDetailInfoView = (TextView) findViewById(R.id.audioDetailInfoID);
        fileSizeView = (TextView) findViewById(R.id.textViewFileSizeID);

        setOnDismissListener(new InfoDialogDismissListener(this, 1));

        // -- Action binding --

        // Playback toggle button
        if (playButton != null) {
            // The second argument tells the shared PlayerClickListener class which action this
            // view triggers; indices 0 to 4 are used below.
            playButton.setOnClickListener(new PlayerClickListener(this, 0));
        }

        // Seek bar for media progress
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(new SeekBarListener(this, 3));
        }

        // Edit action button
        if (editButton != null) {
            editButton.setOnClickListener(new PlayerClickListener(this, 1));
        }

        // Share action button
        if (shareButton != null) {
            shareButton.setOnClickListener(new PlayerClickListener(this, 2));
        }

        // Delete action button
        if (deleteButton != null) {
            deleteButton.setOnClickListener(new PlayerClickListener(this, 3));
        }

        // Shared listener for the left and right views
        PlayerClickListener self = new PlayerClickListener(this, 4);
        if (leftView != null) leftView.setOnClickListener(self);
        if (rightView != null) rightView.setOnClickListener(self);
    }

    /**
     * Update the labels that show the current playback time and total duration.
     */
    public final void updateTimeLabels(long currentPositionMs) {
        // audioModel must be set before this is called, since its duration is read with no null
        // check.
        long totalDurationMs = audioModel.getDuration();
        String currentText = ActivityUtils.formatTime(currentPositionMs);
        String totalText = ActivityUtils.formatTime(totalDurationMs);

        playTimeView.setText(currentText);
        // This label gets the total duration from the model, not the time remaining.
        playLeftTimeView.setText(totalText);
    }

    /**
     * Starts playback of the model's audio file from the beginning.
     */
    public final void startPlayback() {
        // Returns silently, with no toast and no button update, when the binder has not been
        // assigned yet.
        if (playback == null)
            return;

        // Build the file path from DB model's UUID
        String audioFilePath = null;
        if (audioModel != null) {
            EZAudioCutMTAPP appInstances = EZAudioCutMTAPP.instance;
            // For example, a record directory of /rec, a UUID of abc and a file type of m4a give
            // /rec/abc.m4a.
            audioFilePath = appInstances.downloadManager.getRecordDir() + "/" + audioModel.getUuid() + "." + audioModel.getFileType();
        }
        // The path is null only when audioModel is null, and that case gets the same toast as a
        // missing file.
        if (audioFilePath == null) {
            Toast.makeText(this.getContext(), getContext().getString(R.string.play_failed_can_not_access_file),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        File audioFile = new File(audioFilePath);
        if (!audioFile.exists()) {
            Toast.makeText(this.getContext(), getContext().getString(R.string.play_failed_can_not_access_file),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Reset the player before starting over
        playback.stopPlayback();

        // Start from the beginning
        playback.position = 0;

        // Check if the file exists
        File check = new File(audioFilePath);
        // If the file disappears between the two checks, nothing plays and only the button is
        // refreshed.
        if (check.exists()) {
            MediaPlayer mp = new MediaPlayer();
            try {
                mp.setDataSource(audioFilePath);
                mp.prepare();
            } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
                Log.e("prepare failed", e.toString());
                // The failed player is released so it does not keep its native resources; the
                // binder's player field stays as stopPlayback left it.
                mp.release();
                updatePlayButton();
                return;
            }

            // The player is assigned to the binder only after prepare has succeeded.
            playback.player = mp;

            // Listen for playback completion
            playback.player.setOnCompletionListener(new PlaybackCompletionListener(2, playback));

            // Start progress polling
            playback.timer = new Timer();
            PlayerPollTask t = new PlayerPollTask(2, playback);
            // The poll task runs at once and then every 20 ms on the Timer's own thread, about 50
            // times a second.
            playback.timer.schedule(t, 0, 20);

            // Start playback
            playback.player.start();
            // State 2 is the value that updatePlayButton shows as selected.
            playback.state = 2;
        }

        // Reflect state in the play button
        updatePlayButton();
    }

    public final void updatePlayButton() {
        // Without a binder the state falls back to 1, which leaves the button deselected.
        int currentState = playback != null ? playback.state : 1;
        playButton.setSelected(currentState == 2);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bind service
        Intent serviceIntent = new Intent(getContext(), RMAudioFilePlayService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; serviceBound holds whether the
        // bind request was accepted.
        serviceBound = getContext().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public final void onStop() {
        super.onStop();
    }
}
