package app.recycle;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.midatia.ezaudiocut_mt_android_cn.R;

import h0.b_2;

/**
 * Colors a dialog button red once the dialog is shown.
 */
public final class RedButtonOnShowListener implements DialogInterface.OnShowListener {
    public final FragmentActivity activity;
    public final int mode;

    public RedButtonOnShowListener(FragmentActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Mode 1 and every other mode apply the same R.color.redColor, so the mode only selects
        // which method runs.
        switch (this.mode) {
            case 1:
                tintPositiveButton(dialog);
                return;
            default:
                tintDefaultPositiveButton(dialog);
                return;
        }
    }

    /**
     * Done in onShow rather than at build time, so the dialog's views already exist when the color
     * is set.
     */
    private void tintPositiveButton(DialogInterface dialogInterface) {
        int color = b_2.a(this.activity, R.color.redColor);
        ((g.h) dialogInterface).f.g.setTextColor(color);
    }

    private void tintDefaultPositiveButton(DialogInterface dialogInterface) {
        int color = b_2.a(this.activity, R.color.redColor);
        ((g.h) dialogInterface).f.g.setTextColor(color);
    }
}
