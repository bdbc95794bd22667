/*
 * Finishes an audio import once waveform generation has run, deciding whether its result is handed
 * back or its files are cleaned up. The run first drops outdated, cancelled or screen-less runs,
 * then invalid ones, each time ending generation and deleting unused import files. Otherwise it
 * picks the file name and mark to return, from the output path when resampled or from the input
 * path. Only a true result from finishAudioGeneration delivers them; otherwise both files are
 * removed.
 */
package app.importaudio;

import app.permission.NoticeHudManager;
import com.midatia.core.WaveformFileGenerator;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

import java.util.concurrent.atomic.AtomicBoolean;
import util.StringUtils;

public final class ImportAudioTask implements Runnable {
    /**
     * Compared with the activity's audioGenSeq; any mismatch makes the run clean up and deliver
     * nothing.
     */
    public final long startId;
    public final AtomicBoolean cancelled;
    public final WaveformFileGenerator audioSource;
    public final ProgressDialog2 item;
    public final String outputPath;
    public final String inputPath;
    /**
     * A null value counts as not valid, because only Boolean.TRUE passes the check.
     */
    public final Boolean valid;
    public final String markName;
    /**
     * A null value counts as no resample and takes the input-path branch.
     */
    public final Boolean resample;
    public final ExtractProgressListener listener;

    public ImportAudioTask(ExtractProgressListener listener, long startId, AtomicBoolean cancelled,
                    WaveformFileGenerator audioSource, ProgressDialog2 item, String outputPath,
                    String inputPath, Boolean valid, String markName, Boolean resample) {
        this.startId = startId;
        this.cancelled = cancelled;
        this.audioSource = audioSource;
        this.item = item;
        this.outputPath = outputPath;
        this.inputPath = inputPath;
        this.valid = valid;
        this.markName = markName;
        this.resample = resample;
        this.listener = listener;
    }

    @Override
    public void run() {
        ImportAudioActivity activity = listener.activity;
        // An outdated or cancelled task, or one whose screen is gone, only cleans up
        if (this.startId != activity.audioGenSeq || !activity.canShowUi() || this.cancelled.get()) {
            activity.finishAudioGeneration(this.startId, this.audioSource, this.item, false, true);
            ImportAudioActivity.deleteUnusedImport(activity, this.outputPath, this.inputPath);
            return;
        }
        // Unlike the silent stale case, a failed import also shows a failure notice.
        if (!Boolean.TRUE.equals(this.valid)) {
            activity.finishAudioGeneration(this.startId, this.audioSource, this.item, false, true);
            ImportAudioActivity.deleteUnusedImport(activity, this.outputPath, this.inputPath);
            NoticeHudManager.show(activity, activity.getString(R.string.import_audio_failed), null);
            return;
        }

        String name;
        String mark = this.markName;
        if (Boolean.TRUE.equals(this.resample)) {
            if (this.outputPath == null) {
                // The output file is not deleted here, since there is no output path.
                activity.finishAudioGeneration(this.startId, this.audioSource, this.item, false, true);
                NoticeHudManager.show(activity, activity.getString(R.string.import_audio_failed), null);
                return;
            }
            String out = this.outputPath;
            // For "/a/b/song.wav" this gives name "song.wav" and ext "wav"; a path with no slash
            // gives the whole string as name, and one with no dot gives the whole path as ext.
            name = out.substring(out.lastIndexOf("/") + 1);
            String ext = out.substring(out.lastIndexOf(".") + 1);
            // The returned mark is built from the original mark, "(Resample_", the extension and
            // ")".
            mark = StringUtils.newBuilder(mark, "(Resample_").append(ext).append(")").toString();
        } else {
            String in = this.inputPath;
            // Without resampling the input path must be non-null here.
            name = in.substring(in.lastIndexOf("/") + 1);
        }

        // The returned boolean alone decides between delivering the result and deleting the
        // import.
        if (activity.finishAudioGeneration(this.startId, this.audioSource, this.item, false, false)) {
            activity.finishWithResult(name, mark);
        } else {
            ImportAudioActivity.deleteImportFile(this.inputPath);
            ImportAudioActivity.deleteUnusedImport(activity, this.outputPath, this.inputPath);
        }
    }
}
