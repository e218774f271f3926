package app.feedback2

import android.app.Activity
import zennonix.listeners.ActivityEvent
import zennonix.listeners.ActivityLifecycleListener

class ShakeLifecycleObserver(private val shakeFeedbackManager: ShakeFeedbackManager): ActivityLifecycleListener   {

    private var startedActivities = 0

    override fun onActivityEvent(event: ActivityEvent, activity: Activity) {
        // Listening is tied to start and stop, so the accelerometer is released when the
        // last started activity stops.
        when (event) {
            ActivityEvent.ON_START -> {
                startedActivities++
                shakeFeedbackManager.startListening()
            }
            ActivityEvent.ON_STOP -> {
                startedActivities = maxOf(0, startedActivities - 1)
                if (startedActivities == 0) shakeFeedbackManager.stopListening()
            }
            else -> {
                //no - op
            }
        }
    }

}
