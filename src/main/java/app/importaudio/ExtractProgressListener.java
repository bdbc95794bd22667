/*
 * Callback handed to a VideoToAudioExtractor (type 0) or a WaveformFileGenerator (other types);
 * the job is held in the untyped extractor field and cast in each method. Progress fractions reach
 * the shared dialog only while three things hold: the request id still matches the activity's
 * counter for that kind of job, the job is not cancelled, and the UI can be shown. On completion,
 * onExtracted and onFinished each post a finish runnable to the main handler with a 100 ms delay,
 * passing on the request id, cancel flag, dialog and paths. When the request is stale or the UI is
 * gone, they instead end the job at once and delete the output.
 */
package app.importaudio;

import android.os.Handler;

import com.midatia.core.ConvertCallback;
import com.midatia.core.VideoToAudioExtractor;
import com.midatia.core.WaveformFileGenerator;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ExtractProgressListener
implements ConvertCallback {
    public final int type;
    public final long requestId;
    public final AtomicBoolean cancelled;
    public final ProgressDialog2 dialog;
    public final Object extractor;
    public final String path;
    public final String name;
    public final ImportAudioActivity activity;

    @Override
    public final void onProgress(float fraction) {
        switch (this.type) {
            case 0: {
                ImportAudioActivity importAudioActivity = this.activity;
                long extractSeq = importAudioActivity.videoExtractSeq;
                if (this.requestId == extractSeq && !this.cancelled.get() && importAudioActivity.canShowUi()) {
                    // A fraction such as 0.42 is passed to the dialog as 42.0.
                    this.dialog.setProgress(fraction * 100.0F);
                }
                return;
            }
            default: {
                ImportAudioActivity importAudioActivity = this.activity;
                long genSeq = importAudioActivity.audioGenSeq;
                if (this.requestId == genSeq && !this.cancelled.get() && importAudioActivity.canShowUi()) {
                    this.dialog.setProgress(fraction * 100.0F);
                }
                return;
            }
        }
    }

    public void onExtracted(String outputPath, Boolean success) {
        VideoToAudioExtractor videoToAudioExtractor = (VideoToAudioExtractor) this.extractor;
        ImportAudioActivity importAudioActivity = this.activity;
        long extractSeq = importAudioActivity.videoExtractSeq;
        long requestId = this.requestId;
        if (requestId == extractSeq && importAudioActivity.canShowUi()) {
            Handler handler = importAudioActivity.mainHandler;
            // The arguments are reordered: path becomes the runnable's name used for deletion,
            // success becomes its applySuffix, and name becomes its suffix.
            handler.postDelayed(new ExtractFinishRunnable(this, this.requestId, this.cancelled, videoToAudioExtractor, this.dialog, outputPath, this.path, success, this.name), 100L);
            return;
        }
        importAudioActivity.finishVideoExtraction(this.requestId, videoToAudioExtractor, this.dialog, false);
        ImportAudioActivity.deleteUnusedImport(importAudioActivity, outputPath, this.path);
    }

    @Override
    public void onFinished(Boolean success, Boolean resultFlag, String outputPath) {
        WaveformFileGenerator waveformFileGenerator = (WaveformFileGenerator) this.extractor;
        ImportAudioActivity importAudioActivity = this.activity;
        long genSeq = importAudioActivity.audioGenSeq;
        long requestId = this.requestId;
        if (requestId == genSeq && importAudioActivity.canShowUi()) {
            if (Boolean.TRUE.equals(success)) {
                // Only a successful result fills the dialog to 100 before the delayed task runs.
                this.dialog.setProgress(100.0F);
            }
            Handler handler = importAudioActivity.mainHandler;
            handler.postDelayed(new ImportAudioTask(this, this.requestId, this.cancelled, waveformFileGenerator, this.dialog, outputPath, this.path, success, this.name, resultFlag), 100L);
            return;
        }
        // A stale generation is finished with cancelled false and its output deleted right away,
        // without a delayed task.
        importAudioActivity.finishAudioGeneration(this.requestId, waveformFileGenerator, this.dialog, false, true);
        ImportAudioActivity.deleteUnusedImport(importAudioActivity, outputPath, this.path);
    }

    public ExtractProgressListener(ImportAudioActivity importAudioActivity, long requestId, AtomicBoolean atomicBoolean, ProgressDialog2 progressDialog2, Object extractor, String path, String name, int type) {
        this.type = type;
        this.requestId = requestId;
        this.cancelled = atomicBoolean;
        this.dialog = progressDialog2;
        this.extractor = extractor;
        this.path = path;
        this.name = name;
        this.activity = importAudioActivity;
    }
}
