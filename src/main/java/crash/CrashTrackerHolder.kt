package crash

import android.content.Context
import app.core.DeviceInfo
import app.exceptions.UncaughtListener
import com.zoho.zennonix.crash.ZennonixCrashTracker
import org.json.JSONObject

/** The crash tracker's listeners: the activity listener, and the one told of an uncaught exception. */
object CrashTrackerHolder {
    private val stateListener = CrashStateListener()

    /**
     * Stores the crash (with the screen it happened on and the app's extra data) and sends it at
     * once, before the process ends.
     */
    private val callback = object : UncaughtListener {
        override suspend fun onUncaughtException(thread: Thread, throwable: Throwable) {
            val context = ZennonixCrashTracker.context
            ZennonixCrashTracker.statsSender.recordCrash(buildCrashJson(context, thread, throwable), true, false, false)
        }
    }

    fun getStateListener(): CrashStateListener = stateListener

    fun getCallback(): UncaughtListener = callback

    internal fun buildCrashJson(context: Context, thread: Thread, throwable: Throwable): JSONObject =
        JSONObject()
            .put("crash", throwable.stackTraceToString())
            .put("issuename", throwable.javaClass.name)
            .put("threadname", thread.name)
            .put("happendat", DeviceInfo.currentTimeMillis())
            .put("screenname", ZennonixCrashTracker.getActivityName())
            .put("batteryin", DeviceInfo.getBatteryLevel(context))
            .put("networkstatus", DeviceInfo.getNetworkType(context))
            .put("orientation", DeviceInfo.getOrientation(context).name)
            .put("ram", DeviceInfo.getTotalRam(context))
            .put("customproperties", ZennonixCrashTracker.getExtraData() ?: JSONObject())
}
