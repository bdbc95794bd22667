/*
 * Base for a local Binder service object that registers itself under a descriptor string and
 * routes incoming transactions to handleTransaction. Codes in the user range must carry a matching
 * interface token. Codes above that range go to the framework first, and reach handleTransaction
 * only if the framework declines them.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BinderStub extends Binder implements IInterface {
    /**
     * The constructor always sets this to 1, so onTransact takes the first branch.
     */
    public final int kind;

    public BinderStub(String description) {
        this.kind = 1;
        attachInterface(this, description);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * Subclasses override this to decode the data parcel and write the reply; returning false
     * reports the code as unhandled.
     */
    public boolean handleTransaction(int code, Parcel data, Parcel reply) {
        return false;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (this.kind) {
            case 1:
                // Codes above the user transaction range are offered to the framework first.
                if (code > 16777215) {
                    if (super.onTransact(code, data, reply, flags)) {
                        return true;
                    }
                } else {
                    // Reads the interface token written by the caller and throws SecurityException
                    // if it differs from this stub's descriptor.
                    data.enforceInterface(getInterfaceDescriptor());
                }
                return handleTransaction(code, data, reply);
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
