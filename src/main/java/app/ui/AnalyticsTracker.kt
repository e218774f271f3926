package app.ui

import com.zoho.zennonix.analytics.h_2
import org.json.JSONObject

object AnalyticsTracker {
    fun trackEvent(eventProtocol:String){
        h_2.b(eventProtocol)
    }

    /**
     * Entries are copied into a JSON object with their string values.
     */
    fun trackEventWithProperties(zennonixEventProtocol: String, customProperties:HashMap<String, String>){
        val jsonProperties: JSONObject = JSONObject()
        for((key, value) in customProperties) jsonProperties.put(key, value)
        // An empty map sends the plain event, not an empty JSON object.
        if(jsonProperties.length() != 0){
            h_2.b(
                zennonixEventProtocol, jsonProperties
            )
        }
        else{
            h_2.b(zennonixEventProtocol)
        }
    }

}
