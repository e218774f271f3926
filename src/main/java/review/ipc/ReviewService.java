package review.ipc;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Interface for a remote service that provides in-app review functionality.
 */
public interface ReviewService extends IInterface {
    /**
     * Through the proxy this call is one-way, so results arrive only via callback.onResult.
     */
    void requestReview(String packageName, Bundle extras, ReviewCallback callback) throws RemoteException;
}
