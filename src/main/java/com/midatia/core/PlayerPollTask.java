/*
 * Timer task that runs on the Timer's thread and checks its owner's playing state: AudioPlayer
 * state 1, MiniFilePlayer playState 2, or FilePlayerBinder state 2. When the owner is playing, it
 * posts a what=1 message to the owner's handler, so UI updates happen on that handler's thread.
 * Otherwise the tick does nothing.
 */
package com.midatia.core;

import android.os.Message;

import com.midatia.ezaudiocut_mt_android.ui.common.MiniFilePlayer;

import recservice.FilePlayerBinder;

import java.util.TimerTask;

public final class PlayerPollTask extends TimerTask {
    public final int kind;
    public final Object owner;

    public PlayerPollTask(int i, Object obj) {
        this.kind = i;
        this.owner = obj;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        Object obj = this.owner;
        switch (kind) {
            case 0:
                AudioPlayer audioPlayer = (AudioPlayer) obj;
                if (audioPlayer.state == 1) {
                    // A fresh Message is created on every tick, i.e. every 20 ms when scheduled by
                    // AudioPlayer.
                    Message message = new Message();
                    message.what = 1;
                    audioPlayer.handler.sendMessage(message);
                    return;
                }
                return;
            case 1:
                MiniFilePlayer miniFilePlayer = (MiniFilePlayer) obj;
                if (miniFilePlayer.playState == 2) {
                    Message message2 = new Message();
                    message2.what = 1;
                    miniFilePlayer.progressHandler.sendMessage(message2);
                    return;
                }
                return;
            // Any kind other than 0 or 1 is cast to FilePlayerBinder.
            default:
                FilePlayerBinder filePlayerBinder = (FilePlayerBinder) obj;
                if (filePlayerBinder.state == 2) {
                    Message message3 = new Message();
                    message3.what = 1;
                    filePlayerBinder.handler.sendMessage(message3);
                    return;
                }
                return;
        }
    }
}
