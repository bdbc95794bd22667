package callbacks;

import audio.torlaren.SeparationCallback;
import separation.SeparationListener;

/**
 * The callback of one separation pass (0 first, 1 second, run by TorlarenTask). Both passes share
 * the progress slots and the result arrays, guarded by lock: separation fills 0.1 to 0.6 of the
 * overall progress (after the export, before the merge), each pass half of it.
 */
public final class SeparationPassCallback implements SeparationCallback {
    public final int pass;
    public final Object lock;
    public final boolean[] ok;
    public final SeparationListener listener;
    public final float[] passProgress;
    public final String[][] paths;
    public final String[][] names;

    public SeparationPassCallback(int pass, Object lock, boolean[] ok, SeparationListener listener, float[] passProgress,
                                  String[][] paths, String[][] names) {
        this.pass = pass;
        this.lock = lock;
        this.ok = ok;
        this.listener = listener;
        this.passProgress = passProgress;
        this.paths = paths;
        this.names = names;
    }

    @Override
    public void onProgress(float progress) {
        float total;
        synchronized (lock) {
            passProgress[pass] = progress;
            total = 0.1f + 0.25f * (passProgress[0] + passProgress[1]);
        }
        listener.updateProgress(total);
    }

    @Override
    public void onComplete(Boolean success, String[] segments, String[] results) {
        synchronized (lock) {
            paths[pass] = success ? segments : null;
            names[pass] = success ? results : null;
            if (!success) {
                ok[0] = false;
            }
        }
    }
}
