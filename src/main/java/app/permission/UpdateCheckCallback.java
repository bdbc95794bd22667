/*
 * Receives the result of an app version request and passes a non-null response to the activity's
 * UI thread as an UpdateCheckTask, together with whether to show a dialog. Failed requests are
 * ignored.
 */
package app.permission;

import com.midatia.RMAPI.RMAppVersionInfo;
import com.midatia.ezaudiocut_mt_android.ui.common.BaseActivity;

public final class UpdateCheckCallback implements RMAppVersionInfo.RMAppVersionInfoCallback {
    public final BaseActivity activity;
    public final boolean showDialog;

    public UpdateCheckCallback(BaseActivity baseActivity, boolean showDialog) {
        this.activity = baseActivity;
        this.showDialog = showDialog;
    }

    /**
     * Errors are dropped with no retry and no UI feedback.
     */
    @Override // com.midatia.RMAPI.RMAppVersionInfo.RMAppVersionInfoCallback
    public final void requestFailed(Exception exc) {
    }

    @Override // com.midatia.RMAPI.RMAppVersionInfo.RMAppVersionInfoCallback
    public final void requestSucceed(RMAppVersionInfo.RMAppVersionInfoResponse versionResponse) {
        if (versionResponse == null) {
            return;
        }
        this.activity.runOnUiThread(new UpdateCheckTask(versionResponse, this.activity, this.showDialog));
    }
}
