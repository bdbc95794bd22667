/*
 * When the dialog is shown, turns off all-caps on its negative and positive buttons, so their
 * labels keep the case they were given. The dialog is cast to android.app.AlertDialog without a
 * check, so another dialog type fails here.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.app.AlertDialog;
import android.content.DialogInterface;

/** 对话框显示时关闭按钮文字自动大写 */
public final class AllCapsDialogListener implements DialogInterface.OnShowListener {

    /**
     * Picks a branch in onShow, but every branch does the same thing, so any value gives the same
     * result.
     */
    public final int style;

    public AllCapsDialogListener(int style) {
        this.style = style;
    }

    @Override
    public final void onShow(DialogInterface mDialog) { 
        switch(style) {
            case 0:
                ((AlertDialog) mDialog).getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
                ((AlertDialog) mDialog).getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
                break;
            case 1:
                ((AlertDialog) mDialog).getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
                ((AlertDialog) mDialog).getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
                break;
            default:
                ((AlertDialog) mDialog).getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
                ((AlertDialog) mDialog).getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
                break;
        }
    }
}
