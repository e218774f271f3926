/*
 * Returns the crash DAO's device/user pairs straight from the database.
 */
package app.exceptions

import com.zoho.zennonix.core.ZennonixDB

internal suspend fun CrashGroupsLoader(db: ZennonixDB): List<DeviceUserPair> {
    return db.getCrashDao().getDeviceUserPairs()
}
