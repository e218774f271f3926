/*
 * Suspending queries over stored crash records: insert, count, look up by device and user pair,
 * prune by threshold or by time, and mark or delete by id.
 */
package app.exceptions

/**
 * Data access for the stored crash stats.
 */
internal interface CrashStatsDao {
    public suspend fun insertCrashStats(crash: CrashStats?): Long

    public suspend fun getCrashCount(): Int

    public suspend fun getCrashStatsSince(
        deviceRowId: Int,
        userRowId: Int,
        fromRowId: Int
    ): CrashStats?

    public suspend fun deleteCrashStatsOverThreshold(threshold: Int)

    public suspend fun deleteCrashStatsBefore(timeInMillisBefore: Long)

    public suspend fun markCrashStatsDelivered(ids: List<Int>)

    public suspend fun deleteCrashStats(ids: List<Int>)

    public suspend fun getDeviceUserPairs(): List<DeviceUserPair>
}
