/*
 * Extends StoreLauncher with a no-argument constructor and a second constructor taking an int mode
 * that sets nothing.
 */
package app.base;

import android.os.Handler;
import android.os.Looper;

import com.midatia.ezaudiocut_mt_android.ui.common.StoreLauncher;

import java.util.Date;

public final class LaunchBase extends StoreLauncher {

    public LaunchBase() {
        new Date();
        new Handler(Looper.getMainLooper());
    }

    public LaunchBase(int mode) {
    }
}
