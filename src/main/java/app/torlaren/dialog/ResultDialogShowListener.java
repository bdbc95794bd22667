/*
 * Colors the positive button (index -1, DialogInterface.BUTTON_POSITIVE) of a result-screen dialog
 * with the app's red color when the dialog appears. Both branches do the same thing, so the action
 * code makes no difference here.
 */
package app.torlaren.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.midatia.ezaudiocut_mt_android.ui.spleeterui.TorlarenResultActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

import colors.ColorResolver;

public final class ResultDialogShowListener implements DialogInterface.OnShowListener {
    public final int action;
    public final TorlarenResultActivity activity;

    public ResultDialogShowListener(TorlarenResultActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        switch (action) {
            case 0:
                // This runs in onShow because AlertDialog.getButton returns null until the dialog
                // has been shown.
                int color = ColorResolver.getColor(activity, R.color.redColor);
                ((AlertDialog) dialog).getButton(-1).setTextColor(color);
                return;
            default:
                int color2 = ColorResolver.getColor(activity, R.color.redColor);
                ((AlertDialog) dialog).getButton(-1).setTextColor(color2);
                return;
        }
    }
}
