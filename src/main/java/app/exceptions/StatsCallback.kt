package app.exceptions

import org.json.JSONObject

/**
 * Callback that receives a stats JSON together with a time value.
 */
public interface StatsCallback {
    /**
     * @param statJson The stats.
     * @param timeInMillis The time in milliseconds.
     */
    public fun onStatsReady(statJson: JSONObject?, timeInMillis: Long)
}
