/*
 * Stores crash reports in CrashStats and reads them back, running every query on the IO dispatcher
 * and every write inside a Room transaction. getDeviceUserPairs lists the device and user pairs
 * that have unsent rows. getCrashStatsSince walks one pair's unsent rows one at a time by row id.
 * The mark, delete and prune calls share execute.
 */
package app.exceptions

import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The CrashStats table: a crash waits with syncStatus 0 until it is sent, then is kept marked 1.
 * The row id is handed to the caller as CrashStats.retryCount, which the sync pages by.
 */
internal class CrashStatsDaoImpl(private val db: RoomDatabase) : CrashStatsDao {

    override suspend fun insertCrashStats(crash: CrashStats?): Long = withContext(Dispatchers.IO) {
        // A null crash is not stored and gives -1 instead of a row id.
        if (crash == null) return@withContext -1L
        db.runInTransaction<Long> {
            db.compileStatement("INSERT INTO CrashStats (deviceRowId, userRowId, crashJson, syncStatus, deliveredTime) VALUES (?,?,?,?,?)").run { use {
                bindLong(1, crash.deviceRowId.toLong())
                bindLong(2, crash.userRowId.toLong())
                bindString(3, crash.crashMessage)
                bindLong(4, crash.syncStatus.toLong())
                bindLong(5, crash.deliveredTime)
                executeInsert()
            } }
        }
    }

    override suspend fun getCrashCount(): Int = withContext(Dispatchers.IO) {
        // Counts only unsent rows (syncStatus 0), across all devices and users.
        db.query(SimpleSQLiteQuery("SELECT COUNT(*) FROM CrashStats WHERE syncStatus = 0")).use {
            if (it.moveToFirst()) it.getInt(0) else 0
        }
    }

    override suspend fun getCrashStatsSince(deviceRowId: Int, userRowId: Int, fromRowId: Int): CrashStats? =
        withContext(Dispatchers.IO) {
            // Returns the unsent row with the lowest row id above fromRowId for that pair, or null
            // when none is left. Passing the previous result's row id as fromRowId yields the next
            // row: with rows 5 and 9, a fromRowId of 5 gives 9.
            db.query(SimpleSQLiteQuery(
                "SELECT rowId, crashJson, syncStatus, deliveredTime FROM CrashStats WHERE deviceRowId = ? AND userRowId = ? AND rowId > ? AND syncStatus = 0 ORDER BY rowId ASC LIMIT 1",
                arrayOf<Any>(deviceRowId, userRowId, fromRowId))).use {
                if (!it.moveToFirst()) return@use null
                CrashStats(deviceRowId, userRowId).apply {
                    retryCount = it.getInt(0)
                    crashMessage = it.getString(1)
                    syncStatus = it.getInt(2)
                    deliveredTime = it.getLong(3)
                }
            }
        }

    /** Keeps the newest [threshold] sent crashes; older sent ones go. */
    override suspend fun deleteCrashStatsOverThreshold(threshold: Int) {
        // With threshold 2 and sent rows 3, 6 and 8, the subquery keeps 8 and 6, so row 3 is
        // deleted; unsent rows are not matched.
        execute("DELETE FROM CrashStats WHERE syncStatus = 1 AND rowId NOT IN (SELECT rowId FROM CrashStats WHERE syncStatus = 1 ORDER BY rowId DESC LIMIT ?)", threshold)
    }

    override suspend fun deleteCrashStatsBefore(timeInMillisBefore: Long) {
        // Matches on deliveredTime alone, so unsent rows below the cutoff are deleted too.
        execute("DELETE FROM CrashStats WHERE deliveredTime < ?", timeInMillisBefore)
    }

    override suspend fun markCrashStatsDelivered(ids: List<Int>) {
        // An empty list skips the call; otherwise one placeholder is generated per id, and the ids
        // are spread as the bound arguments.
        if (ids.isNotEmpty()) execute("UPDATE CrashStats SET syncStatus = 1 WHERE rowId IN (${ids.joinToString { "?" }})", *ids.toTypedArray())
    }

    override suspend fun deleteCrashStats(ids: List<Int>) {
        if (ids.isNotEmpty()) execute("DELETE FROM CrashStats WHERE rowId IN (${ids.joinToString { "?" }})", *ids.toTypedArray())
    }

    override suspend fun getDeviceUserPairs(): List<DeviceUserPair> = withContext(Dispatchers.IO) {
        db.query(SimpleSQLiteQuery("SELECT DISTINCT deviceRowId, userRowId FROM CrashStats WHERE syncStatus = 0 ORDER BY deviceRowId ASC")).use {
            val pairs = ArrayList<DeviceUserPair>()
            while (it.moveToNext()) pairs.add(DeviceUserPair(it.getInt(0), it.getInt(1)))
            pairs
        }
    }

    private suspend fun execute(sql: String, vararg args: Any) = withContext(Dispatchers.IO) {
        db.runInTransaction { db.openHelper.writableDatabase.execSQL(sql, args) }
    }
}
