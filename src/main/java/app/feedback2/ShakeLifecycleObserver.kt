package app.feedback2

import android.app.Activity
import zennonix.listeners.ActivityEvent
import zennonix.listeners.ActivityLifecycleListener

class ShakeLifecycleObserver(private val shakeFeedbackManager: ShakeFeedbackManager): ActivityLifecycleListener   {

    override fun onActivityEvent(event: ActivityEvent, activity: Activity) {
        // Listening is tied to start and stop, so the accelerometer is released whenever the
        // activity stops.
        when (event) {
            ActivityEvent.ON_START -> {
                shakeFeedbackManager.startListening()
            }
            ActivityEvent.ON_STOP -> {
                shakeFeedbackManager.stopListening()
            }
            else -> {
                //no - op
            }
        }
    }

}
