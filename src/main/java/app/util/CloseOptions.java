package app.util;

/**
 * How a SharedCloseable closes; SharedCloseable.obtain ignores it, so it has no members.
 */
public interface CloseOptions {
}
