/*
 * Client-side proxy base holding the remote IBinder and the descriptor that outgoing calls are
 * written under.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;

public abstract class RemoteBinderBase implements IInterface{
    public final int type;
    public final IBinder binder;
    public final String descriptor;

    public RemoteBinderBase(IBinder remoteBinder, String descriptor, int type) {
        this.type = type;
        this.binder = remoteBinder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        // Both branches return the same binder, so type has no effect on the result.
        switch (this.type) {
            case 0:
                return this.binder;
            default:
                return binder;
        }
    }
}
