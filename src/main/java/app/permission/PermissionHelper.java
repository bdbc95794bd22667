package app.permission;

import android.util.SparseArray;

import request.ActionListener;

/**
 * The listeners of the runtime permission requests in flight, by request code.
 */
public final class PermissionHelper {
    public static SparseArray<ActionListener> callbacks;
    static PermissionHelper instance;

    public static PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
            callbacks = new SparseArray<>();
        }
        return instance;
    }
}
