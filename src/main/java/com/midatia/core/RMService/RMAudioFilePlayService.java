/*
 * Bound service that hands clients a FilePlayerBinder created in onCreate; both unbinding and
 * destruction stop its playback and clear its listener, so the player cannot call back into a
 * client that has gone.
 */
package com.midatia.core.RMService;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import recservice.FilePlayerBinder;

public class RMAudioFilePlayService extends Service {
    public FilePlayerBinder player;

    /**
     * Android runs onCreate before onBind, so player is already set when it is returned here.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        return player;
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        if (player != null) {
            player.stopPlayback();
            player.listener = null;
        }
        return super.onUnbind(intent);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        player = new FilePlayerBinder(this);
    }

    @Override
    public final void onDestroy() {
        if (player != null) {
            player.stopPlayback();
            player.listener = null;
        }
        super.onDestroy();
    }
}
