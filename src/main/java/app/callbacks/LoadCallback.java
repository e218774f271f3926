package app.callbacks;

import java.util.ArrayList;

/**
 * Answer of a list fetch: the loaded items, or onEmpty when the fetch failed or brought nothing.
 */
public interface LoadCallback<T> {
    void onLoaded(ArrayList<T> data);

    void onEmpty();
}
