package playback;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;

import app.audio.detail.AudioDetailDialog;

import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;
import com.midatia.ezaudiocut_mt_android.ui.recorder.ServerRecorderActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;

import recservice.FilePlayerBinder;
import recservice.RecordBinder;
import recservice.RecordServiceBinder;

/**
 * Connection to a player service; kind selects the screen that gets the binder. Kind 0: the
 * standalone recorder's RecordBinder. Kind 2: the audio preview dialog, which starts playing at
 * once when "autoStartPlay" is on (the default). Kind 4: the single-track editor's play/record
 * session, which the editor listens to.
 */
public final class PlaybackServiceConnection implements ServiceConnection {
    public final int kind;
    public final Object target;

    public PlaybackServiceConnection(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        switch (kind) {
            case 0: {
                // The standalone recorder: its session gets the screen's callbacks, and a record
                // press made before the bind starts now.
                ServerRecorderActivity activity = (ServerRecorderActivity) target;
                RecordBinder session = (RecordBinder) service;
                activity.recordingSession = session;
                session.recorder = activity.connection;
                session.buffer.listener = activity.waveformView;
                activity.startRecordingIfPending();
                activity.updateControls();
                return;
            }
            case 2: {
                AudioDetailDialog dialog = (AudioDetailDialog) target;
                FilePlayerBinder playback = (FilePlayerBinder) service;
                dialog.playback = playback;
                playback.listener = dialog.dismissHandler;
                if (((SharedPreferences) PresetSettings.instance.prefs).getBoolean("autoStartPlay", true)) {
                    dialog.startPlayback();
                }
                dialog.updatePlayButton();
                return;
            }
            case 4: {
                ClipSingleEditActivity editor = (ClipSingleEditActivity) target;
                editor.editSession = (RecordServiceBinder) service;
                editor.attachSession();
                return;
            }
            default:
                return;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        switch (kind) {
            case 0:
                ((ServerRecorderActivity) target).recordingSession = null;
                return;
            case 2:
                ((AudioDetailDialog) target).playback = null;
                return;
            case 4:
                ((ClipSingleEditActivity) target).editSession = null;
                return;
            default:
                return;
        }
    }
}
