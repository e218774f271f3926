/*
 * Suspending storage operations for ANR records: insert, mark delivered, and delete by id.
 */
package app.exceptions

internal interface AnrStatsDao {
    suspend fun insertAnrStats(anrStats: AnrStats): Long

    suspend fun markAnrStatsDelivered(ids: List<Int>)

    suspend fun deleteAnrStats(ids: List<Int>)
}
