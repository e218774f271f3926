/*
 * Handles the result of the mark-all-read request started from StreamsTabListener, using that
 * listener's fragment to show snackbars and to reach the visible feed page.
 */
package app.streams;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.zoho.zennonix.analytics.FilterEvents;
import com.zoho.mail.streams.R;

import app.feeds.FeedsFragment;
import app.response.ApiCallback;
import app.response.ErrorMessages;
import app.response.StreamsException;
import app.ui.AnalyticsTracker;

class MarkAllReadCallback implements ApiCallback<Boolean> {
    final StreamsTabListener outer;

    MarkAllReadCallback(StreamsTabListener outer) {
        this.outer = outer;
    }

    @Override
    public void onFailure(StreamsException error) {
    }

    @Override
    public void onError(VolleyError error) {
        // The checks are separate ifs, so an error matching several kinds shows several snackbars,
        // and one matching none shows nothing.
        if (ErrorMessages.isUnableToReach(error)) {
            Snackbar.make(outer.fragment.getView(), R.string.unableToReach, Snackbar.LENGTH_SHORT).show();
        }
        if (ErrorMessages.isNoInternetError(error)) {
            Snackbar.make(outer.fragment.getView(), R.string.noInternet, Snackbar.LENGTH_SHORT).show();
        }
        if (ErrorMessages.isTimeout(error)) {
            Snackbar.make(outer.fragment.getView(), R.string.timeout_error, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(Boolean result) {
        // A true result records the analytics event and tells the page currently shown in the view
        // pager, which must be a FeedsFragment, to mark its items read. False shows the failure
        // snackbar instead.
        if (result) {
            AnalyticsTracker.INSTANCE.trackEvent(FilterEvents.markAllRead);
            CollapsingTabFragment fr = outer.fragment;
            ((FeedsFragment) fr.pageAdapter.findFragment(fr.viewPager.getCurrentItem())).markAllRead();
        } else {
            Snackbar.make(outer.fragment.getView(), R.string.mark_all_read_failer, Snackbar.LENGTH_SHORT).show();
        }
    }
}
