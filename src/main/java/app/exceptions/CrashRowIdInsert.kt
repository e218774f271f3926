/*
 * Stores one crash-stats row and returns the DAO's insert result narrowed to Int.
 */
package app.exceptions

import com.zoho.zennonix.core.ZennonixDB

internal suspend fun CrashRowIdInsert(
    db: ZennonixDB,
    crash: CrashStats,
): Int {
    return db.getCrashDao().insertCrashStats(crash).toInt()
}
