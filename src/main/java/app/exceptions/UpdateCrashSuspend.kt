package app.exceptions

import app.zennonix.ZennonixLogger
import app.network.AnrResponse
import com.zoho.zennonix.core.ZennonixDB

internal suspend fun updateCrashSuspend(
    database: ZennonixDB,
    response: AnrResponse,
    processedCrashIds: ArrayList<Int>
) {
    val crashDao = database.getCrashDao()
    // Success marks the crash rows delivered and keeps them; failure leaves them unsent, so the
    // next sync sends them again.
    if (response.isSuccessful) {
        crashDao.markCrashStatsDelivered(processedCrashIds)
        ZennonixLogger.logDebug("ZennonixCrashTracker - Sent crashes have been cleared.")
    } else {
        ZennonixLogger.logDebug("ZennonixCrashTracker - Sync failed counter called. Crash process rows: $processedCrashIds")
    }
}
