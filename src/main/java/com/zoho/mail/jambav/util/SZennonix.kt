/*
 * Singleton with four addEvent overloads, each passing its arguments straight to the matching
 * ZennonixEvents call.
 */
package com.zoho.mail.jambav.util

import com.zoho.zennonix.analytics.ZennonixEvents
import com.zoho.zennonix.analytics.EventProtocol
import org.json.JSONObject

/**
 * Forwards events to ZennonixEvents unchanged.
 */
object SZennonix {
    fun addEvent(eventProtocol: EventProtocol) {
        ZennonixEvents.addEvent(eventProtocol)
    }

    /**
     * A one-argument call resolves to the overload above, because Kotlin prefers the candidate
     * that needs no default argument. This overload is reached only when customProperties is
     * given.
     */
    fun addEvent(zennonixEventProtocol: EventProtocol, customProperties: JSONObject? = null) {
        ZennonixEvents.addEvent(zennonixEventProtocol, customProperties)
    }

    fun addEvent(zennonixEventProtocol: EventProtocol, customProperties: HashMap<String, String>) {
        ZennonixEvents.addEvent(zennonixEventProtocol, customProperties)
    }

    fun addEvent(eventName: String, groupName: String, customProperties: JSONObject? = null) {
        ZennonixEvents.addEvent(eventName, groupName, customProperties)
    }
}
