package app.torlaren.dialog;

/** What a separated track's waveform view controls: the player and the row it belongs to. */
public interface WaveDelegate {
}
