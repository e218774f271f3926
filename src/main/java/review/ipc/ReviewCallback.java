package review.ipc;

import android.os.Bundle;
import android.os.IInterface;

/**
 * Callback for {@link ReviewService#requestReview(String, Bundle, ReviewCallback)}.
 */
public interface ReviewCallback extends IInterface {
    /**
     * When invoked remotely, this runs on a binder thread, not the main thread.
     */
    void onResult(Bundle bundle);
}
