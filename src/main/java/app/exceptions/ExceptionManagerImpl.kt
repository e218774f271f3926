/*
 * Stores crash reports in a local database and uploads crash and non-fatal records to the server
 * in batches capped by size. recordCrash goes through addCrash, which checks the tracking flags,
 * inserts one row and usually sends it at once. syncCrash and syncNonFatal each take their own
 * mutex, then run a batch loop. The loop groups rows by device and user pair, reads them one by
 * one until the size cap, normalizes the JSON, sends it and records the outcome against the rows.
 * Both batch paths share two preference keys, lastExceptionsSyncedTime and isExceptionSyncBlocked,
 * so a sync by either path delays or blocks the other.
 */
package app.exceptions

import android.content.Context
import android.content.SharedPreferences
import app.core.ZennonixDatabase
import app.core.ZennonixModule
import app.core.DeviceInfo as ZennonixUtils
import app.zennonix.ZennonixLogger
import app.device.DeviceInfo
import app.device.DeviceManager
import app.device.DeviceTrackingState
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.network.AuthProtocol
import app.network.AnrResponse
import app.user.UserManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.ArrayList
import kotlin.jvm.internal.Ref
import java.util.Calendar
import kotlin.math.abs

/**
 * workerDispatcher is used only by syncCrash and syncNonFatal; the other suspend methods switch to
 * Dispatchers.IO directly.
 */
internal class ExceptionManagerImpl(
    private val context: Context,
    private val zennonixDB: ZennonixDatabase,
    private val zennonixAuthProtocol: AuthProtocol,
    private val zennonixDeviceManager: DeviceManager,
    private val zennonixUserManager: UserManager,
    private val zennonixDeviceTrackingState: DeviceTrackingState,
    private val preferences: SharedPreferences,
    private var workerDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : StatsSender {
    private val startTime = ZennonixUtils.currentTimeMillis()
    private val mutex = Mutex()
    /**
     * Upper bound, in characters, on the serialized JSON array built for one pair in one send.
     */
    private val maxBodyLength = 500000
    internal val batchSize = 3
    private val retryLimit = 3
    /**
     * Crash and non-fatal syncs use separate mutexes, so one of each can run at the same time. A
     * call that finds its mutex already held returns instead of waiting.
     */
    private val nonFatalSyncMutex = Mutex()
    private val crashSyncMutex = Mutex()

    /**
     * Each constant carries a label string. sendBatch passes the enum constant itself to
     * sendExceptionStats.
     */
    enum class ExceptionType(val value: String) {
        CRASH("fatal"),
        NONFATAL("nonfatal"),
        ANR("anr"),
    }

    /**
     * Returns the inserted stats, or null if tracking is off, no device info can be found or the
     * insert fails. The raw JSON is saved as the last crash info before any check, so it is kept
     * even when the crash is dropped.
     */
    private suspend fun addCrash(
        statJson: JSONObject,
        isTimedOut: Boolean,
    ): CrashStats? {
        return withContext(Dispatchers.IO) {
            saveLastCrashInfo(statJson.toString())
            // isTimedOut bypasses only the device crash-tracking flag. An archived version or
            // disabled error tracking still drops the crash, for example a timed crash with error
            // tracking off.
            if ((!zennonixDeviceTrackingState.isCrashTrackingEnabled() && !isTimedOut) ||
                ZennonixModule.accessor.isVersionArchived ||
                !ZennonixModule.accessor.isErrorTrackingEnabled
            ) {
                ZennonixLogger.logDebug("ZennonixCrashTracker - The Crash Tracker has been disabled or app version was archived.")
                ZennonixLogger.logDebug(
                    "ZennonixCrashTracker - Zennonix Crash Tracker: ${zennonixDeviceTrackingState.isCrashTrackingEnabled()}, " +
                        "Version Archived: ${ZennonixModule.accessor.isVersionArchived}, " +
                        "Error Tracking Status: ${ZennonixModule.accessor.isErrorTrackingEnabled}",
                )
                // Cleared here on the drop path; the stored path sets it to true just below
                // through setLastCrashTracked.
                preferences.edit().putBoolean("isLastCrashTracked", false).apply()
                return@withContext null
            }
            setLastCrashTracked(true)
            // A row id of -1 means the device row is not known yet. The code falls back to device
            // info, invalidates it and re-reads it once, then gives up if it is still null.
            var deviceRowId = zennonixDeviceManager.getDeviceRowId()
            if (deviceRowId == -1) {
                var deviceInfo = zennonixDeviceManager.getDeviceInfo()
                if (deviceInfo == null) {
                    zennonixDeviceManager.invalidateDeviceInfo()
                    deviceInfo = zennonixDeviceManager.getDeviceInfo() ?: return@withContext null
                }
                deviceRowId = deviceInfo.deviceRowId
            }
            // If the counter holds -1, the current user's row id is used, or -1 when there is no
            // user.
            var userRowId = zennonixUserManager.userIdCounter.get()
            if (userRowId == -1) {
                userRowId = zennonixUserManager.getCurrentUser()?.userRowId ?: -1
            }
            val trackingState = zennonixDeviceTrackingState.getTrackingState()
            // Tracking states 4 and 6 do not attach the user row id.
            val trackedUserRowId = if (trackingState == 4 || trackingState == 6) -1 else userRowId
            // A timed-out crash is always stored with user row id -1, whatever the tracking state.
            val statsToInsert = CrashStats(deviceRowId, if (!isTimedOut) trackedUserRowId else -1)
            statsToInsert.crashMessage = statJson.toString()
            statsToInsert.deliveredTime = ZennonixUtils.currentTimeMillis()
            ZennonixLogger.logDebug("ZennonixCrashTracker - CrashStats: ${statsToInsert.crashMessage}")
            // The insert's row id is kept in retryCount; later it serves as the row key passed to
            // markCrashRowsProcessed.
            val rowId = ZennonixUtils.safeDbCall(zennonixDB) { CrashRowIdInsert(this, statsToInsert) }
                ?: return@withContext null
            ZennonixLogger.logDebug("ZennonixCrashTracker - The crash stats have been inserted into the database. Row ID: $rowId")
            statsToInsert.retryCount = rowId
            statsToInsert
        }
    }

    private fun buildRequestBody(statsArray: JSONArray, deviceInfo: DeviceInfo): String {
        return ZennonixUtils.buildCompressedJwt(context, buildExceptionPayload(statsArray, deviceInfo))
    }

    private fun buildExceptionPayload(statsArray: JSONArray, deviceInfo: DeviceInfo): String {
        return JSONObject().apply {
            put("meta", deviceInfo.meta)
            put("exceptiondetails", statsArray)
        }.toString()
    }

    // Rewrites entries without an "errortype" into the upload format.
    @Throws(JSONException::class)
    private fun normalizeCrashArray(inputJSONArray: JSONArray): JSONArray {
        // An element that already has "errortype" is passed through unchanged. Any other element
        // is edited in place, because getJSONObject returns the contained object and not a copy.
        // For example, {"crash":"X","happendat":5,"batteryin":40} becomes message "X",
        // listofhappenedtime 5, errortype "native", batterystatus 40, happenedcount 1 and
        // happenedat 5.
        val outputArray = JSONArray()
        for (i in 0 until inputJSONArray.length()) {
            val normalized = if (inputJSONArray.optJSONObject(i).has("errortype")) {
                inputJSONArray.optJSONObject(i)
            } else {
                val obj: JSONObject = inputJSONArray.getJSONObject(i)
                // React Native entries drop "numberofoccurance" and are not given
                // "listofhappenedtime".
                if (obj.has("reactnativemessage")) {
                    renameKey(obj, "reactnativemessage", "message")
                    obj.put("errortype", "reactnative")
                    obj.remove("numberofoccurance")
                } else {
                    // If an entry holds both "crash" and "nonfatal", the second rename overwrites
                    // "message" with the non-fatal value.
                    renameKey(obj, "crash", "message")
                    renameKey(obj, "nonfatal", "message")
                    obj.remove("networkbandwidth")
                    // This must run before the rename below, since it reads "happendat"; a native
                    // entry without that key makes get throw JSONException.
                    obj.put("listofhappenedtime", obj.get("happendat"))
                    obj.put("errortype", "native")
                    renameKey(obj, "batteryin", "batterystatus")
                }
                obj.put("happenedcount", 1)
                renameKey(obj, "happendat", "happenedat")
                obj
            }
            outputArray.put(normalized)
        }
        return outputArray
    }

    @Throws(JSONException::class)
    private fun renameKey(obj: JSONObject, oldKey: String, newKey: String) {
        // Does nothing when the key is absent, because opt returns null for a missing key.
        val value = obj.opt(oldKey) ?: return
        obj.remove(oldKey)
        obj.put(newKey, value)
    }

    private suspend fun syncNonFatalByBatches() {
        // Skips the run if the last recorded sync was between 1 and 15000 ms ago. If sync is
        // blocked by throttling, it waits a full 60000 ms. For example, blocked with 40000 ms
        // elapsed returns, and 70000 ms proceeds. The default of 0 gives a huge difference, so a
        // first sync is never held back.
        val timeDifference = abs(preferences.getLong("lastExceptionsSyncedTime", 0) - ZennonixUtils.currentTimeMillis())
        if (timeDifference in 1..15000) return
        val isExceptionSyncBlocked = preferences.getBoolean("isExceptionSyncBlocked", false)
        if (isExceptionSyncBlocked && timeDifference < 60000) return
        val pairs = ZennonixUtils.safeDbCall(zennonixDB) { nonFatalGroupsSuspend(this) }

        if (!pairs.isNullOrEmpty()) {
            // Runs only when there are pairs, and receives a date seven days before now, before
            // any batch is built.
            val nonFatalStatsDate = Calendar.getInstance()
            nonFatalStatsDate.add(Calendar.DAY_OF_MONTH, -7)
            ZennonixUtils.safeDbCall(zennonixDB) { SyncNonFatalByBatches(this, this@ExceptionManagerImpl, nonFatalStatsDate) }
        }

        pairs?.forEach { pair ->
            val nonFatalArray = JSONArray()
            val processedRowIds = ArrayList<Long>()
            // Before each append, the current array length plus the row's text length is checked
            // against the cap. After the append, the length is recomputed from the whole
            // serialized array, so brackets and commas count. For example, at 499000 a row of 1500
            // chars stops the batch and stays for a later sync. A single row over 500000 chars
            // never fits, and the pair logs an empty array.
            var nonFatalStats = ZennonixUtils.safeDbCall(zennonixDB) { nextNonFatalSuspend(this, pair) }
            var estimatedBodyLength = 0
            while (nonFatalStats != null && estimatedBodyLength < maxBodyLength) {
                if (estimatedBodyLength + nonFatalStats.lastError.length <= maxBodyLength) {
                    nonFatalArray.put(JSONObject(nonFatalStats.lastError))
                    processedRowIds.add(nonFatalStats.sessionId)
                    estimatedBodyLength = nonFatalArray.toString().length
                    // The current row is wrapped in a Ref.ObjectRef and handed to the query that
                    // returns the next row of the same pair.
                    nonFatalStats = ZennonixUtils.safeDbCall(zennonixDB) { syncNonFatalBatchSuspend(this, Ref.ObjectRef<NonFatalStats?>().apply { element = nonFatalStats }, pair) }
                } else {
                    ZennonixLogger.logDebug(
                        "ZennonixCrashTracker - The crash body length has exceeded " +
                            "${estimatedBodyLength + nonFatalStats.lastError.length}.",
                    )
                    break
                }
            }
            if (nonFatalArray.length() > 0) {
                val response = sendBatch(
                    exceptionType = ExceptionType.NONFATAL,
                    deviceRowId = pair.deviceRowId,
                    userRowId = pair.userRowId,
                    crashStatsArray = normalizeCrashArray(nonFatalArray),
                )
                // An unknown-host result leaves the timestamp unchanged, so the next attempt is
                // not held back by the 15 s window.
                if (response.status != AnrResponse.Status.UNKNOWN_HOST) {
                    preferences.edit().putLong("lastExceptionsSyncedTime", ZennonixUtils.currentTimeMillis()).apply()
                }
                // Throttling sets the shared block flag and abandons every remaining pair without
                // marking rows. Any other status, including failures, clears the flag and passes
                // the response on for the rows to be updated.
                if (response.status == AnrResponse.Status.URL_THROTTLING_ERROR) {
                    preferences.edit().putBoolean("isExceptionSyncBlocked", true).apply()
                    return
                } else {
                    preferences.edit().putBoolean("isExceptionSyncBlocked", false).apply()
                    markNonFatalRowsProcessed(response, pair, processedRowIds)
                }
            } else {
                ZennonixLogger.logDebug("ZennonixCrashTracker - Non fatal Stats Array is Empty.")
            }
        }
    }

    private suspend fun syncCrashesByBatches() {
        // Unlike the non-fatal path, the groups are loaded before the throttle checks, so the
        // query runs even when the sync then returns early.
        val pairs = ZennonixUtils.safeDbCall(zennonixDB) { CrashGroupsLoader(this) }
        val timeDifference = abs(preferences.getLong("lastExceptionsSyncedTime", 0) - ZennonixUtils.currentTimeMillis())
        if (timeDifference in 1..15000) {
            ZennonixLogger.logDebug("Crashes cannot be flushed within 15seconds interval.")
            return
        }
        val isExceptionSyncBlocked = preferences.getBoolean("isExceptionSyncBlocked", false)
        if (isExceptionSyncBlocked && timeDifference < 60000) {
            ZennonixLogger.logDebug("Crashes cannot be synced at this moment, Throttling Error")
            return
        }
        if (!pairs.isNullOrEmpty()) {
            val crashStatsDate = Calendar.getInstance()
            crashStatsDate.add(Calendar.DAY_OF_MONTH, -7)
            ZennonixUtils.safeDbCall(zennonixDB) { SyncCrashesByBatches(this, this@ExceptionManagerImpl, crashStatsDate) }
        }
        pairs?.forEach { pair ->
            val crashStatsArray = JSONArray()
            // Crash rows are keyed by the Int row id held in retryCount, while non-fatal rows use
            // the Long sessionId.
            val processedRowIds = ArrayList<Int>()
            var currentStats = ZennonixUtils.safeDbCall(zennonixDB) { NextCrashLoader(this, pair) }
            var currentLength = 0
            while (currentStats != null && currentLength < maxBodyLength) {
                if (currentLength + currentStats.crashMessage.length <= maxBodyLength) {
                    crashStatsArray.put(JSONObject(currentStats.crashMessage))
                    processedRowIds.add(currentStats.retryCount)
                    currentLength = crashStatsArray.toString().length
                    currentStats = ZennonixUtils.safeDbCall(zennonixDB) { CrashBatchSync(this, Ref.ObjectRef<CrashStats?>().apply { element = currentStats }, pair) }
                } else {
                    ZennonixLogger.logDebug(
                        "ZennonixCrashTracker - The crash body length has exceeded " +
                            "${currentLength + currentStats.crashMessage.length}.",
                    )
                    break
                }
            }
            if (crashStatsArray.length() > 0) {
                val response = sendBatch(
                    exceptionType = ExceptionType.CRASH,
                    deviceRowId = pair.deviceRowId,
                    userRowId = pair.userRowId,
                    crashStatsArray = normalizeCrashArray(crashStatsArray),
                )
                if (response.status != AnrResponse.Status.UNKNOWN_HOST) {
                    preferences.edit().putLong("lastExceptionsSyncedTime", ZennonixUtils.currentTimeMillis()).apply()
                }
                if (response.status == AnrResponse.Status.URL_THROTTLING_ERROR) {
                    preferences.edit().putBoolean("isExceptionSyncBlocked", true).apply()
                    return
                } else {
                    preferences.edit().putBoolean("isExceptionSyncBlocked", false).apply()
                    markCrashRowsProcessed(response, processedRowIds)
                }
            } else {
                ZennonixLogger.logDebug("ZennonixCrashTracker - Crash Stats Array is Empty.")
            }
        }
    }

    /**
     * Hands the response and the row ids that were sent to one database update. How each status
     * changes the rows is decided there.
     */
    private suspend fun markCrashRowsProcessed(
        response: AnrResponse,
        crashStatsId: ArrayList<Int>,
    ) {
        ZennonixUtils.safeDbCall(zennonixDB) {
            updateCrashSuspend(this, response, crashStatsId)
        }
    }

    private suspend fun markNonFatalRowsProcessed(
        response: AnrResponse,
        pair: DeviceUserPair,
        nonFatalStatsId: ArrayList<Long>,
    ) {
        ZennonixUtils.safeDbCall(zennonixDB) {
            updateNonFatalSuspend(this, response, pair, nonFatalStatsId)
        }
    }

    /**
     * Runs on Dispatchers.IO. withTimeOut is false for every batch sync; only recordCrash sets it,
     * from isRetry.
     */
    private suspend fun sendBatch(
        exceptionType: ExceptionType,
        deviceRowId: Int,
        userRowId: Int,
        crashStatsArray: JSONArray,
        withTimeOut: Boolean = false,
    ): AnrResponse {
        return withContext(Dispatchers.IO) {
            zennonixAuthProtocol.sendExceptionStats(
                exceptionType,
                deviceRowId,
                userRowId,
                crashStatsArray,
                withTimeOut,
            )
        }
    }

    /**
     * A null value is stored as the text "null", because of toString.
     */
    fun saveLastCrashInfo(value: String?) {
        ZennonixLogger.logDebug("ZennonixCrashTracker - Last crash has been stored.")
        preferences.edit().putString("lastCrashInfo", value.toString()).apply()
    }

    fun setLastCrashTracked(value: Boolean) {
        preferences.edit().putBoolean("isLastCrashTracked", value).apply()
    }

    /**
     * A failed database call yields null, which counts as 0 and so reports no data.
     */
    override suspend fun isExceptionDataAvailable(): Boolean {
        return (ZennonixUtils.safeDbCall(zennonixDB) { ExceptionDataCheck(this) } ?: 0) > 0
    }

    /**
     * The condition reduces to isTimed || !isRetry, so only an untimed retry is stored without an
     * immediate send and left for syncCrash. This direct send ignores the 15 s window and the
     * block flag and does not update them. The isCrash parameter is not read.
     */
    override suspend fun recordCrash(stats: JSONObject, isCrash: Boolean, isTimed: Boolean, isRetry: Boolean) {
        withContext(Dispatchers.IO) {
            addCrash(stats, isTimed)?.let {
                if ((isTimed) || (!isTimed && !isRetry)) {
                    ZennonixLogger.logDebug("ZennonixCrashTracker - Enter Attempt Sync or Timed Sync")
                    val crashArray = JSONArray().apply {
                        put(JSONObject(it.crashMessage))
                    }
                    val response = sendBatch(
                        exceptionType = ExceptionType.CRASH,
                        deviceRowId = it.deviceRowId,
                        userRowId = it.userRowId,
                        crashStatsArray = crashArray,
                        withTimeOut = isRetry,
                    )
                    // The single id comes from the insert in addCrash, so exactly the row just
                    // stored is updated.
                    markCrashRowsProcessed(response, arrayListOf(it.retryCount))
                }
            }
        }
    }

    /**
     * Returns early when error tracking is disabled, and also when a non-fatal sync already holds
     * the mutex.
     */
    override suspend fun syncNonFatal() {
        withContext(workerDispatcher) {
            if (!ZennonixModule.accessor.isErrorTrackingEnabled) {
                ZennonixLogger.logDebug("ZennonixCrashTracker - The pricing tag is: ${ZennonixModule.accessor.isErrorTrackingEnabled}.")
                return@withContext
            }
            if (nonFatalSyncMutex.isLocked) {
                ZennonixLogger.logDebug("ZennonixCrashTracker - The non fatal sync mutex was locked.")
                return@withContext
            }
            nonFatalSyncMutex.withLock { syncNonFatalByBatches() }
        }
    }

    /**
     * Mirrors syncNonFatal, but with crashSyncMutex and the crash batch loop.
     */
    override suspend fun syncCrash() {
        withContext(workerDispatcher) {
            if (!ZennonixModule.accessor.isErrorTrackingEnabled) {
                ZennonixLogger.logDebug("ZennonixCrashTracker - The pricing tag is: ${ZennonixModule.accessor.isErrorTrackingEnabled}.")
                return@withContext
            }
            if (crashSyncMutex.isLocked) {
                ZennonixLogger.logDebug("ZennonixCrashTracker - The crash sync mutex was locked.")
                return@withContext
            }
            crashSyncMutex.withLock { syncCrashesByBatches() }
        }
    }

}
