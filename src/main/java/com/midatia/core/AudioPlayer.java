/*
 * Plays one audio file through a MediaPlayer. The constructor prepares it right away. prepare
 * discards any previous player, loads the file synchronously, registers a completion listener, and
 * starts a Timer that runs PlayerPollTask every 20 ms. While state is 1 (playing), that task posts
 * a what=1 message to a main-looper Handler. state is 2 after construction or release. Completion
 * calls release, so a later play finds player null and prepares again. Discarded players are
 * passed to the shared single-thread executor rather than handled on the caller's thread.
 */
package com.midatia.core;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import holders.MultiHolder;
import handlers.HandlerCallback;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import app.tasks.KindRunnable;

public final class AudioPlayer {
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ReleaseThreadFactory());
    public final Handler handler;
    public MultiHolder listener;
    public final String path;
    public MediaPlayer player;
    public Timer positionTimer;
    public int state;

    public AudioPlayer(String path) {
        // A main-looper Handler makes the timer thread's messages arrive on the main thread.
        Handler handler = new Handler(Looper.getMainLooper(), new HandlerCallback(2, this));
        this.state = 2;
        this.handler = handler;
        this.path = path;
        prepare();
    }

    public final void play() {
        MediaPlayer mediaPlayer = this.player;
        if (mediaPlayer == null) {
            if (prepare()) {
                this.player.start();
                this.state = 1;
                return;
            }
            return;
        }
        // A second play while already in state 1 does nothing.
        if (this.state != 1) {
            mediaPlayer.start();
            this.state = 1;
        }
    }

    public final boolean prepare() {
        // Releasing first ensures that repeated prepare calls never leave two timers or two
        // players alive.
        release();
        String path = this.path;
        if (!new File(path).exists()) {
            return false;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            Log.e("prepare failed", e.toString());
            // On failure the half-built player goes to the executor and this.player stays null.
            EXECUTOR.execute(new KindRunnable(4, mediaPlayer));
            return false;
        }
        this.player = mediaPlayer;
        mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(0, this));
        this.positionTimer = new Timer();
        // polls the playback state every 20 ms
        this.positionTimer.schedule(new PlayerPollTask(0, this), 0L, 20L);
        return true;
    }

    public final void release() {
        MediaPlayer mediaPlayer = this.player;
        // Fields are cleared before teardown, so the poll task sees state 2 and stops posting.
        this.player = null;
        this.state = 2;
        Timer timer = this.positionTimer;
        if (timer != null) {
            timer.cancel();
            this.positionTimer.purge();
            this.positionTimer = null;
        }
        // Drops what=1 messages that were queued before the timer was cancelled.
        this.handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setOnCompletionListener(null);
            } catch (RuntimeException e) {
                Log.w("RMAudioPlayer", "Clear completion listener failed", e);
            }
            EXECUTOR.execute(new KindRunnable(4, mediaPlayer));
        }
    }
}
