package app.exceptions

import com.zoho.zennonix.core.ZennonixDB

/**
 * Cursor Long.MIN_VALUE fetches the row with the smallest session_id.
 */
internal suspend fun nextNonFatalSuspend(
    database: ZennonixDB,
    it: DeviceUserPair
) = database.getSyncDao().getNonFatalStats(it.deviceRowId, it.userRowId, Long.MIN_VALUE)
