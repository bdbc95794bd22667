package app.importaudio;

import com.downloader.OnProgressListener;
import com.downloader.Progress;
import com.midatia.ezaudiocut_mt_android.ui.audiolist.AudioListFragment;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;

import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;

public final class ValueHolder implements OnProgressListener {

    public final int kind;

    public long value;

    public Object dialog;

    public final Object source;

    public ValueHolder(Object source, long value, ProgressDialog2 progressDialog, int kind) {
        this.kind = kind;
        this.value = value;
        this.dialog = progressDialog;
        this.source = source;
    }

    /**
     * This form fixes kind to 1 and leaves value at 0 and dialog null.
     */
    public ValueHolder(String source) {
        this.kind = 1;
        this.source = source;
    }

    /**
     * A download's progress goes to its dialog while the request is still the current one (value
     * holds its sequence number; a cancel moves the sequence on). Kind 0 is the import screen,
     * any other kind the audio list.
     */
    @Override
    public final void onProgress(Progress progress) {
        float total = progress.totalBytes;
        // A total of 0 or less shows 0% instead of dividing by zero.
        float pct = total > 0 ? progress.currentBytes / total * 100 : 0;
        if (kind == 0) {
            ImportAudioActivity activity = (ImportAudioActivity) source;
            // Buckets the percentage into tenths: 450 of 1000 gives 4; an unknown total gives -1.
            int notifyId = total > 0 ? (int) (progress.currentBytes * 100 / progress.totalBytes) / 10 : -1;
            if (notifyId != activity.pendingNotifyId) {
                activity.pendingNotifyId = notifyId;
            }
            if (value == activity.dialogSeq && activity.canShowUi()) {
                ((ProgressDialog2) dialog).setProgress(pct);
            }
        } else {
            AudioListFragment fragment = (AudioListFragment) source;
            if (value == fragment.resumeCount && fragment.isActive()) {
                ((ProgressDialog2) dialog).setProgress(pct);
            }
        }
    }
}
