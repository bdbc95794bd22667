/*
 * Finishes a left/right channel split on the UI thread: it dismisses the progress dialog and, when
 * saving, copies both channel files into the audio list under titles built from the left and right
 * labels plus one shared timestamp. If the result was added to the project and that project is
 * still current, the files are titled in it; if it was not added, the working files and their .wfm
 * sidecars are deleted. One failure message covers a failed save of either file.
 */
package app.audioprocess;

import android.content.Context;

import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android_cn.R;

import util.ActivityUtils;
import playback.PlaybackEngine;

import java.util.concurrent.CopyOnWriteArrayList;

public final class SaveStereoTask implements Runnable {

    public final boolean save;

    public final String leftPath;

    public final String rightPath;

    public final boolean addToProject;

    public final ProcessState state;

    public SaveStereoTask(ProcessState processState, boolean z, String str, String str2, boolean z2) {
        this.save = z;
        this.leftPath = str;
        this.rightPath = str2;
        this.addToProject = z2;
        this.state = processState;
    }

    @Override
    public final void run() {
        ClipProcessDelegate delegate = this.state.delegate;
        CopyOnWriteArrayList copyOnWriteArrayList = ClipProcessDelegate.instances;
        Context activity = delegate.getActivity();
        if (activity != null) {
            ClipProcessDelegate.dismissDialog(this.state.delegate.progressDialog);
            this.state.delegate.progressDialog = null;
            // When save is false only the dialog is closed, and the files are neither listed nor
            // deleted.
            if (this.save) {
                // One timestamp for both titles keeps the left and right entries paired in the
                // list.
                String suffix = ActivityUtils.timestamp();
                String str = activity.getString(R.string.seprating_lr_l_title) + suffix;
                String str2 = activity.getString(R.string.seprating_lr_r_title) + suffix;
                // Both copies are tried even if the first fails.
                boolean saveToList = this.state.delegate.saveToList(this.leftPath, str);
                boolean saveToList2 = this.state.delegate.saveToList(this.rightPath, str2);
                if (!saveToList || !saveToList2) {
                    this.state.delegate.showMessage(activity.getString(R.string.save_to_list_failed));
                }
                RMPrj prj = this.state.delegate.project;
                // The project is compared with the current one, so titles are not written to a
                // project that was replaced while the job ran.
                if (this.addToProject && prj != null && PlaybackEngine.currentProject() == prj) {
                    String left = this.leftPath;
                    // The title key is the last path segment; for example "/x/y/left.wav" gives
                    // "left.wav".
                    String leftName = left.substring(left.lastIndexOf("/") + 1);
                    String right = this.rightPath;
                    String rightName = right.substring(right.lastIndexOf("/") + 1);
                    prj.setFileTitle(leftName, str);
                    prj.setFileTitle(rightName, str2);
                    return;
                } else if (!this.addToProject) {
                    ClipProcessDelegate.deleteFiles(this.leftPath);
                    ClipProcessDelegate.deleteFiles(this.rightPath);
                }
            }
        }
    }
}
