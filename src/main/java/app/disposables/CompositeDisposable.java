/*
 * Holds a set of Disposable resources and disposes them together; after that, anything added is
 * disposed at once. A volatile disposed flag gives a lock-free early exit, and every method
 * rechecks it inside synchronized(this). dispose detaches the set under the lock and disposes its
 * items outside it.
 */
package app.disposables;

import java.util.ArrayList;
import java.util.List;

import disposal.DisposableContainer;
import exceptions.CompositeException;
import exceptions.ErrorReporter;
import helpers.ObjectHelper;
import util.ExceptionHelper;
import util.OpenHashSet;

public final class CompositeDisposable implements Disposable, DisposableContainer {

    @Override
    public boolean contains(Disposable disposable) {
        ObjectHelper.requireNonNull(disposable, "disposables is null");
        // Unlocked fast path; the flag is rechecked under the lock because dispose may run in
        // between.
        if (disposed) {
            return false;
        }

        synchronized (this) {
            if (disposed) {
                return false;
            }

            OpenHashSet<Disposable> set = resources;
            if (set != null && set.contains(disposable)) {
                return true;
            }

            return false;
        }
    }

    @Override
    public boolean remove(Disposable disposable) {
        ObjectHelper.requireNonNull(disposable, "disposables is null");
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }
            OpenHashSet<Disposable> set = resources;
            if (set == null || !set.remove(disposable)) {
                return false;
            }
        }
        // Disposed outside the lock, and only when this call removed it; an item not in the set is
        // left untouched.
        disposable.dispose();
        return true;
    }


    volatile boolean disposed;

    OpenHashSet<Disposable> resources;


    @Override
    public boolean add(Disposable disposable) {
        ObjectHelper.requireNonNull(disposable, "disposable is null");

        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    OpenHashSet<Disposable> set = resources;
                    if (set == null) {
                        set = new OpenHashSet<Disposable>();
                        resources = set;
                    }
                    set.add(disposable);
                    return true;
                }
            }
        }

        // Once this container is disposed, an added item is disposed at once and false tells the
        // caller it was not kept.
        disposable.dispose();
        return false;
    }

    /**
     * Disposes every Disposable in the given set and rethrows the errors
     * raised while doing so.
     */
    void disposeAll(OpenHashSet<Disposable> set) {
        if (set == null) {
            return;
        }
        // Iterates a snapshot and catches each failure, so one failing item does not stop the rest
        // from being disposed.
        Object[] array = set.toArray();
        List<Throwable> errors = null;
        for (Object o : array) {
            if (o instanceof Disposable) {
                try {
                    ((Disposable)o).dispose();
                } catch (Throwable ex) {
                    ErrorReporter.report(ex);
                    if (errors == null) {
                        errors = new ArrayList<>();
                    }
                    errors.add(ex);
                }
            }
        }

        if (errors != null) {
            if (errors.size() == 1) {
                // A single error is rethrown through wrapOrThrow; two or more are combined in one
                // CompositeException.
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        OpenHashSet<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            // Set before the set is detached, so a concurrent add sees the flag under the lock and
            // disposes its item instead of adding it to a set nobody will dispose.
            disposed = true;
            set = resources;
            resources = null;
        }

        disposeAll(set);
    }

    public boolean isDisposed() {
        return disposed;
    }
}
