/*
 * Completion listener that dispatches on kind. Kind 0 releases an AudioPlayer and, if it has a
 * listener, resets that track's play button and waveform head. Kind 1 stops a MiniFilePlayer. Any
 * other kind stops a FilePlayerBinder and, if it has a listener, rewinds the detail dialog's seek
 * bar, time labels and play button. The owner is cast according to kind, so a kind/owner mismatch
 * throws ClassCastException.
 */
package com.midatia.core;

import android.media.MediaPlayer;
import android.util.Log;

import app.audio.detail.AudioDetailDialog;
import holders.MultiHolder;
import app.encoder.CallbackTarget;
import recservice.FilePlayerBinder;
import app.torlaren.dialog.TrackViewHolder;
import com.midatia.ezaudiocut_mt_android.ui.common.MiniFilePlayer;
import com.midatia.ezaudiocut_mt_android.ui.spleeterui.RMAudioWavView;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final int kind;
    public final Object owner;

    public PlaybackCompletionListener(int i, Object obj) {
        this.kind = i;
        this.owner = obj;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        int kind = this.kind;
        Object obj = this.owner;
        switch (kind) {
            case 0:
                AudioPlayer audioPlayer = (AudioPlayer) obj;
                // Release comes before the UI reset, leaving player null so the next play
                // re-prepares.
                audioPlayer.release();
                MultiHolder multiHolder = audioPlayer.listener;
                if (multiHolder != null) {
                    Log.d("Play End", "");
                    // The holder's second slot is cast to TrackViewHolder.
                    TrackViewHolder trackViewHolder = (TrackViewHolder) multiHolder.second;
                    trackViewHolder.playButton.setSelected(false);
                    RMAudioWavView rMAudioWavView = trackViewHolder.waveView;
                    // Clamping 0 into [0,1] always yields 0, so the head returns to the start.
                    rMAudioWavView.headPosition = Math.max(0.0f, Math.min(1.0f, 0.0f));
                    rMAudioWavView.invalidate();
                    return;
                }
                return;
            case 1:
                ((MiniFilePlayer) obj).stop();
                return;
            // Every kind other than 0 and 1 lands here.
            default:
                FilePlayerBinder filePlayerBinder = (FilePlayerBinder) obj;
                filePlayerBinder.stopPlayback();
                CallbackTarget callbackTarget = filePlayerBinder.listener;
                if (callbackTarget != null) {
                    AudioDetailDialog audioDetailDialog = (AudioDetailDialog) callbackTarget.target;
                    audioDetailDialog.seekBar.setProgress(0);
                    audioDetailDialog.updateTimeLabels(0L);
                    audioDetailDialog.updatePlayButton();
                    return;
                }
                return;
        }
    }
}
