/*
 * Supplies one shared Closeable: obtain ignores its arguments and always returns the same
 * instance, and close returns without action.
 */
package app.util;

import java.io.Closeable;

public final class SharedCloseable implements Closeable {
    private static final SharedCloseable INSTANCE = new SharedCloseable(false, null);

    private SharedCloseable(boolean canClose, CloseCallback callback) {
    }

    public static SharedCloseable obtain(boolean canClose, CloseOptions closer) {
        return INSTANCE;
    }

    @Override
    public final void close() {

    }
}
