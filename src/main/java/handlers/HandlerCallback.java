/*
 * Dispatches the main-thread messages of one owner per instance, with the branch chosen by the
 * kind fixed at construction. Most branches turn a MediaPlayer's current position into a view
 * state: a 0..1 head position, or a 0..1000 seek bar with time labels. The record-service branch
 * unpacks two 16-bit values from one message int. The async branch hands a worker's result to its
 * listener and then finishes the process. Each handled kind returns true.
 */
package handlers;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.midatia.core.AudioPlayer;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.STTrackHScrollView;
import com.midatia.ezaudiocut_mt_android.ui.common.MiniFilePlayer;
import com.midatia.ezaudiocut_mt_android.ui.momitor.TapSpeedTestView;
import com.midatia.ezaudiocut_mt_android.ui.recorder.ServerRecorderActivity;

import app.audio.detail.AudioDetailDialog;
import app.permission.AsyncProcess;
import app.permission.ProgressListener;
import app.torlaren.dialog.TrackViewHolder;
import recservice.FilePlayerBinder;
import recservice.RecordListener;
import recservice.RecordServiceBinder;

/**
 * The main-thread message handling of several owners; the kind tells which owner the target is:
 * 1 tap tempo, 2 track preview player, 3 mini player, 5 file play service, 6 record service,
 * 7 recorder screen, 9 async process, 12 single-track scroller.
 */
public final class HandlerCallback implements Handler.Callback {
    /**
     * Must match the target's class, since each branch casts target without checking and a
     * mismatch throws ClassCastException when the message arrives.
     */
    public final int kind;
    public final Object target;

    public HandlerCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (kind) {
            case 1:
                // No tap for 2.1 s: the next tap starts a new measurement.
                ((TapSpeedTestView) target).tapTimes.clear();
                return true;
            case 2: {
                AudioPlayer player = (AudioPlayer) target;
                MediaPlayer mp = player.player;
                // The duration check keeps the division from running with a zero or unknown
                // length.
                if (mp != null && player.listener != null && mp.getDuration() > 0) {
                    TrackViewHolder holder = (TrackViewHolder) player.listener.second;
                    // Clamped to 0..1 so the head stays inside the wave; for example, 1500 ms of
                    // 6000 gives 0.25.
                    holder.waveView.headPosition = Math.max(0.0f, Math.min(1.0f, mp.getCurrentPosition() / (float) mp.getDuration()));
                    holder.waveView.invalidate();
                }
                return true;
            }
            case 3: {
                MiniFilePlayer player = (MiniFilePlayer) target;
                MediaPlayer mp = player.mediaPlayer;
                // The seek bar follows the player unless the user is dragging it.
                if (mp != null && !player.playingFlag) {
                    int position = mp.getCurrentPosition();
                    int duration = mp.getDuration();
                    // The bar runs 0..1000, and the long product avoids int overflow: 3,000,000 ms
                    // times 1000 is past 2,147,483,647. For example, 45,000 of 180,000 gives 250.
                    player.seekBar.setProgress(duration > 0 ? (int) (position * 1000L / duration) : 0);
                    player.updateTimeLabels(position);
                }
                return true;
            }
            case 5: {
                FilePlayerBinder binder = (FilePlayerBinder) target;
                MediaPlayer mp = binder.player;
                if (mp != null) {
                    // Stored on every tick, even with no listener attached.
                    binder.position = mp.getCurrentPosition();
                    if (binder.listener != null) {
                        AudioDetailDialog dialog = (AudioDetailDialog) binder.listener.target;
                        int duration = mp.getDuration();
                        // While the dialog is pending only the seek bar is held; the time labels
                        // below still update.
                        if (!dialog.pending) {
                            dialog.seekBar.setProgress(duration > 0 ? (int) (binder.position * 1000L / duration) : 0);
                        }
                        dialog.updateTimeLabels(binder.position);
                    }
                }
                return true;
            }
            case 6: {
                RecordServiceBinder binder = (RecordServiceBinder) target;
                RecordListener listener = binder.listener;
                if (msg.what == 12) {
                    binder.flushProgress();
                } else if (msg.what == 13 && listener != null) {
                    // Left level in the high 16 bits, right in the low 16.
                    listener.onChannelLevel((short) (msg.arg1 >> 16), (short) msg.arg1);
                } else if (msg.what == 15 && listener != null) {
                    // The same packing is used, applied to arg2; the short cast keeps the low half
                    // signed. For example, 0x0005FFFE gives 5 and -2.
                    listener.onSamplePosition((short) (msg.arg2 >> 16), (short) msg.arg2);
                }
                return true;
            }
            case 7: {
                ServerRecorderActivity activity = (ServerRecorderActivity) target;
                // The destroyed check keeps a late message from writing to a torn-down screen;
                // getLong returns 0 when "lPos" is absent.
                if (msg.what == 0 && !activity.destroyed) {
                    long position = msg.getData().getLong("lPos");
                    activity.transportView.timeText.setText(ServerRecorderActivity.formatDuration(position));
                }
                return true;
            }
            case 9: {
                // The worker has ended: its result goes to the listener on the main thread.
                AsyncProcess process = (AsyncProcess) target;
                ProgressListener listener = process.listener;
                // The result is delivered only when not cancelled, with a listener and an active
                // lifecycle, but finish() runs in every case.
                if (!process.cancelled.get() && listener != null && process.isLifecycleActive()) {
                    listener.setProgress(process.errorCode);
                }
                process.finish();
                return true;
            }
            case 12: {
                STTrackHScrollView view = (STTrackHScrollView) target;
                // During a touch the flag is left as it is; otherwise it shows whether the
                // scroller is still moving.
                if (!view.touching) {
                    view.flinging = view.isScrollerBusy();
                }
                return true;
            }
            default:
                // Returning false lets the Handler fall back to its own handleMessage.
                return false;
        }
    }
}
