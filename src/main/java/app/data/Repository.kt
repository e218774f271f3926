package app.data

import android.app.Activity
import app.screen.ScreenTracker
import zennonix.listeners.ActivityEvent
import zennonix.listeners.ActivityLifecycleListener

/** An activity coming to the front becomes the current screen. */
internal class Repository(private val screenTracker: ScreenTracker) : ActivityLifecycleListener {
    override fun onActivityEvent(event: ActivityEvent, activity: Activity) {
        if (event == ActivityEvent.ON_START) screenTracker.setScreen(activity.javaClass.simpleName)
    }
}
