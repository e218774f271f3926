package app.exceptions

import android.os.Process
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Custom exception handler which will catch all the uncaught exceptions and pass them to the registered listeners.
 */
internal class CrashHandler(systemExceptionHandler: Thread.UncaughtExceptionHandler?) :
    Thread.UncaughtExceptionHandler {
    private val systemHandler: Thread.UncaughtExceptionHandler?

    /**
     * Array list of uncaught exception listener.
     */
    private val listeners: ArrayList<UncaughtListener>
    private val mutex: Mutex

    /**
     * Constructor.
     *
     * @param systemExceptionHandler The default system exception handler.
     */
    init {
        this.systemHandler = systemExceptionHandler
        // Creating a CrashHandler replaces the process-wide default handler at once.
        Thread.setDefaultUncaughtExceptionHandler(this)
        listeners = ArrayList()
        mutex = Mutex()
    }

    /**
     * Register an uncaught exception listener.
     *
     * @param listener The listener object to be called.
     */
    fun addListener(listener: UncaughtListener) {
        listeners.add(listener)
    }

    /**
     * Overridden method.
     *
     * @param thread[Thread] The thread where the exception occurred.
     * @param error [Throwable] The exception generated.
     */
    override fun uncaughtException(thread: Thread, error: Throwable) {
        // runBlocking holds the crashing thread until every suspend listener has finished, because
        // the process ends right after.
        runBlocking {
            // The mutex runs listeners one crash at a time when several threads fail together.
            mutex.withLock {
                // If a listener throws, later listeners and the kill-or-forward step do not run.
                for (listener in listeners) {
                    listener.onUncaughtException(thread, error)
                }
                // A null handler or another CrashHandler is not forwarded to; the process is
                // killed directly.
                if (systemHandler == null || systemHandler is CrashHandler) {
                    // just kill the process.
                    Process.killProcess(Process.myPid())
                } else {
                    // let the default system handler do its work.
                    systemHandler.uncaughtException(thread, error)
                }
            }
        }
    }
}
