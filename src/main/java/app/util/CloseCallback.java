package app.util;

/**
 * Told when a SharedCloseable closes; SharedCloseable's shared instance never closes, so it calls
 * nothing on it.
 */
public interface CloseCallback {
}
