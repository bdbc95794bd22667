/*
 * Cancel handler for the progress dialog of either a video-to-audio extraction (type 0) or a
 * waveform generation (any other type). It sets the cancellation flag that the job's progress
 * listener and finish callback also hold. It then asks the activity to end the job as cancelled,
 * passing the job's request id and the extractor or generator kept in payload.
 */
package app.importaudio;

import android.content.DialogInterface;

import com.midatia.core.VideoToAudioExtractor;
import com.midatia.core.WaveformFileGenerator;
import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.importaudio.ImportAudioActivity;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ExtractCancelListener
implements DialogInterface.OnClickListener {
    public final int type;
    public final AtomicBoolean cancelled;
    public final long requestId;
    public final Object payload;
    public final ProgressDialog2 dialog;
    public final ImportAudioActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int type = this.type;
        Object payload = this.payload;
        AtomicBoolean cancelled = this.cancelled;
        switch (type) {
            case 0: {
                // The flag is set before finishing, so dialog progress updates stop and the
                // delayed finish callback, which reads the same flag, treats the job as cancelled.
                cancelled.set(true);
                VideoToAudioExtractor videoToAudioExtractor = (VideoToAudioExtractor) payload;
                int flag = ImportAudioActivity.DEFAULT_FLAG;
                this.activity.finishVideoExtraction(this.requestId, videoToAudioExtractor, this.dialog, true);
                return;
            }
            default: {
                cancelled.set(true);
                WaveformFileGenerator waveformFileGenerator = (WaveformFileGenerator) payload;
                int flag = ImportAudioActivity.DEFAULT_FLAG;
                this.activity.finishAudioGeneration(this.requestId, waveformFileGenerator, this.dialog, true, true);
                return;
            }
        }
    }

    public ExtractCancelListener(ImportAudioActivity importAudioActivity, AtomicBoolean atomicBoolean, long requestId, Object payload, ProgressDialog2 progressDialog2, int type) {
        this.type = type;
        this.cancelled = atomicBoolean;
        this.requestId = requestId;
        this.payload = payload;
        this.dialog = progressDialog2;
        this.activity = importAudioActivity;
    }
}
