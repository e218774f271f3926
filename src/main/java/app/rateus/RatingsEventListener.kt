/*
 * Forwards each analytics event to ZennonixInAppRatings. EventGroupInfo takes the group name
 * first, the reverse of the order in onEvent's parameters.
 */
package app.rateus

import app.zennonix.ZennonixLogger
import com.zoho.zennonix.analytics.EventListener
import com.zoho.zennonix.rateus.ZennonixInAppRatings

internal class RatingsEventListener: EventListener {
    override fun onEvent(eventName: String, groupName: String) {
        ZennonixInAppRatings.onEventLogged(EventGroupInfo(groupName,eventName))
        ZennonixLogger.logDebug("ZennonixRatings- The $eventName has been added to the in-app rating listener.")
    }
}
