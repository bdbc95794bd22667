/*
 * Main-thread handler for the result of the background video copy that ImportLauncher starts. It
 * reads the result flag, copied video path and name from the message bundle and always consumes
 * the message. After dismissing the copy HUD, it acts only if the request id still equals
 * videoCopySeq and the UI can be shown. On success it creates a VideoToAudioExtractor and takes a
 * new extraction sequence number. It builds a non-cancelable progress dialog wired to an
 * ExtractCancelListener, records the job on the target activity, shows the dialog and starts
 * extraction with an ExtractProgressListener. Every other outcome deletes the temporary video, and
 * a failed copy also shows a failure notice.
 */
package app.importaudio;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.permission.NoticeHudManager;
import com.midatia.core.VideoToAudioExtractor;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.PresetSettings;
import com.midatia.ezaudiocut_mt_android_cn.R;
import holders.MultiHolder;
import dialog.LoadingDialog;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ExtractResultHandler
implements Handler.Callback {
    public final LoadingDialog session;
    public final MultiHolder pending;
    public final ImportLauncher starter;
    public final long requestId;

    @Override
    public final boolean handleMessage(Message message) {
        boolean success = message.getData().getBoolean("result");
        String videoPath = message.getData().getString("path");
        String videoName = message.getData().getString("name");
        ImportAudioActivity launcherActivity = this.starter.activity;
        int flag = ImportAudioActivity.DEFAULT_FLAG;
        launcherActivity.dismissCopyHud(this.session);
        if (this.requestId == launcherActivity.videoCopySeq && launcherActivity.canShowUi()) {
            MultiHolder multiHolder = this.pending;
            // pending carries the output name in first and the activity that runs the extraction
            // in second.
            ImportAudioActivity importAudioActivity = (ImportAudioActivity) multiHolder.second;
            if (success) {
                int targetFlag = ImportAudioActivity.DEFAULT_FLAG;
                if (importAudioActivity.canShowUi()) {
                    String outputName = (String) multiHolder.first;
                    if (!importAudioActivity.canShowUi()) {
                        ImportAudioActivity.deleteTempVideoFile(videoPath);
                        return true;
                    }
                    Boolean forceLossLess = PresetSettings.instance.getForceLossLess();
                    VideoToAudioExtractor videoToAudioExtractor = new VideoToAudioExtractor(videoPath, outputName, forceLossLess);
                    AtomicBoolean atomicBoolean = new AtomicBoolean(false);
                    // Incrementing the counter gives this job its id and makes callbacks of any
                    // earlier extraction stale. For example, when the counter goes from 3 to 4,
                    // listeners holding 3 stop updating and clean up instead.
                    long extractSeq = importAudioActivity.videoExtractSeq += 1L;
                    String detailText = importAudioActivity.getString(R.string.extracting_audio_track);
                    LayoutInflater layoutInflater = (LayoutInflater) importAudioActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    ProgressDialog2 progressDialog = new ProgressDialog2(importAudioActivity);
                    progressDialog.addContentView(layoutInflater.inflate(R.layout.dialog_progress_rm, null),
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    WindowManager.LayoutParams attributes = progressDialog.getWindow().getAttributes();
                    // The dialog takes 90% of the display's current width in pixels.
                    attributes.width = (int) (importAudioActivity.getResources().getDisplayMetrics().widthPixels * 0.9F);
                    progressDialog.getWindow().setAttributes(attributes);
                    if (detailText != null) {
                        progressDialog.setDetailText(detailText);
                    }
                    progressDialog.setCanceledOnTouchOutside(false);
                    // Neither the back key nor an outside touch can dismiss the dialog.
                    progressDialog.setCancelable(false);
                    progressDialog.cancelListener = new ExtractCancelListener(importAudioActivity, atomicBoolean, extractSeq, videoToAudioExtractor, progressDialog, 0);
                    // The job, dialog and temp video path are stored on the activity before
                    // show(), so they are already in place if show fails and finishVideoExtraction
                    // runs.
                    importAudioActivity.videoExtractTask = videoToAudioExtractor;
                    importAudioActivity.videoExtractDialog = progressDialog;
                    importAudioActivity.videoTempPath = videoPath;
                    importAudioActivity.deleteTempVideo = true;
                    try {
                        progressDialog.show();
                    }
                    catch (WindowManager.BadTokenException badTokenException) {
                        // show() throws BadTokenException once the activity window is gone; the
                        // job is then ended without starting extraction.
                        Log.w("ImportAudio", "Skip video extraction dialog after Activity window was detached", badTokenException);
                        importAudioActivity.finishVideoExtraction(extractSeq, videoToAudioExtractor, progressDialog, false);
                        return true;
                    }
                    boolean started;
                    try {
                        started = videoToAudioExtractor.start3(new ExtractProgressListener(importAudioActivity, extractSeq, atomicBoolean, progressDialog, videoToAudioExtractor, videoPath, videoName, 0));
                    }
                    catch (RuntimeException runtimeException) {
                        // A RuntimeException from start3 is handled the same as start3 returning
                        // false.
                        Log.e("ImportAudio", "Unable to start video audio extraction", runtimeException);
                        started = false;
                    }
                    if (!started) {
                        importAudioActivity.finishVideoExtraction(extractSeq, videoToAudioExtractor, progressDialog, false);
                        // The failure notice appears only while the UI is available, and the
                        // handler returns true either way.
                        if (importAudioActivity.canShowUi()) {
                            NoticeHudManager.show(importAudioActivity, importAudioActivity.getString(R.string.import_audio_failed), null);
                            return true;
                        }
                    }
                    return true;
                }
            }
            // Reached when the copy failed or the target activity cannot show UI; the temp video
            // is removed in both cases, but the notice appears only for a failed copy.
            ImportAudioActivity.deleteTempVideoFile(videoPath);
            if (!success && importAudioActivity.canShowUi()) {
                NoticeHudManager.show(importAudioActivity, importAudioActivity.getString(R.string.import_audio_failed), null);
            }
            return true;
        }
        // A stale request or a UI that cannot be shown only removes the temp video.
        ImportAudioActivity.deleteTempVideoFile(videoPath);
        return true;
    }

    public ExtractResultHandler(ImportLauncher importLauncher, LoadingDialog loadingDialog, long requestId, MultiHolder multiHolder) {
        this.starter = importLauncher;
        this.session = loadingDialog;
        this.requestId = requestId;
        this.pending = multiHolder;
    }
}
