package app.exceptions

import com.zoho.zennonix.core.ZennonixDB
import kotlin.jvm.internal.Ref

internal suspend fun syncNonFatalBatchSuspend(
    database: ZennonixDB,
    nonFatalStatsRef: Ref.ObjectRef<NonFatalStats?>,
    it: DeviceUserPair
): NonFatalStats? {
    // Yields null without touching the database when the reference holds no previously fetched
    // stats.
    val nonFatalStats = nonFatalStatsRef.element ?: return null
    // Continue after the row of the previously fetched stats
    return database.getSyncDao().getNonFatalStats(it.deviceRowId, it.userRowId, nonFatalStats.sessionId)
}
