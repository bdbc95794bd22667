/*
 * Shared state for one processing run: captures the app context, the current project and its
 * stream manager when built, and lets cancel stop whatever is active.
 */
package app.audioprocess;

import android.app.Activity;
import android.content.Context;

import com.midatia.core.RMPrj;
import com.midatia.core.TrackStream.RMStreamManager;

import app.melmeno.AudioExportTask;
import audio.torlaren.Separator;
import playback.PlaybackEngine;

public final class ProcessController {
    public final Context appContext;
    public final RMPrj project;
    public final RMStreamManager streamManager;
    /**
     * Volatile because worker-side callbacks such as StreamCallback and SeparationStarter read it.
     */
    public volatile boolean cancelled = false;
    public AudioExportTask activeTask = null;
    public Separator separator = null;

    public ProcessController(Activity activity) {
        this.appContext = activity.getApplicationContext();
        this.project = PlaybackEngine.currentProject();
        this.streamManager = project != null ? project.getStreamManager() : null;
    }

    /**
     * Sets the flag first, then cancels the export task and separator present at that moment;
     * either may be null.
     */
    public final void cancel() {
        cancelled = true;
        AudioExportTask task = activeTask;
        if (task != null) {
            task.cancel();
        }
        Separator sep = separator;
        if (sep != null) {
            sep.cancelled = true;
        }
    }
}
