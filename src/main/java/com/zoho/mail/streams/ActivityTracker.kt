/*
 * Keeps a process-wide list of activities in creation order. Each activity is added when it is
 * created and removed when it is destroyed, so currentActivity is the most recently created
 * activity still alive, or null when there is none.
 */
package com.zoho.mail.streams

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ActivityTracker : Application.ActivityLifecycleCallbacks {

    companion object {

        private val activities = ArrayList<Activity>(5)
        private var activityCount : Int = 0


        /**
         * This is the newest activity still alive, not necessarily the one in front, because the
         * started, resumed and paused callbacks do nothing.
         */
        val currentActivity : Activity?
            get() = activities.lastOrNull()

        fun getActivities() : List<Activity> {
            // Returns the backing list itself, so callers see it change as activities come and go.
            return activities
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activityCount++
        activities.add(activity)
    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
        activityCount--
    }
}
