/*
 * Connects a worker to its owning delegate: setProgress updates the delegate's dialog,
 * writeSamples pulls samples from the delegate's stream, and onDone stops the stream and queues an
 * OperationTask of kind 5 on the UI thread. The kind chooses the progress behaviour, and kind 7
 * wraps an ExportDelegate for bindActivity.
 */
package app.audioprocess;

import android.app.Activity;

import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;

import app.melmeno.AudioSampleWriter;
import app.export.ActivityBinder;
import app.export.ExportDelegate;

public final class ProgressListener implements AudioSampleWriter, ActivityBinder {

    public final int kind;

    /**
     * A ClipProcessDelegate for kinds set by the int constructor and an ExportDelegate for kind 7;
     * each method casts it to the type it expects.
     */
    public final Object owner;

    /**
     * The last fraction passed on to the dialog; it starts at 0 and is used to skip tiny changes.
     */
    public float progress;

    public ProgressListener(ExportDelegate exportDelegate, float f) {
        this.kind = 7;
        this.progress = f;
        this.owner = exportDelegate;
    }

    @Override
    public final void setProgress(float f) {
        switch (this.kind) {
            case 2: {
                ClipProcessDelegate delegate = (ClipProcessDelegate) this.owner;
                if (Math.abs(f - this.progress) > 0.001d) {
                    this.progress = f;
                    float percent = f * 100.0f;
                    if (delegate.getActivity() != null) {
                        ProgressDialog2 dialog = delegate.progressDialog;
                        if (dialog != null) {
                            dialog.setProgress(percent);
                        }
                    }
                }
                return;
            }
            default: {
                ClipProcessDelegate delegate = (ClipProcessDelegate) this.owner;
                if (Math.abs(f - this.progress) > 0.001d) {
                    this.progress = f;
                    float percent = f * 100.0f;
                    if (delegate.getActivity() != null) {
                        ProgressDialog2 dialog = delegate.progressDialog;
                        if (dialog != null && dialog.isShowing()) {
                            dialog.setProgress(percent);
                        }
                    }
                }
                return;
            }
        }
    }

    @Override
    public final int writeSamples(byte[] bArr, int i) {
        return ((ClipProcessDelegate) this.owner).readStream(bArr, i);
    }

    @Override
    public final void bindActivity(Activity activity) {
        // Shows the stored progress value again on the ExportDelegate's dialog, if that dialog is
        // showing.
        ProgressDialog2 dialog = ((ExportDelegate) this.owner).progressDialog;
        if (dialog != null && dialog.isShowing()) {
            dialog.setProgress(this.progress);
        }
    }

    @Override
    public final void onDone(String str, String str2, boolean z) {
        ClipProcessDelegate delegate = (ClipProcessDelegate) this.owner;
        delegate.stopStream();
        ClipProcessDelegate.runOnUiThread(delegate, new OperationTask(5, this, str2, z));
    }

    public ProgressListener(ClipProcessDelegate delegate, int i) {
        this.kind = i;
        this.owner = delegate;
        this.progress = 0.0f;
    }
}
