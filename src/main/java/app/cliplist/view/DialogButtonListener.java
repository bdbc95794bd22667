/*
 * Handles the buttons of ClipInfoDialog, chosen by action. Action 0 only dismisses the dialog.
 * Actions 1, 2 and 3, and any other value, dismiss the dialog and then pass codes 0, 1, 2 and 3 to
 * its listener, so the code sent is always one less than the button's action. For example, the
 * delete button (action 3) sends onClipAction(2).
 */
package app.cliplist.view;

import android.view.View;

import holders.MultiHolder;

public final class DialogButtonListener implements View.OnClickListener {
    public final int action;
    public final ClipInfoDialog dialog;

    public DialogButtonListener(ClipInfoDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (this.action) {
            case 0: {
                this.dialog.dismiss();
                break;
            }
            case 1: {
                ClipInfoDialog dialog = this.dialog;
                // The dialog is dismissed first and the listener read afterwards. A listener
                // cleared earlier, as ClipItemClickListener does when it replaces the dialog or
                // show() fails, means the button only closes the dialog.
                dialog.dismiss();
                MultiHolder listener = dialog.listener;
                if (listener != null) {
                    listener.onClipAction(0);
                }
                break;
            }
            case 2: {
                ClipInfoDialog dialog = this.dialog;
                dialog.dismiss();
                MultiHolder listener = dialog.listener;
                if (listener != null) {
                    listener.onClipAction(1);
                }
                break;
            }
            case 3: {
                ClipInfoDialog dialog = this.dialog;
                dialog.dismiss();
                MultiHolder listener = dialog.listener;
                if (listener != null) {
                    listener.onClipAction(2);
                }
                break;
            }
            default: {
                ClipInfoDialog dialog = this.dialog;
                dialog.dismiss();
                MultiHolder listener = dialog.listener;
                if (listener != null) {
                    listener.onClipAction(3);
                }
                break;
            }
        }
    }
}
