package app.events

import app.zennonix.ZennonixLogger
import app.core.ZennonixModule
import app.core.DeviceInfo
import app.screen.ScreenTracker
import com.zoho.zennonix.analytics.Analytics
import org.json.JSONObject

internal class EventTracker(private val screenTracker: ScreenTracker) {

    /**
     * The record is stamped with the current time, the session start time, network status, edge
     * and screen at the moment of the call, then passed to Analytics.trackEngagement.
     */
    fun trackEvent(eventName: String, groupName: String, customProperties: JSONObject?) {
        val accessor = ZennonixModule.accessor
        val event = EventRecord(eventName,groupName).apply {
            this.customProperties= customProperties
            this.eventStartTime= DeviceInfo.currentTimeMillis()
            this.sessionStartTime= accessor.sessionStartTime
            this.screen=screenTracker.getScreen()
            this.networkStatus=accessor.networkStatus
            this.edge=accessor.networkType
        }
        Analytics.trackEngagement(event)
        ZennonixLogger.logDebug("$event has been successfully registered.")
    }
}
