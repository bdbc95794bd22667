package app.recycle;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;
import com.midatia.ezaudiocut_mt_android.ui.setting.RecycleBin.RecycleBinActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

import colors.ColorResolver;

/**
 * Styles buttons in onShow, since they can be reached only after the dialog is shown. Mode 0
 * expects a RecycleBinActivity and an AlertDialog. Other modes expect a BraviNixActivity and an
 * AlertDialog, and a mismatch throws.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {

    public final int mode ;
    public final BaseActivity ac ;

    public DialogShowListener(BaseActivity ac,int mode) {
        this.mode = mode;
        this.ac = ac ;
    }

    @Override
    public void onShow(DialogInterface d) {

        switch (mode) {
            case 0:
                int color = ColorResolver.getColor((RecycleBinActivity)ac, R.color.redColor);
                ((androidx.appcompat.app.AlertDialog)d).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
                return;
            default :
                // Turns off all-caps on both buttons but applies redColor only to the positive
                // one.
                int color1 = ColorResolver.getColor((BraviNixActivity)ac, R.color.redColor);
                ((AlertDialog)d).getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
                ((AlertDialog)d).getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
                ((AlertDialog)d).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color1);
                return;
        }


    }
}
