package app.exceptions

import android.content.Context
import app.zennonix.ZennonixLogger
import app.core.ZennonixDatabase
import app.core.ZennonixModule
import app.core.buildCompressedJwt
import app.core.safeDbCall
import app.device.DeviceInfo
import app.device.DeviceManager
import app.device.DeviceTrackingState
import app.feature.ZennonixFeatureType
import app.network.AnrResponse
import app.network.AuthProtocol
import app.network.AuthRequestFactory
import app.user.UserManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * [StatsCallback] implementation that persists detected ANRs and sends
 * them to the backend.
 *
 * Flow per detected ANR:
 * 1. [addANR] gates the work on tracking/version state, resolves the
 *    device and optional user identity, and persists an [AnrStats] row.
 * 2. [sendANR] builds the payload and sends it through the shared
 *    [AuthProtocol]; a failed response schedules a sync.
 * 3. [updateANRResponseWithDB] updates the stored rows according to the
 *    response.
 *
 * A single instance-level [Mutex] serialises invocations.
 */
internal class ANRManagerImpl(
    private val context: Context,
    private val zennonixDB: ZennonixDatabase,
    private val zennonixAuthProtocol: AuthProtocol,
    private val zennonixDeviceManager: DeviceManager,
    private val zennonixUserManager: UserManager,
    private val zennonixDeviceTrackingState: DeviceTrackingState
) : StatsCallback {
    /**
     * Held for the whole add, send and update sequence, so ANRs recorded concurrently on this
     * instance are stored and sent one at a time.
     */
    private val mutex: Mutex = Mutex()

    private val retryLimit = 3

    override fun recordANR(anrStatsJSONObject: JSONObject, timeStamp: Long) {
        // A new scope is created per call, so the caller returns at once and nothing is cancelled
        // with it.
        CoroutineScope(Dispatchers.IO).launch {
            mutex.withLock {
                addANR(anrStatsJSONObject, timeStamp)?.let { anrStats ->
                    val anrJSONArray = JSONArray()
                    // Re-parses the string stored in anrMessage, so what is sent matches the
                    // stored row; the array always holds exactly this one ANR.
                    anrJSONArray.put(JSONObject(anrStats.anrMessage))

                    val anrResponse = sendANR(anrJSONArray, anrStats.deviceRowId, anrStats.userRowId)
                    if (!anrResponse.isSuccessful) {
                        ZennonixModule.accessor.scheduleSync()
                        ZennonixLogger.logDebug("ZennonixCrashTracker - ANR API has failed. Initialized scheduler.")
                    }

                    // The id field holds the inserted row id, so this passes a one-element
                    // row id list.
                    updateANRResponseWithDB(anrResponse, arrayListOf(anrStats.id))
                }
            }
        }
    }

    /**
     * Returns null when tracking is disabled, the app version is archived,
     * error tracking is off, no device row is available or the insert fails.
     *
     * Uses the cached device and user row ids and fetches them when they are
     * `-1`; without a user the id stays `-1`. For tracking status 4 or 6 the
     * user id is dropped and the ANR is stored against the device alone.
     */
    private suspend fun addANR(
        anrStatsJSONObject: JSONObject,
        timeStamp: Long
    ): AnrStats? = withContext(Dispatchers.IO) {
        if (!zennonixDeviceTrackingState.isTrackingEnabled() || ZennonixModule.accessor.isVersionArchived || !ZennonixModule.accessor.isErrorTrackingEnabled) {
            ZennonixLogger.logDebug("ZennonixCrashTracker - The ANR Tracker has been disabled or app version was archived.")
            ZennonixLogger.logDebug("ZennonixCrashTracker - Zennonix Crash Tracker: ${zennonixDeviceTrackingState.isTrackingEnabled()}, Version Archived: ${ZennonixModule.accessor.isVersionArchived}, Error Tracking Status: ${ZennonixModule.accessor.isErrorTrackingEnabled}")
            return@withContext null
        }

        val currentDeviceRowId = zennonixDeviceManager.getDeviceRowId()
        val deviceRowId =
            if (currentDeviceRowId != -1) {
                currentDeviceRowId
            } else {
                zennonixDeviceManager.fetchDeviceInfo()?.deviceRowId
            } ?: return@withContext null

        val currentUserRowId = zennonixUserManager.userIdCounter.get()
        val userRowId =
            if (currentUserRowId != -1) {
                currentUserRowId
            } else {
                // Without a user the id stays -1 and the ANR is stored against the device alone.
                zennonixUserManager.getCurrentUser()?.userRowId ?: -1
            }

        val trackingStatus = zennonixDeviceTrackingState.getTrackingState()
        // Status 4 or 6 discards any user id that was found, including a cached one.
        val validUserRowId = if (trackingStatus == 4 || trackingStatus == 6) -1 else userRowId

        AnrStats(deviceRowId, validUserRowId, timeStamp).apply {
            anrMessage = anrStatsJSONObject.toString()
            // deliveredTime takes the session start time, not the time the ANR was recorded.
            deliveredTime = ZennonixModule.accessor.sessionStartTime

            // A null result abandons the ANR, so nothing is sent for it.
            val rowId = safeDbCall(zennonixDB) {
                getSessionDao().insertAnrStats(this@apply).toInt()
            } ?: return@withContext null

            ZennonixLogger.logDebug("ZennonixCrashTracker - The ANR stats have been inserted into the database. Row ID: $rowId")

            // Stores the new row id in id; recordANR reads it back as the row to update
            // after sending.
            this.id = rowId
        }
    }

    /**
     * Builds the request body from the device `meta` and the ANR
     * `exceptiondetails`.
     */
    private fun buildPayload(anrStatsArray: JSONArray, deviceInfo: DeviceInfo): String {
        val payload = JSONObject().apply {
            put("meta", deviceInfo.meta)
            put("exceptiondetails", anrStatsArray)
        }
        // The JSON payload is sent as a compressed JWT, not as plain JSON.
        return context.buildCompressedJwt(payload.toString())
    }

    /**
     * Sends the ANRs through [AuthProtocol.sendWithAuth], which supplies the
     * client, token, device details and optional user details for the request.
     */
    private suspend fun sendANR(anrStatsArray: JSONArray, deviceRowId: Int, userRowId: Int): AnrResponse {
        return withContext(Dispatchers.IO) {
            zennonixAuthProtocol.sendWithAuth(
                deviceRowId,
                userRowId,
            ) { client, token, deviceDetails, userDetails ->

                val featureHeader = ZennonixFeatureType.ANR.value
                val appId = deviceDetails.appKey
                val deviceId = deviceDetails.deviceKey
                val projectId = context.packageName
                // customerId is sent only when user details exist; fallbackId only when they do
                // not, so exactly one of the two is set.
                val customerId = if (userDetails != null) deviceDetails.deviceUuid else null
                // A blank email is omitted rather than sent as an empty identifier.
                val identifier = if (userDetails != null && userDetails.email.isNotBlank()) userDetails.email else null
                val fallbackId = if (userDetails == null) deviceDetails.anonymousId else null
                val userId = userDetails?.userId

                val payload = buildPayload(anrStatsArray, deviceDetails)

                val request = AuthRequestFactory.buildRequest(
                    feature = featureHeader,
                    authHeader = "Bearer $token",
                    appId = appId,
                    deviceId = deviceId,
                    projectId = projectId,
                    customerId = customerId,
                    identifier = identifier,
                    fallbackId = fallbackId,
                    userId = userId,
                    body = payload
                )

                client.sendRequest(request)
            }
        }
    }

    /**
     * On success, passes [processedRows] to
     * [SessionDao.markAnrStatsDelivered]; on failure, to
     * [SessionDao.deleteAnrStats].
     */
    private suspend fun updateANRResponseWithDB(response: AnrResponse, processedRows: ArrayList<Int>) {
        val db = zennonixDB
        if (response.isSuccessful) {
            safeDbCall(db) {
                getSessionDao().markAnrStatsDelivered(processedRows)
                ZennonixLogger.logDebug("ZennonixCrashTracker - Sent ANRs have been cleared.")
            }
        } else {
            safeDbCall(db) {
                getSessionDao().deleteAnrStats(processedRows)
                ZennonixLogger.logDebug("ZennonixCrashTracker - Sync failed counter called. Crash process rows: $processedRows")
            }
        }
    }
}
