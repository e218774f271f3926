package app.disposables;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.ObjectHelper;

abstract class ReferenceDisposable<T> extends AtomicReference<T> implements Disposable {

    /**
     * Constructor that makes sure the value is non-null.
     * @param value the initial object to run onDisposed with.
     */
    ReferenceDisposable(T value) {
        super(ObjectHelper.requireNonNull(value, "value is null"));
    }

    public final boolean isDisposed() {
        // A null value marks the disposed state, which is why the constructor rejects null.
        return get() == null;
    }

    protected abstract void onDisposed(T value);

    @Override
    public final void dispose() {
        if (get() != null) {
            // getAndSet lets only one caller take the value, so onDisposed runs at most once.
            T o = getAndSet(null);
            if (o != null) {
                onDisposed(o);
            }
        }
    }
}
