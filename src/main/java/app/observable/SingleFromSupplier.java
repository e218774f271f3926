package app.observable;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.exceptions.Exceptions;

public abstract class SingleFromSupplier<T> extends Observable<T> {

    /**
     * onSubscribeStart runs first. Then getValue runs on the subscribing thread, and its result
     * goes to observer.onNext.
     */
    @Override
    protected final void subscribeActual(Observer<? super T> observer) {
        onSubscribeStart(observer);
        T value;
        try {
            value = getValue();
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            observer.onError(e);
            return;
        }
        observer.onNext(value);
    }

    protected abstract T getValue();

    protected abstract void onSubscribeStart(Observer<? super T> observer);
}
