package app.exceptions

import org.json.JSONObject

interface StatsSender {
    suspend fun isExceptionDataAvailable(): Boolean
    /**
     * stats is the crash as the crash listener built it; isCrash stores it without the user.
     */
    suspend fun recordCrash(stats: JSONObject, isCrash: Boolean, isTimed: Boolean, isRetry: Boolean)
    suspend fun syncNonFatal()
    suspend fun syncCrash()
}
