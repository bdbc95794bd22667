/*
 * Runs a deferred update of the current project's page range, page begin and head cursor, then
 * refreshes the editor. It does nothing when requestId no longer matches the activity's
 * layoutVersion, when the activity is not alive, or when there is no current project.
 */
package app.melmeno;

import com.midatia.core.RMPrj;
import com.midatia.ezaudiocut_mt_android.ui.clipeditst.ClipSingleEditActivity;

/** Applies pending position and range values to the project if the request is still current. */
public final class ClipApplyRunnable implements Runnable {
    public final ClipSingleEditActivity activity;
    public final long requestId;
    public final long startPosition;
    public final long loopStart;
    public final long loopEnd;

    public ClipApplyRunnable(ClipSingleEditActivity activity, long requestId,
            long startPosition, long loopStart, long loopEnd) {
        this.activity = activity;
        this.requestId = requestId;
        this.startPosition = startPosition;
        this.loopStart = loopStart;
        this.loopEnd = loopEnd;
    }

    @Override
    public final void run() {
        ClipSingleEditActivity editor = activity;
        // A later layout change moves layoutVersion on, so an older queued runnable is dropped
        // instead of applying outdated values.
        if (requestId != editor.layoutVersion
                || !editor.isAlive()
                || ClipSingleEditActivity.currentProject() == null) {
            return;
        }
        RMPrj project = ClipSingleEditActivity.currentProject();
        // Zero or a negative value leaves the page range unchanged, while begin and head cursor
        // are always set.
        if (startPosition > 0)
            project.setPageRange(startPosition);
        project.setPageBegin(loopStart);
        project.setHeadCursor(loopEnd);
        editor.refreshAll();
    }
}
