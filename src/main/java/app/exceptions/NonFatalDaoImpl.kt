/*
 * Reads and changes the non_fatal_stats rows kept per device and user, keyed within a pair by
 * session_id. Reads run on the IO dispatcher, and every write also runs inside a Room transaction.
 * getNonFatalGroups lists the pairs, and getNonFatalStats steps through one pair's rows by session
 * id. Rows are pruned by failure count or by last sync time.
 */
package app.exceptions

import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** NonFatalDao's queries, as its @Query annotations give them, on the non_fatal_stats table. */
internal class NonFatalDaoImpl(private val db: RoomDatabase) : NonFatalDao {

    override suspend fun getNonFatalStats(deviceRowId: Int, userRowId: Int, fromRowId: Long): NonFatalStats? =
        withContext(Dispatchers.IO) {
            db.query(SimpleSQLiteQuery(
                "SELECT session_id, sync_count, sync_error, failure_count, last_sync_time FROM non_fatal_stats WHERE device_uid = ? AND user_uid = ? AND session_id > ? ORDER BY session_id ASC",
                arrayOf<Any>(deviceRowId, userRowId, fromRowId))).use {
                // Rows come ordered by session_id and only the first is read, so the result is the
                // smallest session_id above fromRowId, or null when none remains.
                if (!it.moveToFirst()) return@use null
                NonFatalStats(deviceRowId, userRowId, it.getLong(0)).apply {
                    syncCount = it.getInt(1)
                    lastError = it.getString(2)
                    failureCount = it.getInt(3)
                    lastSyncTime = it.getLong(4)
                }
            }
        }

    override suspend fun deleteNonFatalStats(deviceRowId: Int, userRowId: Int, ids: List<Long>) =
        byIds("DELETE FROM non_fatal_stats WHERE device_uid = ? AND user_uid = ? AND session_id IN", deviceRowId, userRowId, ids)

    override suspend fun getNonFatalGroups(): List<DeviceUserPair> = withContext(Dispatchers.IO) {
        db.query(SimpleSQLiteQuery("SELECT DISTINCT device_uid AS deviceRowId, user_uid AS userRowId FROM non_fatal_stats ORDER BY device_uid ASC")).use {
            val pairs = ArrayList<DeviceUserPair>()
            while (it.moveToNext()) pairs.add(DeviceUserPair(it.getInt(0), it.getInt(1)))
            pairs
        }
    }

    override suspend fun incrementSyncFailure(deviceRowId: Int, userRowId: Int, ids: List<Long>) =
        byIds("UPDATE non_fatal_stats SET failure_count = failure_count + 1 WHERE device_uid = ? AND user_uid = ? AND session_id IN", deviceRowId, userRowId, ids)

    override suspend fun deleteNonFatalBefore(timeInMillisBefore: Long) =
        execute("DELETE FROM non_fatal_stats WHERE last_sync_time < ?", arrayOf(timeInMillisBefore))

    /**
     * A row is deleted once failure_count reaches the threshold, not only when it exceeds it: with
     * threshold 3, a count of 3 is deleted.
     */
    override suspend fun deleteNonFatalOverThreshold(threshold: Int) =
        execute("DELETE FROM non_fatal_stats WHERE failure_count >= ?", arrayOf(threshold))

    private suspend fun byIds(sql: String, deviceRowId: Int, userRowId: Int, ids: List<Long>) {
        // The device and user ids bind the first two placeholders and the session ids fill the IN
        // list. For example, ids [10, 12] give "IN (?, ?)" with arguments device, user, 10, 12,
        // and an empty list runs nothing.
        if (ids.isNotEmpty()) execute("$sql (${ids.joinToString { "?" }})", arrayOf(deviceRowId, userRowId, *ids.toTypedArray()))
    }

    private suspend fun execute(sql: String, args: Array<out Any>) {
        withContext(Dispatchers.IO) {
            db.runInTransaction { db.openHelper.writableDatabase.execSQL(sql, args) }
        }
    }
}
