/*
 * Feeds the project stream to an export task and forwards its progress and completion to
 * SeparationStarter, stopping once the controller is cancelled or the stream is released.
 */
package app.audioprocess;

import com.midatia.core.TrackStream.RMStreamManager;

import app.melmeno.AudioSampleWriter;

public final class StreamCallback implements AudioSampleWriter {
    public float lastProgress;
    public final SeparationStarter separation;
    public final ProcessController controller;

    public StreamCallback(ProcessController controller, SeparationStarter separation) {
        this.separation = separation;
        this.controller = controller;
        this.lastProgress = 0.0f;
    }

    @Override
    public final void setProgress(float f) {
        // Skips changes of 0.001 or less.
        if (Math.abs(f - this.lastProgress) > 0.001) {
            this.lastProgress = f;
            separation.onProgress(f);
        }
    }

    @Override
    public final int writeSamples(byte[] buffer, int lengthBytes) {
        if (controller.cancelled || controller.streamManager.isReleased()) {
            return -1;
        }
        // Frames are 4 bytes: 4096 bytes ask for 1024 frames, and frames times 4 bytes are
        // returned; -1 tells the writer to stop.
        int framesRead = controller.streamManager.readStream(0, buffer, lengthBytes / 4);
        if (controller.cancelled || controller.streamManager.isReleased()) {
            return -1;
        }
        return framesRead * 4;
    }

    @Override
    public final void onDone(String left, String right, boolean ok) {
        // The stream is stopped and activeTask cleared before the outcome is reported, so cancel
        // no longer targets this task.
        RMStreamManager mgr = controller.streamManager;
        if (mgr != null) {
            mgr.stop();
        }
        controller.activeTask = null;
        if (ok && !controller.cancelled) {
            String[] lefts = {left};
            String[] rights = {right};
            separation.onComplete(true, lefts, rights);
        } else {
            separation.onComplete(false, null, null);
        }
    }
}
