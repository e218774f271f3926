package app.listener;

/**
 * Asked by a paginated list when its last item comes into view, to load the next page.
 */
public interface FeedEmptyListener {
    void onLoadMore();
}
