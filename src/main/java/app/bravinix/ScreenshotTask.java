package app.bravinix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import app.permission.ProgressListener;
import app.project.OpenedProjectManager;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.ui.bravinix.BraviNixActivity;
import com.midatia.ezaudiocut_mt_android_cn.R;

import dialog.LoadingDialog;

import java.io.File;

/**
 * Last step of save-and-exit, run by an AsyncProcess: off the main thread it writes the editor's
 * picture as the project's folder.jpg, saves the project and closes it (closing writes its
 * duration, size and dates to its row); back on the main thread it closes the saving HUD and
 * leaves the editor. A step whose task id is no longer the activity's is
 * dropped.
 */
public final class ScreenshotTask implements ProgressListener {
    public final BraviNixActivity activity;
    public final Bitmap bitmap;
    public final File file;
    public final long taskId;
    public final LoadingDialog dialog;

    public ScreenshotTask(BraviNixActivity activity, Bitmap bitmap, File file, long taskId, LoadingDialog dialog) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.file = file;
        this.taskId = taskId;
        this.dialog = dialog;
    }

    @Override
    public int getProgress() {
        BraviNixActivity.saveScreenshot(bitmap, file);
        OpenedProjectManager engine = EZAudioCutMTAPP.instance.mainEngine;
        if (!engine.saveAndRelease()) {
            return 0;
        }
        engine.close();
        return 1;
    }

    @Override
    public void setProgress(int saved) {
        activity.dismissProjectHud(dialog);
        if (taskId != activity.screenshotTaskId || !activity.isUiActive()) {
            return;
        }
        if (saved != 1) {
            activity.actionPending = false;
            Toast.makeText(activity, R.string.save_clip_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.sendBroadcast(new Intent("Notice_Clip_Save_change"));
        activity.finish();
    }
}
