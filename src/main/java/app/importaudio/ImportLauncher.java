/*
 * Starts the background copy of a picked video. It binds an ExtractResultHandler to a main-looper
 * Handler, then runs an ActionTask with the Uri and that handler on a new thread, so the result
 * message is handled on the main thread.
 */
package app.importaudio;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.listeners.ActionTask;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import holders.MultiHolder;
import dialog.LoadingDialog;

public final class ImportLauncher
implements Runnable {
    public final LoadingDialog session;
    public final MultiHolder pending;
    public final ImportAudioActivity activity;
    public final Uri uri;
    public final long requestId;

    @Override
    public final void run() {
        Looper looper = Looper.getMainLooper();
        long requestId = this.requestId;
        MultiHolder multiHolder = this.pending;
        LoadingDialog loadingDialog = this.session;
        ExtractResultHandler extractResultHandler = new ExtractResultHandler(this, loadingDialog, requestId, multiHolder);
        // Binding to the main looper works whichever thread calls run(), so ExtractResultHandler
        // can update dialogs and views.
        Handler handler = new Handler(looper, extractResultHandler);
        Uri uri = this.uri;
        // Each call to run() starts its own thread, and the request id and pending holder travel
        // to the result handler through the callback built above.
        Thread thread = new Thread(new ActionTask(this, uri, handler, 1));
        thread.start();
    }

    public ImportLauncher(ImportAudioActivity importAudioActivity, LoadingDialog loadingDialog, long requestId, MultiHolder multiHolder, Uri uri) {
        this.session = loadingDialog;
        this.requestId = requestId;
        this.pending = multiHolder;
        this.uri = uri;
        this.activity = importAudioActivity;
    }
}
