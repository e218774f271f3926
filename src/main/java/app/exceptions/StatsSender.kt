package app.exceptions

import org.json.JSONObject

interface StatsSender {
    suspend fun isNetworkAvailable(): Boolean
    /**
     * statJson is nullable, so implementations must accept a missing payload.
     */
    suspend fun sendStats(statJson: JSONObject?, forceAnonymous: Boolean, attemptDelivery: Boolean, isTimedDelivery: Boolean)
    suspend fun deliverPending()
    suspend fun clearOldStats()
}
