/*
 * Declares suspend operations that count, read, insert and delete stored EngagementStats rows, so
 * every call must run inside a coroutine.
 */
package app.stats.db

/** The EngagementStats table (EngagementStatsDaoImpl). */
interface EngagementStatsDao {
    /**
     * The count is nullable, so callers must handle null.
     */
    suspend fun countStats(): Int?
    suspend fun deleteByRowId(rowId: Int)
    suspend fun deleteOlderThan(timestamp: Long)
    suspend fun getPreviousStat(rowIdLimit: Int): EngagementStats?
    suspend fun insertStat(stat: EngagementStats)
    suspend fun deleteFailedAbove(limit: Int)
    suspend fun incrementSyncFailedCounter(rowId: Int)
    suspend fun getLatestStat(): EngagementStats?
}
