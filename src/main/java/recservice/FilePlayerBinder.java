/*
 * Holds the state of a bound file player: the MediaPlayer, a Timer, and a Handler on the host
 * service's main looper. stopPlayback tears all of these down and puts state and position back to
 * their initial values.
 */
package recservice;

import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;

import handlers.HandlerCallback;
import com.midatia.core.RMService.RMAudioFilePlayService;
import app.encoder.CallbackTarget;

import java.util.Timer;

public final class FilePlayerBinder extends Binder {
    public final Handler handler;
    public MediaPlayer player;
    public CallbackTarget listener;
    public int state = 1;
    public int position = 0;
    public Timer timer;

    public FilePlayerBinder(RMAudioFilePlayService host) {
        handler = new Handler(host.getMainLooper(), new HandlerCallback(5, this));
    }

    /**
     * Takes the player into a local and nulls the field first, so other code sees no player while
     * teardown runs. The timer is then cancelled and all pending handler messages are removed. The
     * completion listener is cleared before release so no callback reaches a released player.
     */
    public void stopPlayback() {
        MediaPlayer currentPlayer = player;
        player = null;
        state = 1;
        position = 0;
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        handler.removeCallbacksAndMessages(null);
        if (currentPlayer != null) {
            currentPlayer.setOnCompletionListener(null);
            currentPlayer.release();
        }
    }
}
