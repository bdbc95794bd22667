package com.midatia.core.RMRecordInfo;

import com.midatia.ezaudiocut_mt_android.ui.common.ProgressDialog2;
import com.midatia.ezaudiocut_mt_android.ui.common.RecordRecoveryController;

/**
 * Posted to the main thread with a recovery stage and its progress (0 to 1). Only the controller
 * that still listens to the session shows it, in its progress dialog.
 */
public final class ProgressRunnable implements Runnable {
    public final RecordSession session;
    public final RecordRecoveryController controller;
    public final int stage;
    public final float progress;

    public ProgressRunnable(RecordSession session, RecordRecoveryController controller, int stage, float progress) {
        this.session = session;
        this.controller = controller;
        this.stage = stage;
        this.progress = progress;
    }

    @Override
    public void run() {
        if (session.listener != controller || controller.progressDialog == null) {
            return;
        }
        ((ProgressDialog2) controller.progressDialog).setProgress(progress * 100.0f);
    }
}
