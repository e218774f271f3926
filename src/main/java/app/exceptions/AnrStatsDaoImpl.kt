/*
 * Writes to the AnrStats table on the IO dispatcher, with each statement inside a Room
 * transaction. insertAnrStats returns the new row id from executeInsert. The mark and delete calls
 * share execute, which builds one IN list per call.
 */
package app.exceptions

import androidx.room.RoomDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The AnrStats table: an ANR waits with syncStatus 0 until it is sent. */
internal class AnrStatsDaoImpl(private val db: RoomDatabase) : AnrStatsDao {

    override suspend fun insertAnrStats(anrStats: AnrStats): Long = withContext(Dispatchers.IO) {
        db.runInTransaction<Long> {
            db.compileStatement("INSERT INTO AnrStats (deviceRowId, userRowId, timeStamp, anrJson, syncStatus, deliveredTime) VALUES (?,?,?,?,?,?)").use { statement -> with(statement) {
                bindLong(1, anrStats.deviceRowId.toLong())
                bindLong(2, anrStats.userRowId.toLong())
                bindLong(3, anrStats.timeStamp)
                bindString(4, anrStats.anrMessage)
                bindLong(5, anrStats.status.toLong())
                bindLong(6, anrStats.deliveredTime)
                executeInsert()
            } }
        }
    }

    override suspend fun markAnrStatsDelivered(ids: List<Int>) {
        execute("UPDATE AnrStats SET syncStatus = 1 WHERE rowId IN", ids)
    }

    override suspend fun deleteAnrStats(ids: List<Int>) {
        execute("DELETE FROM AnrStats WHERE rowId IN", ids)
    }

    private suspend fun execute(sql: String, ids: List<Int>) {
        // An empty list returns before touching the database, because an IN clause needs at least
        // one placeholder; ids [3, 8] become "IN (?, ?)" bound to 3 and 8.
        if (ids.isEmpty()) return
        withContext(Dispatchers.IO) {
            db.runInTransaction {
                db.openHelper.writableDatabase.execSQL("$sql (${ids.joinToString { "?" }})", ids.toTypedArray())
            }
        }
    }
}
