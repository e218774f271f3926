package app.exceptions

/**
 * A listener which is triggered before the application dies if the app crashes.
 */
public interface UncaughtListener {
    /**
     * Called when an exception reaches the top of the stack.
     *
     * @param thread The thread where the exception occurred.
     * @param throwable The exception which was thrown.
     */
    suspend fun onUncaughtException(thread: Thread, throwable: Throwable)
}
