/*
 * Turns each finished server call into an analytics item: recordApiCall stamps the call's id and
 * status with the current time and hands the record to AnalyticsRepo.
 */
package app.local

import app.analytics.AnalyticsRepo
import app.core.DeviceInfo
import app.stats.db.AnalyticsItem
import app.stats.db.AnalyticsItemType
import org.json.JSONObject

/** The app's server calls, by id and answer status, kept with the session. */
internal class LocalSource(private val analyticsRepo: AnalyticsRepo) {
    fun recordApiCall(apiId: Int, status: Int) {
        analyticsRepo.record(ApiCallRecord(apiId, status, DeviceInfo.currentTimeMillis()))
    }

    private class ApiCallRecord(val apiId: Int, val status: Int, val time: Long) : AnalyticsItem {
        override fun type() = AnalyticsItemType.API_CALL
        override fun toJson(): JSONObject = JSONObject().put("apiid", apiId).put("status", status).put("endtime", time)
        /**
         * The size is the character length of the JSON text, which is rebuilt on every call.
         */
        override fun size() = toJson().toString().length
    }
}
