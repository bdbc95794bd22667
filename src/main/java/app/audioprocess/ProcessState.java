/*
 * Carries one separation run's delegate, its enabled flag and a mutable progress value, so that
 * SaveStereoTask can reach the delegate.
 */
package app.audioprocess;

public final class ProcessState {

    public final boolean enabled;

    public final ClipProcessDelegate delegate;

    public float progress = 0.0f;

    public ProcessState(ClipProcessDelegate delegate, boolean z) {
        this.delegate = delegate;
        this.enabled = z;
    }
}
