/*
 * Reads user and device identifiers from a legacy SQLite database named crazy_db, and can delete
 * that database. The database is opened read-only once, on first access through the lazy delegate,
 * and each query runs on Dispatchers.IO. getUserIdAndTrackingState reads the current uinfo row, or
 * falls back to shared preferences, and turns its flags into a code through computeTrackingState.
 * getCurrentUuidVsDeviceIdPair reads the newest dinfo row. delete closes the shared connection and
 * removes the file, so it belongs after the reads.
 */
package app.migration

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.core.DbKeyProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ZennonixMigrationImpl(
    private val context: Context,
    private val dbKey: DbKeyProvider
) : ZennonixMigration {
    /**
     * Any failure to open, such as a missing file, yields null instead of an exception, and each
     * method treats null as no legacy data.
     */
    private val databaseLazy = lazy {
        try {
            SQLiteDatabase.openDatabase(
                context.getDatabasePath("crazy_db").absolutePath,
                null,
                SQLiteDatabase.OPEN_READONLY
            )
        } catch (e: Exception) {
            null
        }
    }
    /**
     * The first read opens the database and caches the result, null included, so a failed open is
     * not retried.
     */
    private val database by databaseLazy

    @SuppressLint("Range")
    override suspend fun getUserIdAndTrackingState(): Triple<String?, String?, Int>? =
        withContext(
            kotlinx.coroutines.Dispatchers.IO
        ) {
            if (database == null) {
                null
            } else {
                var cursor: Cursor? =
                    null
                // Unlike getCurrentUuidVsDeviceIdPair, this try has no catch, so a query error or
                // a missing column is thrown to the caller.
                try {
                    cursor = database?.rawQuery(
                        "select * from uinfo where iscurrent = 1 limit 1",
                        null
                    )
                    cursor?.let {
                        if (it.moveToFirst()) {
                            val email =
                                it.getString(it.getColumnIndexOrThrow("emailid"))
                            val jpId =
                                it.getString(it.getColumnIndexOrThrow("jp_id"))
                            // A current row with a missing or empty id gives null, not the
                            // preferences fallback.
                            if (jpId == null || email == null || email.isEmpty() || jpId.isEmpty()) {
                                return@withContext null
                            }
                            // toBoolean is true only for "true" in any letter case, so "1" reads
                            // as false.
                            val isAnonymous = it.getString(it.getColumnIndexOrThrow("anonymous"))
                                .toBoolean()
                            return@withContext Triple<String?, String?, Int>(
                                email,
                                jpId,
                                computeTrackingState(
                                    it.getString(it.getColumnIndexOrThrow("donttrack")).toBoolean(),
                                    it.getString(it.getColumnIndexOrThrow("should_send_crash"))
                                        .toBoolean(),
                                    isAnonymous
                                )
                            )
                        }
                    }
                    // No current user row: fall back to the stored handset settings.
                    val sharedPreferences: SharedPreferences =
                        context.getSharedPreferences("JProxyHandsetId", 0)
                    // Reached when the query returns no current row. Example: with neither
                    // preference stored, both default to true, giving computeTrackingState(false,
                    // true, true) = 4.
                    return@withContext Triple<String?, String?, Int>(
                        null,
                        null,
                        computeTrackingState(
                            !sharedPreferences.getBoolean("is_enabled", true),
                            sharedPreferences.getBoolean("default_send_crash_alone", true),
                            true
                        )
                    )
                } finally {
                    // Closes the cursor on every exit, including the early returns from
                    // withContext.
                    cursor?.let { cursor2: Cursor? ->
                        cursor2!!.close()
                        null
                    }
                }
            }
        }

    @SuppressLint("Range")
    override suspend fun getCurrentUuidVsDeviceIdPair(): Pair<String, String>? =
        withContext(Dispatchers.IO) {
            var cursor: Cursor? = null
            try {
                if (database == null) {
                    return@withContext null
                }
                cursor = database!!.rawQuery(
                    "select * from dinfo order by _id desc limit 1",
                    null
                )
                if (cursor != null) {
                    if (!cursor!!.moveToFirst()) {
                        return@withContext null
                    }
                    val udid = cursor!!.getString(cursor!!.getColumnIndexOrThrow("udid"))
                    val jpId = cursor!!.getString(cursor!!.getColumnIndexOrThrow("jp_id"))
                    // The pair is (udid, jp_id); a null or empty value in either column gives
                    // null.
                    if (udid == null || jpId == null || udid.isEmpty() || jpId.isEmpty()) {
                        return@withContext null
                    }
                    Pair(udid, jpId)
                } else {
                    null
                }
            } catch (e: Exception) {
                null
            } finally {
                cursor?.close()
            }
        }

    /**
     * Reading database here triggers the lazy open if no earlier call did, and a database that
     * cannot be opened is not deleted.
     */
    override suspend fun delete() {
        if (database == null) {
            return
        }
        withContext(
            Dispatchers.IO
        ) {
            // Closes the connection before deleting the database file.
            database?.close()
            context.deleteDatabase("crazy_db")
        }
    }

    // Maps the legacy tracking flags to a tracking state code; -1 when both usage and crash tracking are off.
    private fun computeTrackingState(
        dontTrackUsage: Boolean,
        crashTracking: Boolean,
        isAnonymous: Boolean
    ): Int {
        if (dontTrackUsage && !crashTracking) {
            return -1
        }
        // Usage tracked with crash on gives 1, with crash off gives 2, and usage not tracked with
        // crash on gives 3; anonymous adds 3, so (false, false, true) gives 5.
        return if (dontTrackUsage) {
            if (isAnonymous) 6 else 3
        } else {
            if (!crashTracking) {
                if (isAnonymous) 5 else 2
            } else {
                if (isAnonymous) 4 else 1
            }
        }
    }
}
