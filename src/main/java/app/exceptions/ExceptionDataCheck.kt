/*
 * Reports how many crash rows the crash DAO currently counts.
 */
package app.exceptions

import com.zoho.zennonix.core.ZennonixDB

internal suspend fun ExceptionDataCheck(db: ZennonixDB): Int {
    return db.getCrashDao().getCrashCount()
}
