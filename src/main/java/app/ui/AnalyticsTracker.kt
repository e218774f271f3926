/*
 * Forwards named events to CustomEventTracker, attaching the string properties as a JSON object
 * when any are given.
 */
package app.ui

import com.zoho.zennonix.analytics.CustomEventTracker
import org.json.JSONObject

object AnalyticsTracker {
    /** The same object, for callers that name it instance. */
    @JvmField
    val instance = this

    fun trackEvent(eventProtocol:String){
        CustomEventTracker.logEventFromNames(eventProtocol)
    }

    fun trackEventWithProperties(zennonixEventProtocol: String, customProperties:HashMap<String, String>){
        val jsonProperties: JSONObject = JSONObject()
        for((key, value) in customProperties) jsonProperties.put(key, value)
        // An empty map gives an empty object, so the event is then logged with no properties at
        // all.
        if(jsonProperties.length() != 0){
            CustomEventTracker.logEventFromNames(
                zennonixEventProtocol, jsonProperties
            )
        }
        else{
            CustomEventTracker.logEventFromNames(zennonixEventProtocol)
        }
    }

}
