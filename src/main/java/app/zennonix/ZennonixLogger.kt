package app.zennonix

import android.util.Log
import app.core.ZennonixModule

/**
 * Both methods write only while ZennonixModule reports debug enabled, under one shared tag.
 */
object ZennonixLogger {
    fun logDebug(message: String?, throwable: Throwable? = null) {
        if (ZennonixModule.isDebugEnabled()) {
            Log.d("Zennonix Debug", message, throwable)
        }
    }

    fun logError(message: String, throwable: Throwable? = null) {
        if (ZennonixModule.isDebugEnabled()) {
            Log.e("Zennonix Debug", message, throwable)
        }
    }
}
