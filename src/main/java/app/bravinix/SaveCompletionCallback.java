/*
 * Continues the project save after the recording auto-save task exits. A failed auto-save is only
 * logged as a warning, and in both cases the activity goes on to capture the project screenshot
 * for clipId using the held loading dialog.
 */
package app.bravinix;

import android.util.Log;

import dialog.LoadingDialog;
import recservice.TaskExitListener;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;

public final class SaveCompletionCallback implements TaskExitListener {
    public final LoadingDialog pendingSave;
    public final BraviNixActivity activity;
    public final long clipId;

    public SaveCompletionCallback(BraviNixActivity activity, long clipId, LoadingDialog pendingSave) {
        this.activity = activity;
        this.clipId = clipId;
        this.pendingSave = pendingSave;
    }

    @Override
    public final void onTaskExit(boolean success) {
        if (!success) {
            Log.w("BraviNixActivity", "录音自动保存未完成，正式工程保存继续兜底");
        }
        // 成功或失败都继续正常保存流程
        activity.captureProjectScreenshot(clipId, pendingSave);
    }
}
