/*
 * Looks up crash stats for one device/user pair, using the retry count held in a shared reference.
 */
package app.exceptions

import com.zoho.zennonix.core.ZennonixDB
import kotlin.jvm.internal.Ref

internal suspend fun CrashBatchSync(
    db: ZennonixDB,
    crashInfo: Ref.ObjectRef<CrashStats?>,
    deviceUserPair: DeviceUserPair,
): CrashStats? {
    // An empty reference returns null without querying the database.
    val crashInfoRetryCount = crashInfo.element ?: return null
    return db.getCrashDao().getCrashStatsSince(
        deviceUserPair.deviceRowId,
        deviceUserPair.userRowId,
        crashInfoRetryCount.retryCount
    )
}
