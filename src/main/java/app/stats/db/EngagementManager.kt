package app.stats.db

import app.core.ZennonixDatabase
import app.core.ZennonixModule
import app.core.safeDbCall
import app.device.DeviceManager
import app.device.DeviceTrackingState
import app.network.AuthProtocol
import app.network.AuthRequestFactory
import app.core.buildCompressedJwt
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject

/**
 * Collects the engagements of the current session; a session is stored as one EngagementStats row
 * when it ends and the stored rows are uploaded by flush. Nothing is kept while usage tracking is
 * off.
 */
class EngagementManager internal constructor(
    private val context: Context,
    private val zennonixDB: ZennonixDatabase,
    private val deviceManager: DeviceManager,
    private val trackingState: DeviceTrackingState,
    private val authProtocol: AuthProtocol,
    private val userRowId: () -> Int,
) {
    private val items = ArrayList<AnalyticsItem>()
    private val flushLock = Mutex()

    fun insert(item: AnalyticsItem) {
        if (!trackingState.isTrackingEnabled()) return
        synchronized(items) { items.add(item) }
    }

    /** Custom properties go out as strings; null when nothing is left. */
    fun serialize(properties: JSONObject): JSONObject? {
        val out = JSONObject()
        properties.keys().forEach { key -> out.put(key, properties.opt(key).toString()) }
        return if (out.length() == 0) null else out
    }

    /** Stores the session's items as one row. */
    suspend fun endSession() {
        val session = synchronized(items) { ArrayList(items).also { items.clear() } }
        if (session.isEmpty()) return
        val device = deviceManager.getDeviceInfo() ?: return
        val events = JSONArray()
        session.filter { it.type() == AnalyticsItemType.EVENT }.forEach { events.put(it.toJson()) }
        val others = JSONArray()
        session.filter { it.type() != AnalyticsItemType.EVENT }.forEach { others.put(it.toJson()) }
        val stat = EngagementStats(device.deviceRowId, userRowId()).apply {
            sessionStartTime = ZennonixModule.sessionStartTime
            statsJson = JSONObject().put("sessionstarttime", sessionStartTime)
                .put("events", events).put("engagements", others).toString()
        }
        safeDbCall(zennonixDB) { getNetworkDao().insertStat(stat) }
    }

    /** Uploads the stored sessions, newest first; a sent row is deleted, a failed one counted. */
    suspend fun flush() = flushLock.withLock {
        safeDbCall(zennonixDB) { getNetworkDao().deleteFailedAbove(3) }
        var stat = safeDbCall(zennonixDB) { getNetworkDao().getLatestStat() }
        while (stat != null) {
            val row = stat
            val response = authProtocol.sendWithAuth(row.deviceRowId, row.userRowId) { client, token, device, _ ->
                val body = JSONObject().put("meta", device.meta).put("data", JSONArray().put(JSONObject(row.statsJson ?: "{}")))
                client.sendRequest(AuthRequestFactory.buildRequest("/api/v1/engagements", "Bearer $token",
                    mapOf("X-App-Key" to device.appKey), context.buildCompressedJwt(body.toString())))
            }
            safeDbCall(zennonixDB) {
                if (response.isSuccessful) getNetworkDao().deleteByRowId(row.rowId)
                else getNetworkDao().incrementSyncFailedCounter(row.rowId)
            }
            stat = safeDbCall(zennonixDB) { getNetworkDao().getPreviousStat(row.rowId) }
        }
    }

    /** The app went to the background: the session ends and is sent. */
    fun onStop() {
        CoroutineScope(Dispatchers.IO).launch {
            endSession()
            flush()
        }
    }
}
