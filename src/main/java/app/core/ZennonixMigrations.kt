/*
 * Keeps one list of CREATE statements and builds every migration step from it, so a file of any
 * version from 1 to 5 ends with all seven tables. Each statement uses IF NOT EXISTS, so running it
 * where the table is already there changes nothing.
 */
package app.core

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The analytics database's tables and the steps from each older version (1 to 5) to the next. A
 * step creates the tables an older file lacks; those it has are kept with their rows.
 */
internal object ZennonixMigrations {
    /**
     * The steps built below reach exactly this number: step(5) migrates 5 to 6.
     */
    const val VERSION = 6

    /**
     * Adding a table means adding its statement here and its name to tableNames. Every step reruns
     * this whole list.
     */
    val createStatements = listOf(
        "CREATE TABLE IF NOT EXISTS `EngagementStats` (`deviceRowId` INTEGER NOT NULL, `userRowId` INTEGER NOT NULL, `rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sessionStartTime` INTEGER NOT NULL, `statsJson` TEXT, `syncFailedCounter` INTEGER NOT NULL)",
        "CREATE TABLE IF NOT EXISTS `CrashStats` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceRowId` INTEGER NOT NULL, `userRowId` INTEGER NOT NULL, `crashJson` TEXT NOT NULL, `syncStatus` INTEGER NOT NULL, `deliveredTime` INTEGER NOT NULL)",
        "CREATE TABLE IF NOT EXISTS `non_fatal_stats` (`device_uid` INTEGER NOT NULL, `user_uid` INTEGER NOT NULL, `session_id` INTEGER NOT NULL, `sync_count` INTEGER NOT NULL, `sync_error` TEXT NOT NULL, `failure_count` INTEGER NOT NULL, `last_sync_time` INTEGER NOT NULL, PRIMARY KEY(`session_id`))",
        "CREATE TABLE IF NOT EXISTS `AnrStats` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceRowId` INTEGER NOT NULL, `userRowId` INTEGER NOT NULL, `timeStamp` INTEGER NOT NULL, `anrJson` TEXT NOT NULL, `syncStatus` INTEGER NOT NULL, `deliveredTime` INTEGER NOT NULL)",
        "CREATE TABLE IF NOT EXISTS `FeedbackEntity` (`deviceRowId` INTEGER NOT NULL, `userRowId` INTEGER NOT NULL, `rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `feedbackId` INTEGER NOT NULL, `feedInfoJson` TEXT, `guestMam` TEXT, `syncFailedCounter` INTEGER NOT NULL)",
        "CREATE TABLE IF NOT EXISTS `AttachmentEntity` (`feedbackRowId` INTEGER NOT NULL, `rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fileUri` TEXT, `isLogFile` INTEGER NOT NULL, `isDiagnosticsFile` INTEGER NOT NULL, `isImageFile` INTEGER NOT NULL, `syncFailedCounter` INTEGER NOT NULL)",
        "CREATE TABLE IF NOT EXISTS `JwtInfo` (`mappedDeviceId` TEXT NOT NULL, `authToken` TEXT NOT NULL, `fetchedTimeInMillis` INTEGER NOT NULL, `isAnonymous` INTEGER NOT NULL, `syncTime` INTEGER NOT NULL, `mappedIdForRefreshing` TEXT NOT NULL, `tokenHistory` TEXT NOT NULL, PRIMARY KEY(`mappedDeviceId`))",
    )

    /**
     * Names the same seven tables as createStatements, in the same order.
     */
    val tableNames = listOf("EngagementStats", "CrashStats", "non_fatal_stats", "AnrStats", "FeedbackEntity", "AttachmentEntity", "JwtInfo")

    /**
     * Example: step(3) is Migration(3, 4). A version-1 file opened at version 6 runs steps 1 to 5,
     * so the list runs five times; every run after the first finds all the tables and does
     * nothing.
     */
    private fun step(from: Int) = object : Migration(from, from + 1) {
        override fun migrate(database: SupportSQLiteDatabase) {
            createStatements.forEach { database.execSQL(it) }
        }
    }

    /**
     * One function per starting version. Together they form the chain 1→2→3→4→5→6.
     */
    fun migration1(): Migration = step(1)
    fun migration2(): Migration = step(2)
    fun migration3(): Migration = step(3)
    fun migration4(): Migration = step(4)
    fun migration5(): Migration = step(5)
}
