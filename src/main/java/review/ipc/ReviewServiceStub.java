package review.ipc;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Base class for implementations of {@link ReviewService}.
 * <p>
 * Use {@link #asInterface(IBinder)} to create or retrieve a stub or proxy
 * that implements the interface.
 */
public abstract class ReviewServiceStub extends BinderStub implements ReviewService {
    /**
     * Returns null for a null binder and the local object when the service is in this process.
     * Otherwise it wraps the binder in a new proxy.
     */
    public static ReviewService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface("com.google.android.play.core.inappreview.protocol.IInAppReviewService");
        if (localInterface instanceof ReviewService) {
            return (ReviewService) localInterface;
        }
        return new ReviewServiceProxy(binder);
    }

    protected ReviewServiceStub() {
        super(null);
    }
}
