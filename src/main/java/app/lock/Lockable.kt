package app.lock

/**
 * What can be locked and unlocked, as LockDelegate forwards to its wrapped lock.
 */
interface Lockable {
    fun lock()

    fun unlock()
}
