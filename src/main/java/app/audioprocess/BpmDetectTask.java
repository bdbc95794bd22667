/*
 * Worker for BpmController. It reads the project stream in blocks of up to 512 frames, splits each
 * block into left and right channels, and feeds one detector per channel, then asks each for its
 * tempo. It checks controller.cancelled and the stream around every read. However it exits, it
 * closes both detectors and stops the stream, then posts a BpmResult to the main thread.
 */
package app.audioprocess;

import android.util.Log;

import com.midatia.core.RMBPMDetector;
import com.midatia.core.TrackStream.RMStreamManager;

public final class BpmDetectTask implements Runnable {
    public final BpmController controller;
    public final long limit;

    public BpmDetectTask(BpmController controller, long limit) {
        this.controller = controller;
        this.limit = limit;
    }

    @Override
    public final void run() {
        BpmController controller = this.controller;

        RMBPMDetector leftDetector = null;
        RMBPMDetector rightDetector = null;
        int leftResult = 0;
        int rightResult = 0;
        boolean hasAudio = false;

        try {
            leftDetector = new RMBPMDetector();
            rightDetector = new RMBPMDetector();
            // 2048 bytes hold 512 frames of 4 bytes each; each channel buffer holds 512 two-byte
            // samples.
            byte[] buffer = new byte[2048];
            byte[] leftPcm = new byte[1024];
            byte[] rightPcm = new byte[1024];
            // Reading stops at the project end or at 1,323,000 frames, whichever is smaller.
            long maxSamples = Math.min(this.limit, 1323000);
            long collected = 0;
            int emptyReads = 0;

            while (!controller.cancelled && collected < maxSamples) {
                RMStreamManager stream = controller.stream;
                if (stream == null || stream.isReleased()) {
                    break;
                }

                // Asks for at most what is left: with 300 frames remaining it requests 300.
                int requested = (int) Math.min(512, maxSamples - collected);
                int read = stream.readStream(0, buffer, requested);
                // Rechecked after the blocking read so a cancel during it skips the append.
                if (controller.cancelled || stream.isReleased()) {
                    break;
                }

                if (read < 0) {
                    Log.w("BPMDetectProcess", "Stop BPM detection after stream read failed");
                    break;
                }

                if (read == 0) {
                    emptyReads++;
                    // Each empty read sleeps 10 ms, so 200 in a row give up after about two
                    // seconds; any data resets the count.
                    if (emptyReads >= 200) {
                        Log.w("BPMDetectProcess", "Stop BPM detection after repeated empty stream reads");
                        break;
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                } else {
                    // Never uses more frames than were requested, which keeps the split inside the
                    // 512-frame buffers.
                    int frames = Math.min(read, requested);
                    // Split interleaved 16-bit stereo into separate left and right buffers.
                    for (int i = 0; i < frames; i++) {
                        leftPcm[i * 2] = buffer[i * 4];
                        leftPcm[i * 2 + 1] = buffer[i * 4 + 1];
                        rightPcm[i * 2] = buffer[i * 4 + 2];
                        rightPcm[i * 2 + 1] = buffer[i * 4 + 3];
                    }
                    leftDetector.appendPcm(leftPcm, frames);
                    rightDetector.appendPcm(rightPcm, frames);
                    collected += frames;
                    hasAudio = true;
                    emptyReads = 0;
                }
            }

            // Tempo is queried only when some audio arrived and no cancel happened; otherwise both
            // results stay 0.
            if (hasAudio && !controller.cancelled) {
                leftResult = leftDetector.getBpm();
                rightResult = rightDetector.getBpm();
            }
        } catch (Throwable t) {
            Log.e("BPMDetectProcess", "BPM detection failed", t);
            leftResult = 0;
            rightResult = 0;
            hasAudio = false;
        } finally {
            BpmController.closeDetector(leftDetector);
            BpmController.closeDetector(rightDetector);
            controller.stopStream();
        }

        boolean success = hasAudio && !controller.cancelled;
        controller.mainHandler.post(new BpmResult(controller, success, leftResult, rightResult));
    }
}
