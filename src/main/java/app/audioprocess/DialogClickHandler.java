/*
 * Handles a dialog button click: kind 0 dismisses the dialog and opens the delegate's separation
 * progress dialog, and any other kind cancels the ProcessController held weakly by the delegate.
 */
package app.audioprocess;

import android.content.DialogInterface;

public final class DialogClickHandler implements DialogInterface.OnClickListener {

    public final int kind;

    public final ClipProcessDelegate delegate;

    public DialogClickHandler(ClipProcessDelegate delegate, int i) {
        this.kind = i;
        this.delegate = delegate;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                dialogInterface.dismiss();
                this.delegate.showProcessDialog();
                return;
            default:
                // Reads the controller through the weak reference that showProcessDialog stores; a
                // cleared reference makes the click a no-op.
                ProcessController controller = (ProcessController) this.delegate.dialogRef.get();
                if (controller != null) {
                    controller.cancel();
                }
                return;
        }
    }
}
