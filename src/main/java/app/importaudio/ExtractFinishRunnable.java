/*
 * Runs on the main handler about 100 ms after a video extraction reports completion, and decides
 * whether the extracted audio is kept. It proceeds only if its request is still the activity's
 * current extraction, the UI can be shown and the shared cancel flag is clear; otherwise it ends
 * the extraction and deletes the output. On that path a successful result hands the output file
 * name and a suffixed name to finishWithResult. A failed result deletes the output and shows the
 * cancel-import notice.
 */
package app.importaudio;

import app.permission.NoticeHudManager;
import com.midatia.core.VideoToAudioExtractor;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ExtractFinishRunnable implements Runnable {
    public final ExtractProgressListener listener;
    public final AtomicBoolean cancelled;
    public final ProgressDialog2 dialog;
    public final String outputPath;
    public final Boolean applySuffix;
    public final String name;
    public final VideoToAudioExtractor extractor;
    public final long requestId;
    public final String suffix;

    @Override
    public final void run() {
        ImportAudioActivity importAudioActivity = this.listener.activity;
        // The counter is read when run() executes, so an extraction started during the posting
        // delay makes this one stale.
        long extractSeq = importAudioActivity.videoExtractSeq;
        long requestId = this.requestId;
        VideoToAudioExtractor videoToAudioExtractor = this.extractor;
        String name = this.name;
        String outputPath = this.outputPath;
        if (requestId == extractSeq && importAudioActivity.canShowUi() && !this.cancelled.get()) {
            if (!importAudioActivity.finishVideoExtraction(this.requestId, videoToAudioExtractor, this.dialog, false)) {
                ImportAudioActivity.deleteUnusedImport(importAudioActivity, outputPath, name);
                return;
            }
            if (Boolean.TRUE.equals(this.applySuffix) && outputPath != null) {
                // Example: an outputPath of /proj/abc.m4a with suffix clip passes abc.m4a and
                // clip_EZ.
                importAudioActivity.finishWithResult(outputPath.substring(outputPath.lastIndexOf("/") + 1), this.suffix + "_EZ");
                return;
            }
            ImportAudioActivity.deleteUnusedImport(importAudioActivity, outputPath, name);
            NoticeHudManager.show(importAudioActivity, importAudioActivity.getString(R.string.cancel_import), null);
            return;
        }
        // A stale or cancelled run still closes the extraction, with the cancelled argument false,
        // before removing its files.
        importAudioActivity.finishVideoExtraction(this.requestId, videoToAudioExtractor, this.dialog, false);
        ImportAudioActivity.deleteUnusedImport(importAudioActivity, outputPath, name);
    }

    public ExtractFinishRunnable(ExtractProgressListener extractProgressListener, long requestId, AtomicBoolean atomicBoolean, VideoToAudioExtractor videoToAudioExtractor, ProgressDialog2 progressDialog2, String outputPath, String name, Boolean applySuffix, String suffix) {
        this.requestId = requestId;
        this.cancelled = atomicBoolean;
        this.extractor = videoToAudioExtractor;
        this.dialog = progressDialog2;
        this.outputPath = outputPath;
        this.name = name;
        this.applySuffix = applySuffix;
        this.suffix = suffix;
        this.listener = extractProgressListener;
    }
}
