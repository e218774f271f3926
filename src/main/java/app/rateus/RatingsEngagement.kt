/*
 * Records one rating-popup interaction as a RATE_US analytics item, tied to a criterion id, popup
 * action, popup source and session start time. Device context fields are public and mutable, set
 * after construction. All of them are written by toJson. networkBandwidth is private and never
 * assigned here, so it always serialises as 0.
 */
package app.rateus

import app.stats.db.AnalyticsItem
import app.stats.db.AnalyticsItemType
import org.json.JSONObject

internal class RatingsEngagement(val criteriaId: Long, val popupAction: Int, val popupSource: Int, val sessionStartTime: Long):AnalyticsItem {

    var screen: String = ""
    /**
     * networkStatus and battery default to -1 and orientation to 0, and are serialised as they
     * stand if never set.
     */
    var networkStatus = -1
    private var networkBandwidth = 0
    var serviceProvider = ""
    var orientation = 0
    var battery = -1
    var ram = ""

    override fun type(): AnalyticsItemType {
        return AnalyticsItemType.RATE_US
    }

    override fun toJson(): JSONObject {

        val json = JSONObject()

        json.put("criteriaid", criteriaId)
        json.put("popupsource", popupSource)
        json.put("popupaction", popupAction)
        json.put("sessionstarttime", sessionStartTime)
        json.put("screen", screen)
        json.put("networkstatus", networkStatus)
        json.put("networkbandwidth", networkBandwidth)
        json.put("serviceprovider", serviceProvider)
        json.put("orientation", orientation)
        json.put("battery", battery)
        json.put("ram", ram)

        return json
    }

    /**
     * Only the four constructor values take part, so two records that differ just in screen,
     * network or device context compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RatingsEngagement) return false
        if (criteriaId != other.criteriaId) return false
        if (popupAction != other.popupAction) return false
        if (popupSource != other.popupSource) return false
        if (sessionStartTime != other.sessionStartTime) return false
        return true
    }

    override fun hashCode(): Int {
        var result = criteriaId.hashCode()
        result = 31 * result + popupAction.hashCode()
        result = 31 * result + popupSource.hashCode()
        result = 31 * result + sessionStartTime.hashCode()
        return result
    }

    /**
     * Rebuilds the JSON object on every call and counts the characters of its compact string.
     */
    override fun size(): Int {
        return toJson().toString().length
    }

    override fun toString(): String {
        return "ZennonixInAppRatingsEngagement(criteriaId=$criteriaId, popupAction=$popupAction, popupSource=$popupSource, sessionStartTime=$sessionStartTime)"
    }

}
