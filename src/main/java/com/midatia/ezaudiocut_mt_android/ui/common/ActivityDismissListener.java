/*
 * Dialog dismiss listener: whenever its dialog closes, it asks BaseActivity to clear the relogin
 * dialog of the activity it was built with.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.DialogInterface;

public final class ActivityDismissListener implements DialogInterface.OnDismissListener {
    public final BaseActivity activity;

    public ActivityDismissListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        BaseActivity.clearReloginDialog(this.activity);
    }
}
