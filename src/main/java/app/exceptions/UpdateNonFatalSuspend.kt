/*
 * Settles one sent batch of non-fatal rows for a single device/user pair. A successful response
 * deletes those session ids, and a failed one raises their failure_count.
 */
package app.exceptions

import app.zennonix.ZennonixLogger
import app.network.AnrResponse
import com.zoho.zennonix.core.ZennonixDB

internal suspend fun updateNonFatalSuspend(
    database: ZennonixDB,
    response: AnrResponse,
    pair: DeviceUserPair,
    processedNonFatalIds: ArrayList<Long>
) {
    val nonFatalDao = database.getSyncDao()
    if (response.isSuccessful) {
        nonFatalDao.deleteNonFatalStats(pair.deviceRowId, pair.userRowId, processedNonFatalIds)
        ZennonixLogger.logDebug("ZennonixCrashTracker - Sent Non fatal have been cleared.")
    } else {
        // The rows are kept. Only their failure_count grows toward the pruning threshold.
        nonFatalDao.incrementSyncFailure(pair.deviceRowId, pair.userRowId, processedNonFatalIds)
        ZennonixLogger.logDebug("ZennonixCrashTracker - Sync failed counter called. Non fatal process rows: $processedNonFatalIds")
    }
}
