/*
 * Shown-listener for alert dialogs that colours the positive button's text with the redColor
 * resource. Both mode branches do the same, so any mode gives a red button. The dialog must be an
 * androidx AlertDialog, since it is cast to that type.
 */
package app.recycle;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.midatia.ezaudiocut_mt_android_cn.R;

import androidx.core.content.ContextCompat;

import androidx.appcompat.app.AlertDialog;

public final class RedButtonOnShowListener implements DialogInterface.OnShowListener {
    public final FragmentActivity activity;
    public final int mode;

    public RedButtonOnShowListener(FragmentActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        switch (this.mode) {
            case 1:
                tintPositiveButton(dialog);
                return;
            default:
                tintDefaultPositiveButton(dialog);
                return;
        }
    }

    private void tintPositiveButton(DialogInterface dialogInterface) {
        // The color is resolved against the activity so the resource matches its theme, and the
        // button is read from onShow because the dialog creates its buttons when it is shown.
        int color = ContextCompat.getColor(this.activity, R.color.redColor);
        ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
    }

    private void tintDefaultPositiveButton(DialogInterface dialogInterface) {
        int color = ContextCompat.getColor(this.activity, R.color.redColor);
        ((AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
    }
}
