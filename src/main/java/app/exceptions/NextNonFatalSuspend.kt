package app.exceptions

import com.zoho.zennonix.core.ZennonixDB

/**
 * Cursor 0 fetches the first row whose sync_count is above zero.
 */
internal suspend fun nextNonFatalSuspend(
    database: ZennonixDB,
    it: DeviceUserPair
) = database.getSyncDao().getNonFatalStats(it.deviceRowId, it.userRowId, 0)
