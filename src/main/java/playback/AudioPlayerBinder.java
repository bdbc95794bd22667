package playback;

import app.torlaren.dialog.WaveDelegate;

/**
 * Joins one separated track's player to the list row now showing it: the waveform view seeks and
 * pauses the player through it, and dragging is set while the user drags the play head.
 */
public final class AudioPlayerBinder implements WaveDelegate {
    public final Object player;
    public final Object holder;
    public boolean dragging;

    public AudioPlayerBinder(Object player, Object holder) {
        this.player = player;
        this.holder = holder;
    }
}
