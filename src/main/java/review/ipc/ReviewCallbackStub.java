package review.ipc;

import android.os.Bundle;
import android.os.Parcel;

/**
 * Abstract base class for in-process implementations of {@link ReviewCallback}.
 * <p>
 * This implementation should be passed as the argument to
 * {@link ReviewService#requestReview(String, Bundle, ReviewCallback)}.
 */
public abstract class ReviewCallbackStub extends BinderStub implements ReviewCallback {
    public ReviewCallbackStub() {
        super("com.google.android.play.core.inappreview.protocol.IInAppReviewServiceCallback");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Code 2 carries one Bundle and nothing after it. checkNoMoreData runs before onResult, so
        // onResult only sees a parcel that was fully consumed.
        if (code == 2) {
            Bundle bundle = (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR);
            ParcelHelper.checkNoMoreData(data);
            onResult(bundle);
            return true;
        }

        // Any other code returns false, and the transaction is reported as not handled.
        return false;
    }
}
