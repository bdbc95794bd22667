package app.ui.util;

import app.importaudio.MessageHandler;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.LinearInterpolator;

import com.google.android.material.animation.AnimationUtils;

public abstract class UiConstants {

    /**
     * Assigned once in the static block, and its value is always 0.
     */
    public static final int DEFAULT_STATE;

    static {
        DEFAULT_STATE = 0;
        // Created only for their initialization side effects; the instances are not kept.
        LinearInterpolator linearInterpolator = (LinearInterpolator) AnimationUtils.LINEAR_INTERPOLATOR;
        new Handler(Looper.getMainLooper(), new MessageHandler(2));
    }
}
