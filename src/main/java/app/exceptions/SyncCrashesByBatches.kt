/*
 * Prunes stored crash stats before a batch sync and returns the crash DAO for further use.
 */
package app.exceptions

import app.zennonix.ZennonixLogger
import com.zoho.zennonix.core.ZennonixDB
import java.util.Calendar

internal suspend fun SyncCrashesByBatches(db: ZennonixDB, exceptionManager: ExceptionManagerImpl, syncDate: Calendar): CrashStatsDao {
    val crashDao = db.getCrashDao()
    // First caps the rows at batchSize, then drops rows older than syncDate's epoch millis.
    crashDao.deleteCrashStatsOverThreshold(exceptionManager.batchSize)
    crashDao.deleteCrashStatsBefore(syncDate.timeInMillis)
    ZennonixLogger.logDebug("ZennonixCrashTracker - Removed the old crashes that are either greater than ${exceptionManager.batchSize} or older than 7 days.")
    return crashDao
}
