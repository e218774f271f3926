package app.stats.db

import org.json.JSONObject

/** What a session records: an event, a rate-us engagement... */
enum class AnalyticsItemType { EVENT, RATE_US, APP_STATE, API_CALL, UPDATE_ACTION }

/** One recorded item of the current session, sent as its JSON. */
interface AnalyticsItem {
    fun type(): AnalyticsItemType
    fun toJson(): JSONObject
    fun size(): Int
}
