package app.disposables;

import disposal.EmptyDisposable;
import helpers.ObjectHelper;

public final class Disposables {

    /**
     * Returns the shared EmptyDisposable instance.
     * @return the shared disposable instance
     */
    public static Disposable empty() {
        // Every call returns the same shared instance without allocating.
        return EmptyDisposable.INSTANCE;
    }

    /**
     * Wraps the given Runnable into a RunnableDisposable.
     * @param run the Runnable to wrap, checked for null
     * @return the created Disposable wrapper around the Runnable
     */
    public static Disposable create(Runnable run) {
        ObjectHelper.requireNonNull(run, "run is null");
        // Each call creates a new wrapper.
        return new RunnableDisposable(run);
    }
}
