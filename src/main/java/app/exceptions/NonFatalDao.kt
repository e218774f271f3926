/*
 * A Room DAO over non_fatal_stats, scoped by device and user row ids. getNonFatalGroups lists the
 * distinct pairs, and getNonFatalStats pages through a pair's rows using session_id as the cursor.
 * Once a batch is sent, its session ids are either deleted or have their failure_count raised. Two
 * separate deletes remove rows by age or by failure count.
 */
package app.exceptions

import androidx.room.Dao
import androidx.room.Query

@Dao
internal interface NonFatalDao {

    /**
     * Only the first row is returned: the smallest session_id above fromRowId. Passing the last
     * session_id back pages forward one row per call.
     */
    @Query("""
        SELECT * FROM non_fatal_stats
        WHERE device_uid = :deviceRowId
          AND user_uid = :userRowId
          AND session_id > :fromRowId
        ORDER BY session_id ASC
        """
    )
    suspend fun getNonFatalStats(deviceRowId: Int, userRowId: Int, fromRowId: Long): NonFatalStats?

    @Query("""
        DELETE FROM non_fatal_stats 
        WHERE device_uid = :deviceRowId
          AND user_uid = :userRowId
          AND session_id IN (:ids)
    """)
    /**
     * The device and user filter means an id belonging to another pair is left alone, and an empty
     * list matches no rows.
     */
    suspend fun deleteNonFatalStats(deviceRowId: Int, userRowId: Int, ids: List<Long>)

    /**
     * The aliases match the DeviceUserPair field names so Room can map each row.
     */
    @Query("""
        SELECT
        DISTINCT
            device_uid AS deviceRowId,
            user_uid AS userRowId
        FROM non_fatal_stats
        ORDER BY device_uid ASC
        """)
    /**
     * Only device_uid is ordered, so the order of users within one device is not fixed.
     */
    suspend fun getNonFatalGroups(): List<DeviceUserPair>

    @Query("""
        UPDATE non_fatal_stats
        SET failure_count = failure_count + 1
        WHERE device_uid = :deviceRowId
          AND user_uid = :userRowId
          AND session_id IN (:ids)
    """)
    /**
     * Each call adds exactly 1. With a threshold of 3, the third failed sync makes the row
     * eligible for deleteNonFatalOverThreshold.
     */
    suspend fun incrementSyncFailure(deviceRowId: Int, userRowId: Int, ids: List<Long>)

    /**
     * The comparison is strict. Rows still holding the default last_sync_time of 0 fall below any
     * positive cutoff.
     */
    @Query("DELETE FROM non_fatal_stats WHERE last_sync_time < :timeInMillisBefore")
    suspend fun deleteNonFatalBefore(timeInMillisBefore: Long)

    @Query("DELETE FROM non_fatal_stats WHERE failure_count >= :threshold")
    suspend fun deleteNonFatalOverThreshold(threshold: Int)

}
