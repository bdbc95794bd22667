/*
 * Main-looper message handler used in two modes. In mode 0 it belongs to a DialogHost, and any
 * message closes that host's dialog. In mode 2 it holds a ValueHolder and turns what == 1 messages
 * carrying a DownloadProgress into progress-dialog updates, but only while the holder's sequence
 * value still matches the current download on its screen. Messages for unhandled cases go to the
 * base Handler.
 */
package app.listeners;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioListFragment;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;

import java.lang.ref.WeakReference;

import download.DownloadProgress;
import app.importaudio.ValueHolder;

public final class DialogHandler extends Handler {
    /**
     * Holds a DialogHost in mode 0 and a ValueHolder in mode 2; each branch casts it to match.
     */
    public Object owner;
    // 0: closes the host's dialog, 1: dialog button messages, 2: download progress
    public final int mode;

    public DialogHandler(DialogHost host, Looper looper) {
        super(looper);
        mode = 0;
        owner = host;
    }

    /**
     * Bound to the main looper so that progress updates, which reach dialog views, run on the UI
     * thread.
     */
    public DialogHandler(ValueHolder holder) {
        super(Looper.getMainLooper());
        mode = 2;
        owner = holder;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (mode) {
            default:
                super.handleMessage(msg);
                return;
            case 0:
                // The message's what and obj are ignored; DialogTask action 1 falls into its
                // dismissing branch.
                new DialogTask((DialogHost) owner, 1).run();
                return;
            case 2: {
                if (msg.what == 1) {
                    ValueHolder holder = (ValueHolder) owner;
                    if (holder != null) {
                        DownloadProgress progress = (DownloadProgress) msg.obj;
                        switch (holder.type) {
                            default:

                                // Drops updates when the fragment's resumeCount moved on, such as
                                // after a cancel, or the fragment is inactive.
                                if (holder.timeMs == ((AudioListFragment) holder.key).resumeCount && ((AudioListFragment) holder.key).isActive()) {
                                    float total = progress.total;
                                    // For current 50 and total 200, pct is 25.0; a total of 0 or
                                    // less gives 0 instead of dividing by zero.
                                    float pct = total > 0 ? ((progress.current / total) * 100) : 0;
                                    ((ProgressDialog2) holder.extras).setProgress(pct);
                                }
                                break;
                            case 0:
                                ImportAudioActivity activity = (ImportAudioActivity) holder.key;
                                float p = progress.total > 0 ? (float) progress.current / progress.total * 100 : 0;
                                int notifyId = -1;
                                if (progress.total > 0)
                                    notifyId = (int) ((progress.current * 100) / progress.total);
                                if (notifyId >= 0)
                                    notifyId /= 10;
                                else
                                    notifyId = -1;

                                if (notifyId != activity.pendingNotifyId) {
                                    activity.pendingNotifyId = notifyId;
                                }

                                // The dialog moves only while this holder's sequence equals the
                                // activity's dialogSeq and the activity can still show UI.
                                if (holder.timeMs == activity.dialogSeq && activity.canShowUi())
                                    ((ProgressDialog2) holder.extras).setProgress(p);

                                break;
                        }
                    }
                } else super.handleMessage(msg);
                return;
            }

        }
    }
}
