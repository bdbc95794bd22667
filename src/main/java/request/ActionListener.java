package request;

import java.util.List;

/**
 * Receives the outcome of a runtime permission request. By default a grant runs onAction with
 * the request code, and a denial or rationale does nothing.
 */
public abstract class ActionListener {
    // True when the listener showed its own rationale, so the denial is not reported again.
    public boolean onShowRationale(int requestCode, List permissions) {
        return false;
    }

    public void onDenied(int requestCode) {
    }

    public void onGranted(int requestCode, List permissions) {
        onAction(requestCode);
    }

    // The work that needed the permission.
    public void onAction(int requestCode) {
    }
}
