/*
 * Handles taps in the audio detail dialog by action code: 0 toggles playback through the dialog's
 * player binder, codes 1 to 3 report options 0 to 2 to the dialog's controller and then dismiss
 * the dialog, and any other code only dismisses it.
 */
package app.audio.detail;

import android.media.MediaPlayer;
import android.view.View;

import recservice.FilePlayerBinder;

public final class PlayerClickListener implements View.OnClickListener
{
    public final int action;
    public final AudioDetailDialog owner;

    public PlayerClickListener(AudioDetailDialog owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                AudioDetailDialog dialog = owner;
                FilePlayerBinder playback = dialog.playback;
                if (playback != null) {
                    // Playback follows a small state machine: state 1 starts through the dialog,
                    // state 3 (paused) resumes and becomes 2, and state 2 (playing) pauses and
                    // becomes 3. Example: a tap in state 2 pauses and sets 3, and the next tap
                    // resumes and sets 2. Any other state changes nothing.
                    int state = playback.state;
                    if (state == 1) {
                        dialog.startPlayback();
                    } else if (state == 3) {
                        if (!playback.player.isPlaying()) {
                            playback.player.start();
                            playback.state = 2;
                        }
                    } else if (state == 2) {
                        MediaPlayer player = playback.player;
                        if (player != null) {
                            player.pause();
                            playback.state = 3;
                        }
                    }
                    // The play button is refreshed after every tap while a binder exists, so its
                    // look matches the new state.
                    dialog.updatePlayButton();
                }
                break;
            }

            case 1: {
                AudioDetailDialog dialog = owner;
                DialogCallback controller = dialog.controller;
                // Without a controller the option button does nothing and the dialog stays open.
                if (controller != null) {
                    controller.onOptionSelected(0);
                    dialog.dismiss();
                }
                break;
            }

            case 2: {
                AudioDetailDialog dialog = owner;
                DialogCallback controller = dialog.controller;
                if (controller != null) {
                    controller.onOptionSelected(1);
                    dialog.dismiss();
                }
                break;
            }
            case 3: {
                AudioDetailDialog dialog = owner;
                DialogCallback controller = dialog.controller;
                if (controller != null) {
                    controller.onOptionSelected(2);
                    dialog.dismiss();
                }
                break;
            }
            default: owner.dismiss();
        }
    }
}
