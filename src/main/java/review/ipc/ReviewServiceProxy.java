/*
 * Client side of the review service: requestReview writes the interface token, package name,
 * extras and callback into one parcel in that order and sends it as transaction 2.
 */
package review.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Proxy that sends IPC calls directly to an instance of {@link ReviewService}.
 */
public final class ReviewServiceProxy extends BinderProxy implements ReviewService {
    ReviewServiceProxy(IBinder binder) {
        super(binder, "com.google.android.play.core.inappreview.protocol.IInAppReviewService");
    }

    @Override
    public final void requestReview(String packageName, Bundle extras, ReviewCallback callback) throws RemoteException {
        Parcel parcel = obtainParcel();
        parcel.writeString(packageName);
        ParcelHelper.writeBundle(parcel, extras);
        ParcelHelper.writeCallback(parcel, callback);
        // The call is one-way, so any result arrives later through the callback and not in a
        // reply.
        transactAndRecycle(2, parcel);
    }
}
