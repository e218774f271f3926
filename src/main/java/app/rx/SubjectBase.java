package app.rx;

import cc.g_2;
import cc.i_2;

/**
 * Base for a source that is also an observer of the values it passes on.
 *
 * @param <T>
 *            The value type.
 */
public abstract class SubjectBase<T> extends g_2<T> implements i_2<T> {}
