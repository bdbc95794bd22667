/*
 * Cancels its AsyncProcess when the observed owner reaches onDestroy; AsyncProcess registers it at
 * construction and removes it in finish.
 */
package app.permission;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.DefaultLifecycleObserver;

public final class ProcessLifecycleObserver implements DefaultLifecycleObserver {
    public final AsyncProcess process;

    public ProcessLifecycleObserver(AsyncProcess process) {
        this.process = process;
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
        process.cancel();
    }
}
