/*
 * Runs one step of a project save chain for RecordSaver, chosen by mode. Mode 0 saves unless the
 * checker is cancelled, then posts mode 2 to the checker's mainHandler. Mode 2 checks cancel, a
 * nonzero duration and prepareSave, then submits mode 3 through submitSave. Mode 3 saves again and
 * reports, while mode 1 saves only once the checker is no longer active. Each step either hands
 * off to the next or calls finishSave once with the outcome, including when save throws or a post
 * or submit fails.
 */
package com.midatia.core.RMRecordInfo;

import com.midatia.core.RMPrj;

public final class ProjectCheckTask implements Runnable {
    public final int mode;
    public final RMPrj project;
    public final RMRecordCacheInfo info;
    public final ResultCallback callback;
    public final RecordSaver checker;

    public ProjectCheckTask(RecordSaver checker, RMPrj project, RMRecordCacheInfo info, ResultCallback callback, int mode) {
        this.mode = mode;
        this.project = project;
        this.info = info;
        this.callback = callback;
        this.checker = checker;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:    {
                        RecordSaver checker = this.checker;
                        RMPrj project = this.project;
                        RMRecordCacheInfo info = this.info;
                        ResultCallback callback = this.callback;
                        boolean saved;
                        try {
                            // Short-circuit: once cancelled is set, save is not called and saved
                            // is false, so the chain ends with a failed result.
                            saved = !checker.cancelled.get() && project.save();
                        } catch (Throwable error) {
                            // Failure is reported before rethrowing, so the callback still hears
                            // an outcome when save throws.
                            checker.finishSave(project, info, callback, false);
                            throw error;
                        }
                        if (!saved) {
                            checker.finishSave(project, info, callback, false);
                            return;
                        }
                        // Handler.post returns false when the message cannot be queued, usually
                        // because the looper is quitting; mode 2 then never runs, so this step
                        // reports failure itself.
                        if (!checker.mainHandler.post(new ProjectCheckTask(checker, project, info, callback, 2))) {
                            checker.finishSave(project, info, callback, false);
                        }
                        return;
                    }
            case 1:    {
                        ResultCallback callback = this.callback;
                        RMRecordCacheInfo info = this.info;
                        RMPrj project = this.project;
                        RecordSaver checker = this.checker;
                        boolean ready;
                        try {
                            // Mode 1 saves only when active is false; while active is true, ready
                            // is false and save is skipped.
                            boolean closed = !checker.active.get();
                            ready = closed && project.save();
                        } catch (Throwable error) {
                            checker.finishSave(project, info, callback, false);
                            throw error;
                        }
                        checker.finishSave(project, info, callback, ready);
                        return;
                    }
            case 2:    {
                        RecordSaver checker = this.checker;
                        RMPrj project = this.project;
                        RMRecordCacheInfo info = this.info;
                        ResultCallback callback = this.callback;
                        // A project with zero durationFrames fails without saving; prepareSave
                        // runs last, only after both other checks pass.
                        if (checker.cancelled.get() || project.durationFrames == 0L || !project.prepareSave()) {
                            checker.finishSave(project, info, callback, false);
                            return;
                        }
                        // A false return from submitSave means mode 3 will not run, so failure is
                        // reported here.
                        if (!checker.submitSave(new ProjectCheckTask(checker, project, info, callback, 3))) {
                            checker.finishSave(project, info, callback, false);
                        }
                        return;
                    }
            // Mode 3 and any other value save without rechecking cancelled; the last check was in
            // mode 2, before submitting.
            default:    {
                        ResultCallback callback = this.callback;
                        RMRecordCacheInfo info = this.info;
                        RecordSaver checker = this.checker;
                        RMPrj project = this.project;
                        boolean ready;
                        try {
                            ready = project.save();
                        } catch (Throwable error) {
                            checker.finishSave(project, info, callback, false);
                            throw error;
                        }
                        checker.finishSave(project, info, callback, ready);
                        return;
                    }
        }
    }
}
