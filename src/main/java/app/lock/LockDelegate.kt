/*
 * Forwards lock and unlock to the wrapped Lock, which is a new ReentrantLock unless one is passed
 * in.
 */
package app.lock

import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

open class LockDelegate(
    protected val lock: Lock = ReentrantLock()
) : Lockable {
    override fun lock() {
        lock.lock()
    }

    override fun unlock() {
        lock.unlock()
    }
}
