/*
 * Dialog button listener that dismisses the dialog for every action code except 10, including
 * codes outside 1 to 12, which fall to the default case. For 10 it calls doNothing, whose body is
 * empty, so this listener does not dismiss that dialog itself.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {

    public final int action;

    public DismissClickListener(int action){
        super();
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument, the pressed button, plays no part; only the action code fixed at
        // construction decides.
        switch (action){
            case 1:
                dialog.dismiss();
                break;
            case 2:
                dialog.dismiss();
                break;
            case 3:
                dialog.dismiss();
                break;
            case 4:
                dialog.dismiss();
                break;
            case 5:
                dialog.dismiss();
                break;
            case 6:
                dialog.dismiss();
                break;
            case 7:
                dialog.dismiss();
                break;
            case 8:
                dialog.dismiss();
                break;
            case 9:
                dialog.dismiss();
                break;

            case 10:
                this.doNothing(dialog, which);
                break;

            case 11:
                dialog.dismiss();
                break;
            case 12:
                dialog.dismiss();
                break;

            default:
                dialog.dismiss();
                break;


        }
    }

    /**
     * Handler for action 10; it ignores both arguments and has no effect.
     */
    private void doNothing(DialogInterface dialog, int which){

    }
}
