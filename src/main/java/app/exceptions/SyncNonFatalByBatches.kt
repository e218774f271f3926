/*
 * Prunes stored non-fatal records before a batch sync and returns the sync DAO that holds them.
 */
package app.exceptions

import app.zennonix.ZennonixLogger
import com.zoho.zennonix.core.ZennonixDB
import java.util.Calendar

internal suspend fun SyncNonFatalByBatches(db: ZennonixDB, exceptionManager: ExceptionManagerImpl, syncDate: Calendar): NonFatalDao {
    val nonFatalDao = db.getSyncDao()
    // Same order as crash pruning: first the batchSize cap, then the syncDate cutoff in millis.
    nonFatalDao.deleteNonFatalOverThreshold(exceptionManager.batchSize)
    nonFatalDao.deleteNonFatalBefore(syncDate.timeInMillis)
    ZennonixLogger.logDebug("ZennonixCrashTracker - Removed the old non fatal that are either greater than ${exceptionManager.batchSize} or older than 7 days.")
    return nonFatalDao
}
