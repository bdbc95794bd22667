/*
 * Wraps a NoticePermissionCallback so that permission-result events reach it only while the given
 * activity passes PermissionUtils.isAlive. PermissionUtils.requestNotificationPermission installs
 * it as the request callback around a kind-0 NoticePermissionCallback.
 */
package app.permission;

import android.app.Activity;

import request.ActionListener;

import java.util.List;

public final class ActivityGuardCallback extends ActionListener {
    public final Activity activity;
    public final NoticePermissionCallback delegate;

    public ActivityGuardCallback(Activity activity, NoticePermissionCallback delegate) {
        this.activity = activity;
        this.delegate = delegate;
    }

    @Override
    public boolean onShowRationale(int requestCode, List permissions) {
        // Returns true whether or not the activity is alive; only the forwarding is skipped.
        if (!PermissionUtils.isAlive(activity)) return true;
        delegate.onShowRationale(requestCode, permissions);
        return true;
    }

    @Override
    public void onDenied(int requestCode) {
        // The base handling runs before the liveness check, so it still happens after the activity
        // is gone.
        super.onDenied(requestCode);
        if (!PermissionUtils.isAlive(activity)) return;
        delegate.onDenied(requestCode);
    }

    @Override
    public void onGranted(int requestCode, List permissions) {
        super.onGranted(requestCode, permissions);
        if (!PermissionUtils.isAlive(activity)) return;
        delegate.onGranted(requestCode, permissions);
    }
}
