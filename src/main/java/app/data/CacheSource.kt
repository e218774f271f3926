/*
 * Turns each AppEvent into an APP_STATE item with the event's name and the current time, and hands
 * it to AnalyticsRepo.record.
 */
package app.data

import app.analytics.AnalyticsRepo
import app.core.DeviceInfo
import app.stats.db.AnalyticsItem
import app.stats.db.AnalyticsItemType
import org.json.JSONObject
import zennonix.listeners.AppEvent
import zennonix.listeners.ModuleListener

/** The app coming to the foreground and going to the background, kept with the session. */
internal class CacheSource(private val analyticsRepo: AnalyticsRepo) : ModuleListener {
    override fun onAppEvent(event: AppEvent) {
        analyticsRepo.record(AppStateRecord(event.name, DeviceInfo.currentTimeMillis()))
    }

    private class AppStateRecord(val state: String, val time: Long) : AnalyticsItem {
        override fun type() = AnalyticsItemType.APP_STATE
        override fun toJson(): JSONObject = JSONObject().put("state", state).put("time", time)
        /**
         * Serializes the JSON again on every call and counts its characters. Example: state "X"
         * with time 5 gives {"state":"X","time":5}, which has a size of 22.
         */
        override fun size() = toJson().toString().length
    }
}
