/*
 * Fetches crash stats for one device/user pair, passing 0 where CrashBatchSync passes a retry
 * count.
 */
package app.exceptions

import com.zoho.zennonix.core.ZennonixDB

internal suspend fun NextCrashLoader(db: ZennonixDB, deviceUserPair: DeviceUserPair): CrashStats? {
    return db.getCrashDao().getCrashStatsSince(
        deviceUserPair.deviceRowId,
        deviceUserPair.userRowId,
        0
    )
}
