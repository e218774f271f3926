/*
 * Crash-tracker module that, once started, installs a crash callback and on Android 11 and later
 * checks the last process exit for an ANR to record. The stats sender comes lazily from the
 * module's crash manager, and resumeCrashTracking schedules a stats sync. The module supplies a
 * crash state listener but no lifecycle or fragment listeners.
 */
package com.zoho.zennonix.crash

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.os.Build
import app.zennonix.ZennonixLogger
import crash.CrashStateListener
import crash.CrashTrackerHolder
import crash.ExitInfoMapper
import app.exceptions.StatsSender
import app.core.ZennonixModule
import org.json.JSONObject

object ZennonixCrashTracker : ZennonixModule() {
    /**
     * The crash manager is looked up only when statsSender is first read.
     */
    private val statsSenderLazy = lazy {
        ZennonixCrashTracker.crashManager
    }
    private var extraData: JSONObject? = null
    private var trackingEnabled: Boolean = false
    /**
     * Both flags default to true and are read only in onStarted, so any change must happen before
     * the module starts.
     */
    private var crashTrackingEnabled = true
    private var anrTrackingEnabled = true

    override val stateListener: CrashStateListener
        get() = CrashTrackerHolder.getStateListener()

    override val moduleType: ModuleType
        get() = ModuleType.CRASH_TRACKER

    private fun initCrashHandler(enable: Boolean) {
        if (enable) {
            ZennonixCrashTracker.addCallback(CrashTrackerHolder.getCallback())
        }
    }

    override fun onStarted() {
        initCrashHandler(crashTrackingEnabled)
        // getHistoricalProcessExitReasons exists only from API 30 (R), hence the version check.
        if(anrTrackingEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            captureAnrFromExitInfo()
        }
    }

    fun isTrackingEnabled(): Boolean {
        return trackingEnabled
    }

    fun getActivityName(): String {
        // Empty when no activity is currently tracked.
        return currentActivity?.javaClass?.canonicalName ?: ""
    }

    fun getExtraData(): JSONObject? {
        return extraData
    }

    val statsSender: StatsSender by statsSenderLazy

    fun resumeCrashTracking() {
        scheduleStatsSync()
    }

    // Only the most recent process exit is inspected for an ANR
    private fun captureAnrFromExitInfo() {
        ZennonixLogger.logDebug("ZennonixCrashTracker - ANR has been initialized.")
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Pid 0 asks for exits of any process of this package, capped at 10 entries. The list
        // comes newest first, so index 0 is the last exit.
        val exitInfoList = activityManager.getHistoricalProcessExitReasons(context.packageName, 0, 10)
        if (exitInfoList.isNotEmpty()) {
            val exitInfo = exitInfoList[0]
            if (exitInfo.reason == ApplicationExitInfo.REASON_ANR) {
                // The exit's own timestamp is stored rather than the current time, so the ANR is
                // dated to when it happened.
                anrManager.recordANR(ExitInfoMapper.buildAnrJson(exitInfo, exitInfo.timestamp, exitInfo.description), exitInfo.timestamp)
                ZennonixLogger.logDebug("ZennonixCrashTracker - ANR captured.")
            } else {
                ZennonixLogger.logDebug("ZennonixCrash Tracker - No ANR found in ExitInfo.")
            }
        }
    }

    override val lifecycleListener: Nothing?
        get() = null

    override val fragmentListener: Nothing?
        get() = null


}
