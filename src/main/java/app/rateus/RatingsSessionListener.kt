/*
 * When the app stops, reports the session length to ZennonixInAppRatings and then saves its
 * progress.
 */
package app.rateus

import app.zennonix.ZennonixLogger
import app.core.ZennonixModule
import app.core.DeviceInfo
import zennonix.listeners.AppEvent
import zennonix.listeners.ModuleListener
import com.zoho.zennonix.rateus.ZennonixInAppRatings

internal class RatingsSessionListener: ModuleListener {
    override fun onAppEvent(event: AppEvent) {
        if (event== AppEvent.ON_STOP){
            ZennonixInAppRatings.run {
                ZennonixLogger.logDebug("ZennonixRatings- The session has been added to the in-app rating listener.")
                // Milliseconds since session start are divided by 1000 with integer truncation;
                // for example, 125400 ms gives 125 s.
                val duration = ((DeviceInfo.currentTimeMillis() - ZennonixModule.accessor.sessionStartTime) / 1000).toInt()
                onSessionDurationLogged(duration)
                // Runs after the duration is logged, so whatever it saves reflects that update.
                saveProgress()
            }
        }
    }
}
