/*
 * Prepares shared audio on whatever thread runs it, then hands the result to the main thread.
 * ShareHelper.prepareShare builds the result list from appContext and files. Any exception is
 * logged and replaced by an empty list, so on failure the ActionRunnable posted to the main looper
 * still receives a list along with resultHandler and flag.
 */
package app.permission;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.midatia.ezaudiocut_mt_android.ui.common.ActionRunnable;

import java.util.ArrayList;

public final class AudioShareTask implements Runnable {
    public final Context appContext;
    public final ArrayList files;
    public final ShareResultHandler resultHandler;
    public final boolean flag;

    public AudioShareTask(
            Context context,
            ArrayList files,
            ShareResultHandler resultHandler,
            boolean flag
    ) {
        this.appContext = context;
        this.files = files;
        this.resultHandler = resultHandler;
        this.flag = flag;
    }

    @Override
    public final void run() {
        ArrayList uris;
        try {
            uris = ShareHelper.prepareShare(appContext, files);
        } catch (Exception e) {
            Log.e("RMAudioShareTools", "Failed to prepare audio share", e);
            uris = new ArrayList<>();
        }

        new Handler(Looper.getMainLooper())
                .post(new ActionRunnable(
                        resultHandler,
                        uris,
                        flag
                ));
    }
}
