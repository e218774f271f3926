/*
 * Holds one tracked event as an analytics item of EVENT type and serialises it to a JSON object,
 * whose string length is reported as its size. Context fields are public and mutable, set after
 * construction. eventEndTime and networkBandwidth are private and no member here writes them, so
 * they serialise as 0.
 */
package app.events

import app.stats.db.AnalyticsItem
import app.stats.db.AnalyticsItemType
import org.json.JSONObject

internal class EventRecord(val eventName: String, val groupName: String): AnalyticsItem {

    var customProperties: JSONObject? = null
    var eventStartTime: Long = 0
    var sessionStartTime: Long = 0
    var screen: String = ""
    var networkStatus = -1
    private var networkBandwidth = 0
    var edge: String = ""

    override fun type(): AnalyticsItemType {
        return AnalyticsItemType.EVENT
    }

    override fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("event", eventName)
        json.put("group", groupName)
        json.put("screen", screen)
        json.put("starttime", eventStartTime)
        json.put("endtime", eventEndTime)
        json.put("sessionstarttime", sessionStartTime)
        json.put("networkstatus", networkStatus)
        json.put("networkbandwidth", networkBandwidth)
        json.put("edge", edge)
        // The customproperties key is left out entirely when null, rather than written as a JSON
        // null.
        if (customProperties != null)
            json.put("customproperties", customProperties)
        return json
    }

    /**
     * Identity is only the event and group name pair, so records that differ in times, screen or
     * properties compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EventRecord) return false
        if (eventName != other.eventName) return false
        if (groupName != other.groupName) return false
        return true
    }

    override fun hashCode(): Int {
        var result = eventName.hashCode()
        result = 31 * result + groupName.hashCode()
        return result
    }

    /**
     * Rebuilds the whole JSON object on every call and counts the characters of its compact
     * string.
     */
    override fun size(): Int {
        return toJson().toString().length
    }

    override fun toString(): String {
        return "Event(eventName=$eventName, groupName=$groupName)"
    }
    private var eventEndTime: Long = 0
}
