package app.observable;

import cc.g_2;
import cc.i_2;

public abstract class SingleFromSupplier<T> extends g_2<T> {

    /**
     * onSubscribeStart runs first. Then getValue runs on the subscribing thread, and its result
     * goes to observer.c.
     */
    @Override
    protected final void q(i_2<? super T> observer) {
        onSubscribeStart(observer);
        observer.c(getValue());
    }

    protected abstract T getValue();

    protected abstract void onSubscribeStart(i_2<? super T> observer);
}
