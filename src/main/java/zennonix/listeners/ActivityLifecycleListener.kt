package zennonix.listeners

import android.app.Activity

/** Told when an activity is resumed or paused (LifeCycleDispatcher). */
fun interface ActivityLifecycleListener {
    fun onActivityEvent(event: ActivityEvent, activity: Activity)
}
