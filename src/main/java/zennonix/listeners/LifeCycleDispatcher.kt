/*
 * Turns Android activity and fragment lifecycle callbacks into app, activity and fragment events
 * for the listeners that ZennonixModule.accessor holds. registerCallbacks needs the Application
 * context. It treats an already running activity as resumed and then hooks the activity callbacks.
 * On the first resume after a stop, a resume fetches module updates, syncs, records session data
 * and fires app ON_START. A pause starts a 500 ms timer, and if no resume clears isPaused by then,
 * the app is treated as stopped.
 */
package zennonix.listeners

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.core.ZennonixModule
import app.core.DeviceInfo
import app.di.ZennonixCore
import app.stats.db.EngagementManager
import app.modules.ModuleUpdates
import app.sync.SyncManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

// These callbacks will be invoked internally
// Events will be internally handled and the state maybe changed
// Then state changed callbacks are invoked externally
internal class LifeCycleDispatcher(
    private val context: Context,
    private val zennonixEngagementManager: EngagementManager,
    private val zennonixModuleUpdates: ModuleUpdates,
    private val syncManager: SyncManager,
    private val workerDispatcher: CoroutineDispatcher = Dispatchers.IO,
    val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
) {
    /**
     * True between an app ON_START and the matching ON_STOP; it decides whether a resume begins a
     * new session.
     */
    private var isStarted = false
    /**
     * If no resume has started a session, this lets the delayed pause check fire ON_START itself,
     * so that ON_STOP always follows an ON_START.
     */
    private var isLaunched = false

    // Currently resumed activity, cleared when it is paused
    var activityRef: WeakReference<Activity>? = null

    /**
     * Starts true. A resume sets it false, each pause sets it true, and the delayed stop check
     * reads it.
     */
    private var isPaused = true

    private fun handleResume(activity: Activity) {
        activityRef = WeakReference(activity)
        isPaused = false
        val wasStarted = isStarted
        isStarted = true
        // If the App was stopped(without termination) and resumed, the
        // app ON_START event must be fired again
        if (!wasStarted)
        {
            // Update fetch and sync run on the worker dispatcher in a new scope, while the
            // listeners below are notified without waiting.
            CoroutineScope(workerDispatcher).launch {
                zennonixModuleUpdates.fetchModuleUpdates()
                syncManager.sync()
            }
            // Internal callback, must be called before external callback
            ZennonixModule.accessor.sessionStartTime = DeviceInfo.currentTimeMillis()
            ZennonixModule.accessor.setSessionNumber(ZennonixCore.sessionCounter.count)
            isLaunched = true
            notifyAppListeners(AppEvent.ON_START)
        }
        // Activity ON_START fires on every resume, and comes after app ON_START when a session
        // begins.
        notifyActivityListeners(ActivityEvent.ON_START, activity)
    }

    private fun registerFragmentCallbacks(activity: Activity) {
        // The cast throws for activities that are not AppCompatActivity; the exception is caught
        // and printed, so those activities get no fragment events. Passing true also reports
        // nested child fragments.
        try {
            (activity as AppCompatActivity).supportFragmentManager.registerFragmentLifecycleCallbacks(object :
                FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentPaused(fm: FragmentManager, fragment: Fragment) {
                    super.onFragmentPaused(fm, fragment)
                    notifyFragmentListeners(FragmentEvent.ON_STOP, fragment)
                }
                override fun onFragmentResumed(fm: FragmentManager, fragment: Fragment) {
                    super.onFragmentResumed(fm, fragment)
                    notifyFragmentListeners(FragmentEvent.ON_START, fragment)
                }
            }, true)
        }
        catch (e:Exception){
            e.printStackTrace()
        }
    }


    /**
     * The listener list is fetched from the accessor on each dispatch, and listeners run on the
     * calling thread.
     */
    internal fun notifyActivityListeners(event: ActivityEvent, activity: Activity) {
        for (stateListener in ZennonixModule.accessor.getStateListeners())
            stateListener.onActivityEvent(event, activity)
    }

    internal fun notifyAppListeners(event: AppEvent) {
       for (lifeCycleListener in ZennonixModule.accessor.getLifecycleListeners())
            lifeCycleListener.onAppEvent(event)
    }

    internal fun notifyFragmentListeners(event: FragmentEvent, fragment: Fragment) {
        for (fragmentListener in ZennonixModule.accessor.getFragmentListeners())
            fragmentListener.onFragmentEvent(event, fragment)
    }

    /**
     * Each call registers another set of activity callbacks, so events repeat if this runs twice.
     * The cast below throws for any non-Application context.
     */
    fun registerCallbacks(activity: Activity?) {
        // If an activity is already running, handle it as resumed right away
        if(activity!=null)
            handleResume(activity)
        // RegisterActivityLifecycleCallbacks() accepts Application context
        (context as Application).registerActivityLifecycleCallbacks(
            object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    // Fragment hooks are added only as activities are created; the activity passed
                    // to registerCallbacks gets none.
                    registerFragmentCallbacks(activity)
                }
                override fun onActivityDestroyed(activity: Activity) {
                    //No Op
                }
                override fun onActivityPaused(activity: Activity) {
                    isPaused = true
                    // Suppose A pauses and B resumes 100 ms later: isPaused is false at the check,
                    // so the session continues. With no resume within 500 ms, ON_STOP fires,
                    // engagement stops and a sync is scheduled.
                    CoroutineScope(mainDispatcher).launch {
                        delay(500)
                        if(isPaused) {
                            if (!isLaunched) {
                                notifyAppListeners(AppEvent.ON_START)
                                isStarted = true
                            }
                            // Prevents a second ON_STOP when several pending pause checks expire
                            // with no resume between them.
                            if (isStarted) {
                                isStarted = false
                                notifyAppListeners(AppEvent.ON_STOP)
                                zennonixEngagementManager.onStop()
                                ZennonixModule.accessor.scheduleSync()
                            }
                        }
                    }

                    // Activity ON_STOP is sent at once, before the delayed app check runs.
                    notifyActivityListeners(ActivityEvent.ON_STOP, activity)

                    activityRef = null
                }

                override fun onActivityResumed(activity: Activity) {
                   handleResume(activity)
                }
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                    //No Op
                }
                override fun onActivityStarted(activity: Activity) {
                    //No Op
                }
                override fun onActivityStopped(activity: Activity) {
                    //No Op
                }
            })
    }
}
