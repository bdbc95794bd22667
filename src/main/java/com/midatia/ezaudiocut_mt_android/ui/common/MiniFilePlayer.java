/*
 * Plays one audio file at a time inside a compact inflated player with a play button, a 0–1000
 * seek bar, and elapsed and remaining time labels. play() tears down any previous MediaPlayer,
 * prepares the new file synchronously, installs a completion listener, starts a poll task every 20
 * ms on a Timer, and begins playback. releasePlayer() cancels the timer, clears the main-looper
 * handler's queue and frees the player; stop() also resets the bar, labels and button. playState
 * (1 stopped, 2 playing) drives the button's selected state, and detaching from the window always
 * stops playback.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.midatia.ezaudiocut_mt_android_cn.R;

import app.listeners.ClickHandler;
import app.monitor.controls.SeekBarListener;

import java.io.File;
import java.io.IOException;
import java.util.Timer;

public class MiniFilePlayer extends FrameLayout {
    public TextView titleText;
    public SeekBar seekBar;
    public TextView timeText;
    public TextView leftTimeText;
    public ImageButton playButton;
    // 1 = stopped, 2 = playing
    public int playState = 1;
    public Boolean playingFlag = false;
    public MediaPlayer mediaPlayer;
    public String filePath;
    public Timer progressTimer;
    /**
     * Bound to the main looper, so anything it handles runs on the UI thread where the views may
     * be touched. releasePlayer empties its queue.
     */
    public final Handler progressHandler = new Handler(Looper.getMainLooper(), new handlers.HandlerCallback(3, this));

    public MiniFilePlayer(Context context) {
        super(context);
        initViews(context);
    }

    public MiniFilePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MiniFilePlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public MiniFilePlayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    public final void initViews(Context context) {
        // 使用LayoutInflater将布局文件加载到视图层次结构中
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_mini_player, this, true);

        playButton = findViewById(R.id.playBtnID);
        timeText = findViewById(R.id.playTimeID);
        leftTimeText = findViewById(R.id.playLeftTimeID);
        titleText = findViewById(R.id.titleID);
        seekBar = findViewById(R.id.seekbarID);
        // The bar's resolution is fixed at 1000 steps whatever the file length. stop() resets it
        // to 0.
        seekBar.setMax(1000);

        playButton.setOnClickListener(new ClickHandler(5,this));

        // 设置 SeekBar 的监听器
        SeekBar.OnSeekBarChangeListener listener = new SeekBarListener(this, 1);
        seekBar.setOnSeekBarChangeListener(listener);
    }

    public final void updatePlayButton() {
        boolean selected = playState == 2;
        playButton.setSelected(selected);
    }

    /**
     * Remaining time is duration minus playTime. With no player the duration is 0, so stop()
     * passing 0 shows both labels formatted from 0.
     */
    public final void updateTimeLabels(long playTime) {
        long duration = 0L;
        if (mediaPlayer != null) {
            duration = mediaPlayer.getDuration();
        }
        String timeStr  = util.ActivityUtils.formatTime(playTime);
        String leftStr  = util.ActivityUtils.formatTime(duration - playTime);
        timeText.setText(timeStr);
        leftTimeText.setText(leftStr);
    }

    /**
     * The field is cleared first, then the timer is cancelled and purged, and the handler queue is
     * emptied; a null token removes every callback and message. The completion listener is
     * detached before release so a pending completion cannot call back into this view. Each step
     * checks for null, so repeated calls are harmless.
     */
    public final void releasePlayer() {
        MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        playState = 1;
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer.purge();
            progressTimer = null;
        }
        progressHandler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.setOnCompletionListener(null);
            player.release();
        }
    }

    public final void play(String path) {
        // The path is stored before loading, so filePath holds the last requested file even if
        // loading fails below.
        this.filePath = path;
        releasePlayer();

        File file = new File(path);
        // For a missing file, a short toast is shown and the view stays stopped; releasePlayer has
        // already set playState to 1.
        if (!file.exists()) {
            Toast.makeText(getContext(), "播放失败，文件不存在", Toast.LENGTH_SHORT).show();
            updatePlayButton();
            return;
        }
        MediaPlayer mp = new MediaPlayer();
        // prepare() is synchronous and blocks the calling thread until the player is ready. On any
        // of the listed failures the half-built player is released and the state stays stopped.
        try {
            mp.setDataSource(path);
            mp.prepare();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            Log.e("prepare failed", e.toString());
            mp.release();
            updatePlayButton();
            return;
        }
        // Assigned only after a successful prepare, so mediaPlayer never refers to an unprepared
        // player.
        mediaPlayer = mp;
        mediaPlayer.setOnCompletionListener(new com.midatia.core.PlaybackCompletionListener(1, this));
        progressTimer = new Timer();
        com.midatia.core.PlayerPollTask progressTimerTask = new com.midatia.core.PlayerPollTask(1, this);
        // The poll starts with no delay and repeats every 20 ms, about 50 times a second, until
        // releasePlayer cancels the timer.
        progressTimer.schedule(progressTimerTask, 0L, 20L);
        mediaPlayer.start();
        playState = 2;
        updatePlayButton();
    }
    /**
     * releasePlayer already nulls the player, so updateTimeLabels(0) sees no player and uses a
     * duration of 0.
     */
    public final void stop() {
        releasePlayer();
        playState = 1;
        seekBar.setProgress(0);
        updateTimeLabels(0);
        updatePlayButton();
    }
    public void setTitle(String title) {
        titleText.setText(title);
    }
    @Override
    public final void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
