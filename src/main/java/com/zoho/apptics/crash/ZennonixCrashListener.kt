/*
 * Handles an app crash on the IO dispatcher by turning the throwable into a JSON crash record,
 * passing it to the tracker's exception controller and then asking for a data sync job. The record
 * joins the stack text from StackTrace with session, device and screen values read from
 * ZennonixModule and ZennonixCrashTracker at the moment of the crash.
 */
package com.zoho.apptics.crash

import android.content.Context
import com.zoho.apptics.core.ZennonixModule
import com.zoho.apptics.core.currentTime
import com.zoho.apptics.core.exceptions.AppticsCrashCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class ZennonixCrashListener(private val context: Context) : AppticsCrashCallback {
    override suspend fun onAppCrash(thread: Thread?, throwable: Throwable) {
        withContext(Dispatchers.IO) {
            try {
                ZennonixCrashTracker.exceptionController.processCrash(buildException(throwable))
            } catch (e: Exception) {
                return@withContext
            }
            // Reached only when processCrash succeeded; scheduling errors are swallowed so no
            // exception leaves the crash callback.
            try {
                ZennonixCrashTracker.scheduleDataSyncJob()
            } catch (e: Exception) {
            }
        }
    }

    private fun buildException(throwable: Throwable): JSONObject {
        return JSONObject().apply {
            put("issuename", throwable.message ?: "")
            // run gives the StackTrace object as receiver, which brings its processThrowable
            // extension into scope.
            put("crash", StackTrace.run { throwable.processThrowable() })
            put("happendat", currentTime)
            put("customproperties", ZennonixCrashTracker.customProperties ?: JSONObject())
            put("screenname", ZennonixCrashTracker.currentActivityName)
            put("sessionstarttime", ZennonixModule.sessionStartTime)
            put("ram", ZennonixModule.totalRAM)
            put("rom", ZennonixModule.rom)
            put("edge", ZennonixModule.edgeStatus)
            put("batteryin", ZennonixModule.batteryLevelIn)
            put("orientation", ZennonixModule.orientation.value)
            put("serviceprovider", ZennonixModule.serviceProvider)
            put("networkbandwidth", "")
            put("networkstatus", ZennonixModule.networkStatus)
        }
    }
}
