/*
 * Server side of a Binder interface: it registers itself under a descriptor so local lookups
 * return this object, checks each user transaction against that descriptor, and passes it to
 * handleTransact, which subclasses override.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteStub extends Binder implements IInterface {
    protected RemoteStub(String descriptor) {
        this.attachInterface(this, descriptor);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int id, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above the user range are first offered to Binder itself.
        if (id > IBinder.LAST_CALL_TRANSACTION) {
            if (super.onTransact(id, data, reply, flags)) {
                return true;
            }
        } else {
            // enforceInterface throws when the caller's interface token differs, so mismatched
            // clients never reach handleTransact.
            data.enforceInterface(this.getInterfaceDescriptor());
        }

        return this.handleTransact(id, data, reply, flags);
    }

    protected boolean handleTransact(int id, Parcel data, Parcel reply, int flags) {
        // This base version throws a NullPointerException.
        throw null;
    }
}
