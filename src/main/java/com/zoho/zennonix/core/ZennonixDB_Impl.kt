/*
 * Implements the Room database by hand. createOpenHelper wraps a RoomOpenHelper delegate that
 * creates, drops, validates and opens the tables listed in ZennonixMigrations. That table list
 * also drives invalidation tracking and clearAllTables, so the create statements and tableNames
 * must stay in step. The DAO getters hand out instances built once per database object.
 */
package com.zoho.zennonix.core

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.core.ZennonixMigrations
import app.exceptions.AnrStatsDao
import app.exceptions.AnrStatsDaoImpl
import app.exceptions.CrashStatsDao
import app.exceptions.CrashStatsDaoImpl
import app.exceptions.NonFatalDao
import app.exceptions.NonFatalDaoImpl
import app.feedback.AttachmentDaoImpl
import app.feedback.FeedbackDao
import app.feedback.FeedbackDaoImpl
import app.feedback.FeedbackEntityDao
import app.jwt.JwtInfoStore
import app.jwt.JwtInfoStoreImpl
import app.stats.db.EngagementStatsDao
import app.stats.db.EngagementStatsDaoImpl
import log.LogDao

/** The Room database class that Room.databaseBuilder looks up for ZennonixDB; one DAO of each kind. */
internal class ZennonixDB_Impl : ZennonixDB() {
    /**
     * Lazy delegates build each DAO on its first getter call, then return that same instance.
     */
    private val nonFatalDao by lazy { NonFatalDaoImpl(this) }
    private val crashDao by lazy { CrashStatsDaoImpl(this) }
    private val attachmentDao by lazy { AttachmentDaoImpl(this) }
    private val feedbackDao by lazy { FeedbackDaoImpl(this) }
    private val engagementDao by lazy { EngagementStatsDaoImpl(this) }
    private val anrDao by lazy { AnrStatsDaoImpl(this) }
    private val jwtDao by lazy { JwtInfoStoreImpl(this) }
    /**
     * Built with the database and not lazily; the object overrides no members.
     */
    private val logDao = object : LogDao {}

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // The schema version comes from ZennonixMigrations.VERSION. IDENTITY_HASH serves as both
        // the identity and the legacy hash and must match the value stored in room_master_table
        // for an existing file to open.
        val callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(ZennonixMigrations.VERSION) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                ZennonixMigrations.createStatements.forEach { db.execSQL(it) }
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // INSERT OR REPLACE on a fixed id keeps a single row, so reopening only rewrites
                // the hash.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                // IF EXISTS lets a partly created schema drop without error. The callbacks are
                // told of the destructive migration after the tables are gone.
                ZennonixMigrations.tableNames.forEach { db.execSQL("DROP TABLE IF EXISTS `$it`") }
                mCallbacks?.forEach { it.onDestructiveMigration(db) }
            }

            override fun onCreate(db: SupportSQLiteDatabase) {
                mCallbacks?.forEach { it.onCreate(db) }
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                // The open database is stored before the invalidation tracker and the callbacks
                // run, so both see it.
                mDatabase = db
                internalInitInvalidationTracker(db)
                mCallbacks?.forEach { it.onOpen(db) }
            }

            override fun onPreMigrate(db: SupportSQLiteDatabase) {}

            override fun onPostMigrate(db: SupportSQLiteDatabase) {}

            override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
                // TableInfo.read returns no columns for a table that does not exist, so an empty
                // column set means a missing table. With tables a and b where b is absent, the
                // result is invalid with "table b is missing". Only the first missing table is
                // named, and columns are not compared.
                val missing = ZennonixMigrations.tableNames.firstOrNull { TableInfo.read(db, it).columns.isEmpty() }
                return RoomOpenHelper.ValidationResult(missing == null, missing?.let { "table $it is missing" })
            }
        }, IDENTITY_HASH, IDENTITY_HASH)
        // The helper opens the file named in the configuration, through the configuration's
        // factory, with the RoomOpenHelper as its callback.
        val sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
            .name(config.name)
            .callback(callback)
            .build()
        return config.sqliteOpenHelperFactory.create(sqliteConfig)
    }

    /**
     * There are no shadow tables or views, hence the empty maps; every table in tableNames is
     * observed.
     */
    override fun createInvalidationTracker() =
        InvalidationTracker(this, HashMap(), HashMap(), *ZennonixMigrations.tableNames.toTypedArray())

    override fun clearAllTables() {
        // Refuses to run on the main thread.
        assertNotMainThread()
        val db = openHelper.writableDatabase
        try {
            // Inside one transaction every table is emptied or none is; endTransaction in finally
            // rolls back if a DELETE throws.
            beginTransaction()
            ZennonixMigrations.tableNames.forEach { db.execSQL("DELETE FROM `$it`") }
            setTransactionSuccessful()
        } finally {
            endTransaction()
        }
    }

    override fun getSyncDao(): NonFatalDao = nonFatalDao
    /**
     * getStatsDao and getCrashDao return the same instance.
     */
    override fun getStatsDao(): CrashStatsDao = crashDao
    override fun getEventDao(): FeedbackDao = attachmentDao
    override fun getUserDao(): FeedbackEntityDao = feedbackDao
    override fun getCrashDao(): CrashStatsDao = crashDao
    override fun getLogDao(): LogDao = logDao
    override fun getNetworkDao(): EngagementStatsDao = engagementDao
    override fun getSessionDao(): AnrStatsDao = anrDao
    override fun getSettingsDao(): JwtInfoStore = jwtDao

    /**
     * The same constant is written into room_master_table and handed to RoomOpenHelper.
     */
    private companion object {
        const val IDENTITY_HASH = "5c0f6e2f0b7d4a4f9a8e3d21c7b6a901"
    }
}
