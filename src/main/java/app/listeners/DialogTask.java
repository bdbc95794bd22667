/*
 * Shows or closes a DialogHost's dialog, chosen by action. Action 0 creates the dialog on first
 * use as non-cancelable, shows it, and queues message 1 on the host's handler for 10 seconds
 * later, so the handler closes it by timeout. Any other action removes that pending message and
 * dismisses the dialog if it is showing. Exceptions from showing or dismissing are logged, not
 * thrown.
 */
package app.listeners;

import android.app.Dialog;

import logging.ErrorLogger;

public final class DialogTask implements Runnable {
    public final int action;
    public final DialogHost host;

    public DialogTask(DialogHost host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (action) {
            default: {
                DialogHost dialogHost = host;
                Dialog dialog = dialogHost.dialog;
                if (dialog != null && dialog.isShowing()) {
                    try {
                        // Dropping the pending timeout first stops it from closing a later showing
                        // of the same dialog too early.
                        dialogHost.handler.removeMessages(1);
                        dialogHost.dialog.dismiss();
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
                return;
            }
            case 0: {
                DialogHost dialogHost = host;

                if (dialogHost.dialog == null) {
                    dialogHost.dialog = new ClickListener2(dialogHost, dialogHost.activity);
                    // Not cancelable, so it closes only through this task or the handler's
                    // timeout.
                    dialogHost.dialog.setCancelable(false);
                }
                try {
                    if (!dialogHost.dialog.isShowing()) {
                        dialogHost.dialog.show();
                        // Queued only when the dialog was newly shown, so repeated show calls do
                        // not stack timeouts.
                        dialogHost.handler.sendEmptyMessageDelayed(1, 10000);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }

                return;
            }
        }
    }

}
