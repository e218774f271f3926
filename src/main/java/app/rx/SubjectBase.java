package app.rx;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * Base for a source that is also an observer of the values it passes on.
 *
 * @param <T>
 *            The value type.
 */
public abstract class SubjectBase<T> extends Observable<T> implements Observer<T> {}
