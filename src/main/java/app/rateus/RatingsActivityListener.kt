/*
 * On each activity ON_START, reports the activity's canonical class name to ZennonixInAppRatings
 * as a logged screen; other lifecycle events are ignored.
 */
package app.rateus

import android.app.Activity
import zennonix.listeners.ActivityEvent
import zennonix.listeners.ActivityLifecycleListener
import app.zennonix.ZennonixLogger
import com.zoho.zennonix.rateus.ZennonixInAppRatings

internal class RatingsActivityListener:ActivityLifecycleListener{
    override fun onActivityEvent(event: ActivityEvent, activity: Activity) {
        if (event==ActivityEvent.ON_START){
            // canonicalName is null for anonymous and local classes, so such activities are
            // skipped.
            activity.javaClass.canonicalName?.let {
                ZennonixLogger.logDebug("ZennonixRatings- The $it  screen has been added to the in-app rating listener.")
                ZennonixInAppRatings.onScreenLogged(it)
            }
        }
    }
}
