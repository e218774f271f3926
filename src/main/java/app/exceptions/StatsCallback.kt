package app.exceptions

import org.json.JSONObject

/**
 * Callback that receives a stats JSON together with a time value.
 */
public interface StatsCallback {
    /**
     * @param anrStatsJSONObject The stats.
     * @param timeStamp The time in milliseconds.
     */
    public fun recordANR(anrStatsJSONObject: JSONObject, timeStamp: Long)
}
