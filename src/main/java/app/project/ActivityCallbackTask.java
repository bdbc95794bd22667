/*
 * Subscribes or unsubscribes one callback on the default EventBus, checking registration first so
 * a repeated request, or any mode other than 0 or 1, does nothing.
 */
package app.project;

import org.greenrobot.eventbus.EventBus;

/** Mode 0 subscribes the callback to the event bus, mode 1 unsubscribes it. */
public final class ActivityCallbackTask implements Runnable {
    public final ActivityCallback callback;
    public final int mode;

    public ActivityCallbackTask(ActivityCallback callback, int mode) {
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public final void run() {
        EventBus bus = EventBus.getDefault();
        // EventBus throws when the same subscriber registers twice, so the state is checked first.
        boolean registered = bus.isRegistered(callback);
        if (mode == 0 && !registered) {
            bus.register(callback);
        } else if (mode == 1 && registered) {
            bus.unregister(callback);
        }
    }
}
