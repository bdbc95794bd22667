/*
 * Finishes a clip job on the UI thread: it dismisses and forgets the owning delegate's progress
 * dialog and, only on success, sends the operation message that puts the output file in place. The
 * kind chooses the operation name and scene number: 0 NoiseReduction/41, 1 CenterCut/54, 2
 * ReverseReplace/34, 3 ReversePhase/55, 4 RemoveMute/56, 5 FxReplace/57, and any other kind
 * LoundNorm/38.
 */
package app.audioprocess;

public final class OperationTask implements Runnable {

    /**
     * Must be a ProgressListener whose owner is a ClipProcessDelegate; each case casts it without
     * a check.
     */
    public final Object listener;

    public final boolean success;

    public final String fileName;

    public final int kind;

    public OperationTask(int i, Object obj, String str, boolean z) {
        this.kind = i;
        this.success = z;
        this.fileName = str;
        this.listener = obj;
    }

    @Override
    public final void run() {
        // Java matches case labels regardless of their order, so the default branch placed above
        // case 1 is reached only by kinds outside 0 to 5.
        switch (this.kind) {
            case 0: {
                ClipProcessDelegate delegate = (ClipProcessDelegate) ((ProgressListener) this.listener).owner;
                ClipProcessDelegate.dismissDialog(delegate.progressDialog);
                // On failure the dialog is still dismissed, but no message is sent and the
                // selection stays as it was.
                if (this.success) {
                    ClipProcessDelegate.sendOperationMessage(delegate, this.fileName, "NoiseReduction", 41);
                }
                delegate.progressDialog = null;
                break;
            }
            default: {
                ClipProcessDelegate delegate = (ClipProcessDelegate) ((ProgressListener) this.listener).owner;
                ClipProcessDelegate.dismissDialog(delegate.progressDialog);
                if (this.success) {
                    ClipProcessDelegate.sendOperationMessage(delegate, this.fileName, "LoundNorm", 38);
                }
                delegate.progressDialog = null;
                break;
            }
            case 1: {
                ClipProcessDelegate delegate = (ClipProcessDelegate) ((ProgressListener) this.listener).owner;
                ClipProcessDelegate.dismissDialog(delegate.progressDialog);
                if (this.success) {
                    ClipProcessDelegate.sendOperationMessage(delegate, this.fileName, "CenterCut", 54);
                }
                delegate.progressDialog = null;
                break;
            }
            case 2: {
                ClipProcessDelegate delegate = (ClipProcessDelegate) ((ProgressListener) this.listener).owner;
                ClipProcessDelegate.dismissDialog(delegate.progressDialog);
                if (this.success) {
                    ClipProcessDelegate.sendOperationMessage(delegate, this.fileName, "ReverseReplace", 34);
                }
                delegate.progressDialog = null;
                break;
            }
            case 3: {
                ClipProcessDelegate delegate = (ClipProcessDelegate) ((ProgressListener) this.listener).owner;
                ClipProcessDelegate.dismissDialog(delegate.progressDialog);
                if (this.success) {
                    ClipProcessDelegate.sendOperationMessage(delegate, this.fileName, "ReversePhase", 55);
                }
                delegate.progressDialog = null;
                break;
            }
            case 4: {
                ClipProcessDelegate delegate = (ClipProcessDelegate) ((ProgressListener) this.listener).owner;
                ClipProcessDelegate delegate2 = (ClipProcessDelegate) ((ProgressListener) this.listener).owner;
                ClipProcessDelegate.dismissDialog(delegate.progressDialog);
                if (this.success) {
                    ClipProcessDelegate.sendOperationMessage(delegate2, this.fileName, "RemoveMute", 56);
                }
                delegate2.progressDialog = null;
                break;
            }
            case 5: {
                ClipProcessDelegate delegate = (ClipProcessDelegate) ((ProgressListener) this.listener).owner;
                ClipProcessDelegate.dismissDialog(delegate.progressDialog);
                if (this.success) {
                    ClipProcessDelegate.sendOperationMessage(delegate, this.fileName, "FxReplace", 57);
                }
                delegate.progressDialog = null;
                break;
            }
        }
    }
}
