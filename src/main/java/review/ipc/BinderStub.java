/*
 * Base for in-process Binder objects: the constructor registers this object under the callback
 * descriptor, and onTransact checks each call before handing it to dispatchTransaction, which
 * subclasses override to decode the arguments.
 */
package review.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Convenience class for Binder stub implementations.
 */
public class BinderStub extends Binder implements IInterface {
    protected BinderStub(String descriptor) {
        attachInterface(this, "com.google.android.play.core.inappreview.protocol.IInAppReviewServiceCallback");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    protected boolean dispatchTransaction(int transactionCode, Parcel data, Parcel reply, int flags) {
        throw null;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above 0x00ffffff, the last user call code, go to Binder's own handling first; user
        // codes must carry the matching interface token, or enforceInterface throws.
        if (code > 0x00ffffff) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            data.enforceInterface(getInterfaceDescriptor());
        }

        return dispatchTransaction(code, data, reply, flags);
    }
}
