package com.zoho.zennonix.analytics

import org.json.JSONObject

/**
 * Records the events the older screens name by an EventProtocol constant (the nested enums of
 * ZAEvents). The constant's name is the event and its enum's name the group, logged through
 * CustomEventTracker like the current program's named events.
 */
object ZennonixEvents {

    fun addEvent(eventProtocol: EventProtocol) {
        addEvent(eventProtocol, null as JSONObject?)
    }

    fun addEvent(eventProtocol: EventProtocol, customProperties: JSONObject?) {
        val constant = eventProtocol as? Enum<*>
        val event = constant?.name ?: eventProtocol.getValue().toString()
        val group = constant?.declaringJavaClass?.simpleName ?: eventProtocol.getGroupId().toString()
        addEvent(event, group, customProperties)
    }

    fun addEvent(eventProtocol: EventProtocol, customProperties: HashMap<String, String>) {
        val properties = JSONObject()
        for ((key, value) in customProperties) properties.put(key, value)
        addEvent(eventProtocol, properties)
    }

    fun addEvent(eventName: String, groupName: String, customProperties: JSONObject?) {
        CustomEventTracker.logEvent(eventName, groupName, customProperties)
    }
}
