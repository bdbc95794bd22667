package lifecycle;

import android.util.Log;

import storage.ActionResult;
import storage.StorageInfoCallback;

/**
 * Storage result asked for when the app comes to the foreground: logs the free space it found.
 */
public final class ResumeCallback implements StorageInfoCallback {
    @Override
    public void onStorageInfo(ActionResult info) {
        Log.d("StorageSpaceManager", "resume: status " + info.status + ", available " + info.availableBytes
                + " of " + info.totalBytes);
    }
}
