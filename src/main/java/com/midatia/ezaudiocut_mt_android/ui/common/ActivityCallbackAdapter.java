/*
 * Passes a storage-info result to one of two activity handlers, chosen by the mode given at
 * construction: mode 0 updates the base activity's storage warning, and any other mode hands the
 * result to the storage cleanup screen.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import com.midatia.ezaudiocut_mt_android.storage.StorageCleanupActivity;

import storage.ActionResult;
import storage.StorageInfoObserver;

public final class ActivityCallbackAdapter implements StorageInfoObserver {
    public final int mode;
    public final BaseActivity activity;

    public ActivityCallbackAdapter(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onStorageInfo(ActionResult result) {
        switch (this.mode) {
            case 0:
                BaseActivity.updateStorageWarning(this.activity, result);
                break;
            default:
                // Any non-zero mode needs the activity to be a StorageCleanupActivity, or this
                // cast throws ClassCastException.
                StorageCleanupActivity cleanupActivity = (StorageCleanupActivity) this.activity;
                cleanupActivity.showStorageInfo(result);
        }

    }
}
