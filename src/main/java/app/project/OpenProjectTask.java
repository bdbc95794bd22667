/*
 * Opens or creates a project and posts the outcome back through the manager's handler as a
 * DeliverResultTask tagged with the request id. When the request's written flag is set, the engine
 * opens the clip directly. Otherwise an autosave recovery path is prepared first and used to roll
 * back and retry if the first open fails. A RuntimeException is logged and counts as a failed
 * open, so a result is still posted.
 */
package app.project;

import android.util.Log;

import app.fileutil.AppFileUtils;
import app.listeners.ClipOpenRequest;
import app.task.PrefsUtil;

import com.midatia.ezaudiocut_mt_android.EZAudioCutMTAPP;
import com.midatia.ezaudiocut_mt_android.db.RMClipListModel;
import com.midatia.ezaudiocut_mt_android.ui.common.RecordRecoveryController;

import java.io.File;

public final class OpenProjectTask implements Runnable {
    public final ProjectOpenManager manager;
    public final ClipOpenRequest request;
    public final RMClipListModel model;
    public final String projectName;
    public final long requestId;

    public OpenProjectTask(ProjectOpenManager manager, ClipOpenRequest request, RMClipListModel model, String projectName, long requestId) {
        this.manager = manager;
        this.request = request;
        this.model = model;
        this.projectName = projectName;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        ProjectOpenManager openManager = manager;
        ClipOpenRequest editor = request;
        RMClipListModel clip = model;
        String name = projectName;
        long id = requestId;
        boolean opened = false;

        try {
            if (editor.written) {
                opened = EZAudioCutMTAPP.instance.mainEngine.openProject(clip);
            } else {
                // Computed before the first open attempt so that it is available for the rollback
                // below.
                String recoveredPath = AppFileUtils.recoverFromAutosave(clip);
                opened = (boolean)EZAudioCutMTAPP.instance.mainEngine.openProject(clip);
                // 打开失败时尝试从恢复文件回滚后重新打开
                if (!opened) {
                    if (recoveredPath != null && (new File(recoveredPath)).exists()) {
                        if (AppFileUtils.rollbackProject(clip.getUuid(), recoveredPath) != null) {
                            Boolean reopened = EZAudioCutMTAPP.instance.mainEngine.openProject(clip);
                            opened = reopened;
                        }
                    }
                }
            }
        } catch (RuntimeException ex) {
            // The message says create or open depending on the written flag.
            Log.e("RMProjectOpenManager", PrefsUtil.concat(editor.written ? "Unable to create project: " : "Unable to open project: ", name), ex);
        }

        if (opened) {
            clip.getUuid();
        }

        // The result carries success, the written flag and the clip, so the receiver can tell
        // which operation ran and whether it worked.
        RecordRecoveryController result = new RecordRecoveryController(opened, editor.written, clip, (String) editor.extra, (String) editor.owner);
        openManager.handler.post(new DeliverResultTask(openManager, id, result));
    }
}
