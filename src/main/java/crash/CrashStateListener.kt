package crash

import android.app.Activity
import com.zoho.zennonix.crash.ZennonixCrashTracker
import java.util.concurrent.atomic.AtomicBoolean
import zennonix.listeners.ActivityEvent
import zennonix.listeners.ActivityLifecycleListener

/**
 * The crash tracker's activity listener: when the app first shows an activity in a process, the
 * crashes kept from earlier runs are scheduled for upload.
 */
class CrashStateListener : ActivityLifecycleListener {
    private val resumed = AtomicBoolean(false)

    override fun onActivityEvent(event: ActivityEvent, activity: Activity) {
        if (event == ActivityEvent.ON_START && !resumed.getAndSet(true)) {
            ZennonixCrashTracker.resumeCrashTracking()
        }
    }
}
