package app.permission;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.d_2;

public final class ProcessLifecycleObserver implements d_2 {
    public final AsyncProcess process;

    public ProcessLifecycleObserver(AsyncProcess process) {
        this.process = process;
    }

    @Override // androidx.lifecycle.d_2
    public final void b(LifecycleOwner owner) {
        // cancel ignores repeat calls, so this callback may safely fire more than once.
        process.cancel();
    }
}
