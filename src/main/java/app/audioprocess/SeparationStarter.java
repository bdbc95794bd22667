/*
 * Links the export step to stem separation. It scales export progress into the first tenth of the
 * overall bar. When export succeeds, it creates a Separator and stores it on the controller so
 * cancel can reach it, then runs SeparationTask on a new thread.
 */
package app.audioprocess;

import android.content.Context;

import audio.torlaren.SeparationCallback;
import audio.torlaren.Separator;
import holders.RoleHolder;

public final class SeparationStarter implements SeparationCallback {
    public final float[] progress;
    public final float[] lastProgress;
    public final RoleHolder resultHolder;
    public final Context context;
    public final String outputDir;
    public final ProcessController controller;

    public SeparationStarter(ProcessController controller, float[] progress, float[] lastProgress,
                   RoleHolder resultHolder, Context context, String outputDir) {
        this.progress = progress;
        this.lastProgress = lastProgress;
        this.resultHolder = resultHolder;
        this.context = context;
        this.outputDir = outputDir;
        this.controller = controller;
    }

    @Override
    public final void onProgress(float f) {
        // Export covers 0 to 0.1 of the total: f = 0.5 reports 0.05. Changes of 0.001 or less are
        // dropped.
        this.progress[0] = f * 0.1f;
        if (Math.abs(this.progress[0] - this.lastProgress[0]) > 0.001f) {
            this.lastProgress[0] = this.progress[0];
            RoleHolder state = this.resultHolder;
            state.onSeparationProgress(this.lastProgress[0]);
        }
    }

    @Override
    public final void onComplete(Boolean success, String[] inputPaths, String[] names) {
        if (success && !this.controller.cancelled) {
            Separator sep = new Separator();
            sep.cancelled = false;
            // Stored before the thread starts, since SeparationTask reads it from the controller.
            this.controller.separator = sep;
            new Thread(new SeparationTask(this, inputPaths, this.context, this.outputDir,
                    this.resultHolder, this.progress, this.lastProgress)).start();
            return;
        }

        // Failure or cancel reports false and clears the controller's separator.
        this.resultHolder.onSeparationDone(Boolean.FALSE, null, null);
        this.controller.separator = null;
    }
}
