/*
 * Bound service that hands every binding client the single RecordBinder, which is created along
 * with the service.
 */
package com.midatia.core.RMService;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import recservice.RecordBinder;

/**
 * Recording Service。
 */
public class RMRecService extends Service {

    public final RecordBinder binder = new RecordBinder(this);

    @Override
    public final IBinder onBind(Intent intent) {
        return binder;
    }
}
