package com.zoho.zennonix.analytics

import app.zennonix.ZennonixLogger
import app.di.ServiceContainer
import org.json.JSONObject

object CustomEventTracker{

    /**
     * Define the custom regex validation pattern
     * */
    private fun isValidName(
        eventName: String,
        eventGroup: String,
    ) = Regex("^[a-zA-Z][a-zA-Z0-9_]{0,99}$").let{
        it.matches(eventName) && it.matches(eventGroup)}

    /**
     * The App has some of the pre-defined events that begins with `ap_` and this cannot be used as custom events.
     * Please use other event and group names.
     * */
    private fun isReservedName(eventName: String, eventGroup: String): Boolean =
        eventName.startsWith("ap_", ignoreCase = true) || eventGroup.startsWith("ap_", ignoreCase = true)

    /**
     * A plain list with no removal; a listener stays registered for the life of the process.
     */
    private val listeners = arrayListOf<EventListener>()

    fun addListener(listener: EventListener) {
        listeners.add(listener)
    }

    private fun notifyListeners(eventName: String, eventGroup: String) {
        // Runs synchronously in registration order; an exception thrown by a listener stops the
        // event before it is sent.
        listeners.forEach { it.onEvent(eventName, eventGroup) }
    }

    /**
     * Dispatches a custom event to the remote source for reporting.
     *
     * @param eventName The name of the custom event (e.g., "UserLogin").
     * @param eventGroup The group or category of the event (e.g., "Authentication").
     * @param properties Optional JSON object containing additional event properties.
     */
    private fun dispatchEvent(eventName: String, eventGroup: String, properties: JSONObject?) {
        notifyListeners(eventName, eventGroup)
        ServiceContainer.eventTracker.trackEvent(eventName, eventGroup, properties)
    }


    /**
     * Logs a custom analytics event with optional properties.
     *
     * @param eventName The name of the event (e.g., "ButtonClick"). Must be a valid, non-reserved name.
     * @param eventGroup The group or category of the event (e.g., "UserInteraction"). Must be a valid, non-reserved name.
     * @param properties Optional JSON object containing additional event properties. Can be `null` if no properties are needed.
     */
    fun logEvent(eventName: String, eventGroup: String, properties: JSONObject?) {
        // Checked before format, so "ap_x" reports the reserved-name error rather than the
        // invalid-name one.
        if (isReservedName(eventName, eventGroup)) {
            ZennonixLogger.logError("Event and group names are reserved in Zennonix; they cannot be used as custom events.")
            return
        }

        if (!isValidName(eventName, eventGroup)) {
            ZennonixLogger.logError("Invalid event or group name. Please provide a valid one.")
            return
        }

        // A null or empty object sends no properties, and serialize is not called.
        val propertiesJSONString = if(properties == null || properties.length() == 0) null else Analytics.engagementManager.serialize(properties).also {
            ZennonixLogger.logDebug("Event Custom Property JSON: $it") }
        dispatchEvent(eventName, eventGroup, propertiesJSONString)
    }


    /**
     * Logs a custom analytics event using the provided event-group combination string.
     *
     * The `eventAndGroupNames` parameter must follow the format `"eventName-groupName"`,
     * where `eventName` and `groupName` are separated by a hyphen (`-`).
     *
     * @param eventAndGroupNames A combined string containing the event name and group name, separated by a hyphen.
     *                           Example: `"ButtonClick-UserInteraction"`.
     * @param properties Optional JSON object containing additional event properties. Can be `null` if no properties are needed.
     */
    fun logEventFromNames(eventAndGroupNames:String, properties: JSONObject? = null) {
        // Without a hyphen, nothing is logged and an error is reported.
        return if(eventAndGroupNames.contains("-")){
            // Exactly one hyphen gives two parts. "a-b-c" gives three and is rejected. "a-" gives
            // ["a", ""], and logEvent then rejects the empty group.
            val eventAndGroupNamePairs = eventAndGroupNames.split("-")
            if(eventAndGroupNamePairs.size == 2)
                logEvent(eventAndGroupNamePairs.first(), eventAndGroupNamePairs[1], properties)
            else ZennonixLogger.logError("The combination of the event and group string is invalid, resulting in a size that is not equal to 2.")
        }
        else ZennonixLogger.logError("The combination of the event and group string is invalid.")
    }
}
