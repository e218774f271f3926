/*
 * Client side of a Binder interface: it holds the remote IBinder and its descriptor, and
 * subclasses make each call by taking a parcel from obtainRequestParcel, writing arguments, then
 * handing it to a transact method, which recycles it.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected RemoteProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    protected final Parcel obtainRequestParcel() {
        Parcel parcel = Parcel.obtain();

        parcel.writeInterfaceToken(this.descriptor);

        return parcel;
    }

    /**
     * Waits for the reply; readException rethrows any exception the remote side wrote into it, and
     * both parcels are recycled either way.
     */
    protected final void transactForResult(int id, Parcel parcel) throws RemoteException {
        Parcel reply = Parcel.obtain();

        try {
            this.remote.transact(id, parcel, reply, 0);
            reply.readException();
        } finally {
            parcel.recycle();
            reply.recycle();
        }
    }

    protected final void transactOneway(int id, Parcel parcel) {
        try {
            // Sent with the caller's transaction code.
            remote.transact(id, parcel, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            // The checked RemoteException leaves this method unchecked, so callers need no throws
            // clause.
            throw sneakyThrow(e);
        } finally {
            parcel.recycle();
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
