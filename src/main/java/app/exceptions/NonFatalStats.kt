package app.exceptions

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * session_id is the primary key, so each session holds at most one row. It serves as the paging
 * cursor and as the id targeted by deletes and failure updates.
 */
@Entity(tableName = "non_fatal_stats")
internal data class NonFatalStats(
    @ColumnInfo(name = "device_uid")
    val deviceRowId: Int,
    @ColumnInfo(name = "user_uid")
    val userRowId: Int,
    @PrimaryKey
    @ColumnInfo("session_id")
    val sessionId: Long
) {
    @ColumnInfo(name = "sync_count")
    var syncCount :Int = 0
    @ColumnInfo(name = "sync_error")
    var lastError :String = ""
    @ColumnInfo(name = "failure_count")
    var failureCount = 0
    @ColumnInfo(name = "last_sync_time")
    var lastSyncTime :Long = 0L
}
