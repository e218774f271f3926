package app.network2

/**
 * Tells whether the device has a network with internet, and reports each change to a
 * [StateListener] until [shutdown].
 */
internal interface ConnectivityChecker {

    fun hasConnection(): Boolean

    fun shutdown()

    fun interface StateListener {
        fun onStateChanged(connected: Boolean)
    }
}
