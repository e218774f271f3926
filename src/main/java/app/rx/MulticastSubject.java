/*
 * A hot observable that is also an observer: each value it receives goes to whichever observers
 * are subscribed at that moment, and later subscribers see only later values. The subscriber list
 * is an array that is never changed in place. add and remove replace it through compare-and-set
 * retry loops, so onNext can iterate a snapshot without locking. onComplete and onError atomically
 * swap in the shared terminated array, and the getAndSet result gives each live entry to one
 * terminal call. The recorded error lets observers arriving after termination get the same error,
 * or completion when there was none.
 */
package app.rx;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class MulticastSubject<T> extends SubjectBase<T> {

    /**
     * Current subscribers. It is replaced as a whole, so an array read by onNext stays stable even
     * if entries are added or removed meanwhile.
     */
    final AtomicReference<SubscriberEntry<T>[]> subscribers;
    // Marker array set once the subject has completed or failed
    static final SubscriberEntry[] terminated = new SubscriberEntry[0];
    /**
     * A separate zero-length instance that means "no subscribers yet". Both markers have length
     * zero, so they are told apart only by identity.
     */
    static final SubscriberEntry[] empty = new SubscriberEntry[0];
    /**
     * Written before the terminated swap in onError, so subscribeActual reads it after seeing
     * terminated. It stays null after onComplete.
     */
    Throwable error;

    MulticastSubject() {
        subscribers = new AtomicReference<SubscriberEntry<T>[]>(empty);
    }

    /**
     * Creates a new MulticastSubject.
     *
     * @param <T> the value type
     * @return the new MulticastSubject
     */

    public static <T> MulticastSubject<T> create() {
        return new MulticastSubject<T>();
    }

    @Override
    public void onComplete() {
        // A repeated call after termination does nothing; after the swap, getAndSet hands any
        // concurrent second caller the empty terminated array.
        if (subscribers.get() == terminated) {
            return;
        }
        for (SubscriberEntry<T> entry : subscribers.getAndSet(terminated)) {
            entry.emitComplete();
        }
    }

    @Override
    public void onSubscribe(Disposable s) {
        // Upstream is disposed only when this subject has already terminated; otherwise the
        // Disposable is neither kept nor used.
        if (subscribers.get() == terminated) {
            s.dispose();
        }
    }

    @Override
    public void onNext(T t) {
        ObjectHelper.requireNonNull(t, "onNext called with null. Null values are generally not allowed in 2.x operators and sources.");

        // After termination this is the zero-length terminated array, so values arriving then
        // reach no one.
        for (SubscriberEntry<T> entry : subscribers.get()) {
            entry.emitNext(t);
        }
    }


    @Override
    public void onError(Throwable t) {
        ObjectHelper.requireNonNull(t, "onError called with null. Null values are generally not allowed in 2.x operators and sources.");

        // A second terminal signal, including an error after onComplete, goes to the global RxJava
        // error handler rather than to the observers.
        if (subscribers.get() == terminated) {
            RxJavaPlugins.onError(t);
            return;
        }
        error = t;
        for (SubscriberEntry<T> entry : subscribers.getAndSet(terminated)) {
            entry.emitError(t);
        }
    }


    @Override
    protected void subscribeActual(Observer<? super T> t) {
        SubscriberEntry<T> entry = new SubscriberEntry<T>(t, this);
        // The entry goes to t.onSubscribe before add, so the observer can dispose it during that call.
        t.onSubscribe(entry);

        if (add(entry)) {
            // A dispose during t.onSubscribe ran before add and removed nothing, so the entry that was just
            // added is removed here.
            if (entry.isDisposed()) {
                remove(entry);
            }
        } else {
            // add fails only after termination. Null error means the subject ended through onComplete(),
            // not onError.
            Throwable ex = error;
            if (ex != null) {
                t.onError(ex);
            } else {
                t.onComplete();
            }
        }
    }

    // Copy-on-write append; fails once the subject has terminated
    boolean add(SubscriberEntry<T> entry) {
        // When compare-and-set fails because another thread swapped the array first, the copy is
        // rebuilt from the fresh array. For example, with two entries present, next has length 3
        // and the new entry sits at index 2.
        for (; ; ) {
            SubscriberEntry<T>[] arr = subscribers.get();
            if (arr == terminated) {
                return false;
            }

            int len = arr.length;
            SubscriberEntry<T>[] next = new SubscriberEntry[len + 1];
            System.arraycopy(arr, 0, next, 0, len);
            next[len] = entry;

            if (subscribers.compareAndSet(arr, next)) {
                return true;
            }
        }
    }

    @SuppressWarnings("unchecked")
    void remove(SubscriberEntry<T> entry) {
        // Removes only the first identical occurrence. It does nothing when the entry is absent or
        // the subject is empty or terminated. Removing index 1 of three entries copies index 0,
        // then index 2 into index 1 of a new two-slot array.
        for (; ; ) {
            SubscriberEntry<T>[] arr = subscribers.get();
            if (arr == terminated || arr == empty) {
                return;
            }

            int len = arr.length;
            int j = -1;
            for (int i = 0; i < len; i++) {
                if (arr[i] == entry) {
                    j = i;
                    break;
                }
            }

            if (j < 0) {
                return;
            }
            SubscriberEntry<T>[] next;
            // Going back to the shared empty instance keeps the identity checks against empty
            // valid once the last subscriber leaves.
            if (len == 1) {
                next = empty;
            } else {
                next = new SubscriberEntry[len - 1];
                System.arraycopy(arr, 0, next, 0, j);
                System.arraycopy(arr, j + 1, next, j, len - j - 1);
            }
            // A failed swap means the array changed after it was read, so the search runs again on
            // the new array.
            if (subscribers.compareAndSet(arr, next)) {
                return;
            }
        }
    }

    /**
     * The AtomicBoolean value is the disposed flag. The entry itself is the Disposable handed to
     * the observer.
     */
    static final class SubscriberEntry<T> extends AtomicBoolean implements Disposable {
        final Observer<? super T> observer;
        final MulticastSubject<T> parent;

        SubscriberEntry(Observer<? super T> observer, MulticastSubject<T> parent) {
            this.observer = observer;
            this.parent = parent;
        }

        @Override
        public void dispose() {
            // The flag is flipped only once, so repeated dispose calls run remove at most once.
            if (compareAndSet(false, true)) {
                parent.remove(this);
            }
        }

        public boolean isDisposed() {
            return get();
        }

        public void emitComplete() {
            if (!get()) {
                observer.onComplete();
            }
        }

        public void emitError(Throwable t) {
            // An error reaching a disposed entry goes to RxJavaPlugins.onError instead of the observer.
            if (get()) {
                RxJavaPlugins.onError(t);
            } else {
                observer.onError(t);
            }
        }

        public void emitNext(T t) {
            if (!get()) {
                observer.onNext(t);
            }
        }
    }
}
