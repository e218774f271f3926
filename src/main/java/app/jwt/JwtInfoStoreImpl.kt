/*
 * Reads and writes JwtInfo rows with raw SQL on a Room database, moving each call onto the IO
 * dispatcher. getJwtInfo maps the first row for a mapped device id onto a JwtInfo and rebuilds its
 * tokenHistory from a JSON array string. saveJwtInfo and updateJwtInfo both go through write, an
 * INSERT OR REPLACE run in a transaction.
 */
package app.jwt

import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

/** The JwtInfo table, one row a mapped device id; the token history is kept as a JSON array. */
internal class JwtInfoStoreImpl(private val db: RoomDatabase) : JwtInfoStore {

    override suspend fun getJwtInfo(deviceId: String): JwtInfo? = withContext(Dispatchers.IO) {
        db.query(SimpleSQLiteQuery(
            "SELECT authToken, fetchedTimeInMillis, isAnonymous, syncTime, mappedIdForRefreshing, tokenHistory FROM JwtInfo WHERE mappedDeviceId = ?",
            arrayOf<Any>(deviceId))).use {
            // When no row matches the id, the result is null.
            if (!it.moveToFirst()) return@use null
            // Any non-zero integer in isAnonymous reads as true.
            JwtInfo(deviceId, it.getString(0), it.getLong(1), it.getInt(2) != 0).apply {
                syncTime = it.getLong(3)
                mappedIdForRefreshing = it.getString(4)
                val history = JSONArray(it.getString(5))
                // The elements are appended as strings, in array order.
                for (i in 0 until history.length()) tokenHistory.add(history.optString(i))
            }
        }
    }

    override suspend fun saveJwtInfo(jwtInfo: JwtInfo) = write(jwtInfo)

    override suspend fun updateJwtInfo(jwtInfo: JwtInfo) = write(jwtInfo)

    private suspend fun write(info: JwtInfo) {
        withContext(Dispatchers.IO) {
            db.runInTransaction {
                // isAnonymous is stored as 1 or 0 and tokenHistory as JSON array text, which are
                // the forms getJwtInfo reads back.
                db.openHelper.writableDatabase.execSQL(
                    "INSERT OR REPLACE INTO JwtInfo (mappedDeviceId, authToken, fetchedTimeInMillis, isAnonymous, syncTime, mappedIdForRefreshing, tokenHistory) VALUES (?,?,?,?,?,?,?)",
                    arrayOf<Any>(info.mappedDeviceId, info.authToken, info.fetchedTimeInMillis, if (info.isAnonymous) 1 else 0,
                        info.syncTime, info.mappedIdForRefreshing, JSONArray(info.tokenHistory).toString()))
            }
        }
    }
}
