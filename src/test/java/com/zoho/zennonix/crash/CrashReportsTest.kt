package com.zoho.zennonix.crash

import android.app.ActivityManager
import android.app.Application
import android.app.ApplicationExitInfo
import androidx.sqlite.db.SimpleSQLiteQuery
import app.di.ZennonixCore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowActivityManager.ApplicationExitInfoBuilder
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
// A sandbox apart from ShakeFeedbackTest, whose activities the core must follow (the SDK's objects
// keep the first application started).
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CrashReportsTest {
    private lateinit var server: StandInServer
    private val app = RuntimeEnvironment.getApplication()

    @Before fun start() {
        server = StandInServer.start(0)
        System.setProperty("standin.url", server.baseUrl())
    }

    @After fun stop() = server.stop()

    // The SDK's objects outlive each test here, and with them the time of the last sync, which
    // would hold back the next test's sync for 15 seconds.
    @After fun forgetLastSync() {
        ZennonixCore.sharedPreferences.edit().remove("lastExceptionsSyncedTime").commit()
    }

    /** The crash module's start: it joins the crash handler and looks for an ANR of the last run. */
    private fun startCrashTracker() {
        ZennonixCore.initialize(app)
        ZennonixCore.trackingState.setTrackingState(1)
        ZennonixCrashTracker.onStarted()
    }

    private fun uploads(kind: String) = server.uploads().count { "/api/v1/exceptions/$kind" in it }

    /** A server address that nothing answers on, as for a device that is offline. */
    private fun offline() = StandInServer.start(0).run { baseUrl().also { stop() } }

    /** A non-fatal kept from an earlier run, for device row 1 and [user], under sync_count 1. */
    private fun keepNonFatal(user: Int, session: Long, failures: Int) = runBlocking(Dispatchers.IO) {
        ZennonixCore.database.getInstance().openHelper.writableDatabase.execSQL(
            "INSERT INTO non_fatal_stats VALUES (1, ?, ?, 1, ?, ?, ?)",
            arrayOf(user, session, JSONObject().put("nonfatal", "kept-nf").put("happendat", 5L).toString(), failures, System.currentTimeMillis()))
    }

    /** syncStatus of each stored crash whose report holds [text]. */
    private fun crashRows(text: String): List<Int> = runBlocking(Dispatchers.IO) {
        ZennonixCore.database.getInstance().query(SimpleSQLiteQuery(
            "SELECT syncStatus FROM CrashStats WHERE crashJson LIKE ?", arrayOf("%$text%"))).use {
            List(it.count) { _ -> it.moveToNext(); it.getInt(0) }
        }
    }

    @Test fun anUncaughtExceptionIsStoredSentAndMarkedSent() {
        startCrashTracker()
        ZennonixCore.exceptionHandler.uncaughtException(Thread.currentThread(), IllegalStateException("boom-1"))

        assertTrue(uploads("fatal") >= 1)
        assertTrue(crashRows("boom-1").let { it.isNotEmpty() && it.all { status -> status == 1 } })
    }

    @Test fun keptCrashesGoInOneBatchAndAreMarkedSent() = runBlocking {
        startCrashTracker()
        val sender = ZennonixCore.statsSender
        // A retry that is not timed is only stored.
        sender.recordCrash(JSONObject().put("crash", "kept-1").put("happendat", 1L), false, false, true)
        sender.recordCrash(JSONObject().put("crash", "kept-2").put("happendat", 2L), false, false, true)
        assertEquals(listOf(0), crashRows("kept-1"))
        assertTrue(sender.isExceptionDataAvailable())
        val before = uploads("fatal")

        sender.syncCrash()

        assertEquals(before + 1, uploads("fatal"))
        assertEquals(listOf(1), crashRows("kept-1"))
        assertEquals(listOf(1), crashRows("kept-2"))
    }

    @Test fun anAnrTheSystemRecordedIsSentAtTheNextStart() {
        ZennonixCore.initialize(app)
        shadowOf(ZennonixCore.context.getSystemService(ActivityManager::class.java)).addApplicationExitInfo(
            ApplicationExitInfoBuilder.newBuilder().setProcessName(app.packageName)
                .setReason(ApplicationExitInfo.REASON_ANR).setTimestamp(1000L)
                .setDescription("Input dispatching timed out").build())
        startCrashTracker()

        val deadline = System.currentTimeMillis() + 10000
        while (uploads("anr") == 0 && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertTrue(uploads("anr") >= 1)
    }

    @Test fun aCrashWhoseSendFailsIsKeptForTheNextSync() = runBlocking {
        startCrashTracker()
        System.setProperty("standin.url", offline())

        ZennonixCore.statsSender.recordCrash(JSONObject().put("crash", "unsent-1").put("happendat", 4L), false, false, false)

        assertEquals(listOf(0), crashRows("unsent-1"))
    }

    @Test fun nonFatalsOfTwoUsersUnderTheSameSyncCountAreBothSent() = runBlocking {
        startCrashTracker()
        keepNonFatal(-1, 1L, 0)
        keepNonFatal(7, 2L, 0)

        ZennonixCore.statsSender.syncNonFatal()

        assertEquals(2, uploads("nonfatal"))
    }

    @Test fun nonFatalsOfOneUserLeftAtSyncCountZeroAreSentAndCleared() = runBlocking {
        startCrashTracker()
        keepNonFatal(-1, 5L, 0)
        keepNonFatal(-1, 6L, 0)
        runBlocking(Dispatchers.IO) {
            ZennonixCore.database.getInstance().openHelper.writableDatabase.execSQL(
                "UPDATE non_fatal_stats SET sync_count = 0 WHERE session_id IN (5, 6)")
        }

        ZennonixCore.statsSender.syncNonFatal()

        assertEquals(1, uploads("nonfatal"))
        assertEquals(0, runBlocking(Dispatchers.IO) {
            ZennonixCore.database.getInstance().query(SimpleSQLiteQuery(
                "SELECT session_id FROM non_fatal_stats WHERE session_id IN (5, 6)")).use { it.count }
        })
    }

    @Test fun aFailedNonFatalSendCountsOnceForEachUsersRow() = runBlocking {
        startCrashTracker()
        // Both failed twice before; this failure brings each to the limit of 3, so a later sync
        // drops them.
        keepNonFatal(-1, 3L, 2)
        keepNonFatal(7, 4L, 2)
        System.setProperty("standin.url", offline())

        ZennonixCore.statsSender.syncNonFatal()

        assertEquals(listOf(3, 3), runBlocking(Dispatchers.IO) {
            ZennonixCore.database.getInstance().query(SimpleSQLiteQuery(
                "SELECT failure_count FROM non_fatal_stats WHERE session_id IN (3, 4) ORDER BY session_id")).use {
                List(it.count) { _ -> it.moveToNext(); it.getInt(0) }
            }
        })
    }
}
