/*
 * Base for client proxies around a remote IBinder: obtainParcel starts each request with the
 * interface token, subclasses append their arguments, and transactAndRecycle sends the request.
 */
package review.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Convenience class for Binder proxy implementations.
 */
public class BinderProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected BinderProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = "com.google.android.play.core.inappreview.protocol.IInAppReviewService";
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    protected final Parcel obtainParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(this.descriptor);
        return parcel;
    }

    protected final void transactAndRecycle(int code, Parcel data) throws RemoteException {
        try {
            // This is a one-way call, so no reply parcel is passed; the finally block recycles the
            // data parcel even when transact throws.
            binder.transact(2, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
