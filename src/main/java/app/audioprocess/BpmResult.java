package app.audioprocess;

/**
 * Posted by BpmDetectTask to the main thread with the detected tempo of the left and right
 * channel; BpmController decides whether it is still delivered.
 */
public final class BpmResult implements Runnable {
    public final BpmController controller;
    public final boolean success;
    public final int left;
    public final int right;

    public BpmResult(BpmController controller, boolean success, int left, int right) {
        this.controller = controller;
        this.success = success;
        this.left = left;
        this.right = right;
    }

    @Override
    public void run() {
        controller.complete(left, right, success);
    }
}
