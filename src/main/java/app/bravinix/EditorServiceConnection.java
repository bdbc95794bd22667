package app.bravinix;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;

import recservice.IndexFlag;
import recservice.RecordServiceBinder;

/**
 * The multitrack editor's connection to the play/record service: the editor takes the binder and
 * listens to it; a recording still running in the service shows as recording.
 */
public final class EditorServiceConnection implements ServiceConnection {
    public final BraviNixActivity activity;

    public EditorServiceConnection(BraviNixActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        RecordServiceBinder engine = (RecordServiceBinder) service;
        activity.recordService = engine;
        IndexFlag state = engine.attachListener(activity.serviceListener);
        activity.trackControl.setInRecord(state.flag);
        activity.refreshAll();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.recordService = null;
    }
}
