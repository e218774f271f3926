/*
 * Keeps an enabled flag that setEnabled writes, beside three log methods with empty bodies that
 * never read it.
 */
package app.files

// Logging is disabled: every call is ignored.
object Logger2 {

    private var enabled = false

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun logInfo(tag: String, message: String, throwable: Throwable?) {
    }

    fun logError(tag: String, message: String, throwable: Throwable? = null) {
    }

    fun logDebug(tag: String, message: String, throwable: Throwable? = null) {
    }

}
