package app.rateus

import app.zennonix.ZennonixLogger
import com.zoho.zennonix.analytics.g_2
import com.zoho.zennonix.rateus.ZennonixInAppRatings

internal class RatingsEventListener: g_2 {
    override fun a(eventName: String, groupName: String) {
        // EventGroupInfo takes the group first, so the arguments are swapped relative to this
        // callback's order.
        ZennonixInAppRatings.e0(EventGroupInfo(groupName,eventName))
        ZennonixLogger.logDebug("ZennonixRatings- The $eventName has been added to the in-app rating listener.")
    }
}
