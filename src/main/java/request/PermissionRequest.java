package request;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.permission.PermissionHelper;

import java.util.Arrays;

/**
 * One runtime permission request: asks the system for permissions on behalf of activity; the
 * answer comes back through the activity's onRequestPermissionsResult to callback, found in
 * PermissionHelper.callbacks under requestCode.
 */
public final class PermissionRequest {
    public final int kind;
    public int requestCode;
    public Activity activity;
    public String[] permissions;
    public ActionListener callback;

    public PermissionRequest(int kind) {
        this.kind = kind;
    }

    // Already granted: the callback hears it at once and the system is not asked.
    public void requestPermission() {
        boolean granted = true;
        for (String p : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onGranted(requestCode, Arrays.asList(permissions));
            return;
        }
        PermissionHelper.getInstance();
        PermissionHelper.callbacks.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
