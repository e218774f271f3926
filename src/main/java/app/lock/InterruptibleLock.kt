/*
 * A lock whose lock() waits in repeated 50 ms tryLock attempts and runs the cancellation check
 * after each failed attempt. Unlock and the default ReentrantLock come from LockDelegate.
 */
package app.lock

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class InterruptibleLock(
    lock: Lock, 
    private val checkCancelled: Runnable, 
    private val interruptedExceptionHandler: (InterruptedException) -> Unit) : LockDelegate(
    lock
) {
    constructor(
        checkCancelled: Runnable,
        interruptedExceptionHandler: (InterruptedException) -> Unit
    ) : this(ReentrantLock(), checkCancelled, interruptedExceptionHandler)

    // Polls the lock so that cancellation can be checked between attempts.
    override fun lock() {
        try {
            while (!lock.tryLock(50L, TimeUnit.MILLISECONDS)) {
                checkCancelled.run()
            }
        } catch (e: InterruptedException) {
            // On interruption the handler runs and lock() returns with the lock not acquired.
            interruptedExceptionHandler.invoke(e)
        }
    }
}
