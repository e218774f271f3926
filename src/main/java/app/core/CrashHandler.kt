/*
 * Runs when an uncaught exception reaches this listener: it first tells the app listeners that the
 * app stopped, then ends the engagement session.
 */
package app.core

import app.exceptions.UncaughtListener
import app.stats.db.EngagementManager
import zennonix.listeners.AppEvent
import zennonix.listeners.LifeCycleDispatcher

internal class CrashHandler(
    private val engagementManager: EngagementManager,
    private val lifeCycleDispatcher: LifeCycleDispatcher
) :
    UncaughtListener {
    override suspend fun onUncaughtException(t: Thread, e: Throwable) {
        lifeCycleDispatcher.notifyAppListeners(AppEvent.ON_STOP)
        engagementManager.endSession()
    }
}
