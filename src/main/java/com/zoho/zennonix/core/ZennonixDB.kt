/*
 * Declares the DAO accessors of the library's Room database. Accessor names do not match their
 * return types, and getStatsDao and getCrashDao both return CrashStatsDao, so callers should pick
 * an accessor by its type.
 */
package com.zoho.zennonix.core

import androidx.room.RoomDatabase

import app.exceptions.AnrStatsDao
import app.feedback.FeedbackDao
import app.exceptions.NonFatalDao
import app.feedback.FeedbackEntityDao
import app.jwt.JwtInfoStore
import app.exceptions.CrashStatsDao
import log.LogDao
import app.stats.db.EngagementStatsDao

internal abstract class ZennonixDB : RoomDatabase() {
    abstract fun getSyncDao(): NonFatalDao
    abstract fun getStatsDao(): CrashStatsDao
    abstract fun getEventDao(): FeedbackDao
    abstract fun getUserDao(): FeedbackEntityDao
    abstract fun getCrashDao(): CrashStatsDao
    abstract fun getLogDao(): LogDao
    abstract fun getNetworkDao(): EngagementStatsDao
    abstract fun getSessionDao(): AnrStatsDao
    abstract fun getSettingsDao(): JwtInfoStore
}
