/*
 * Checks that a crash recorded with tracking state 1 is uploaded by the scheduled stats sync. The
 * core is started with WorkManager, and scheduleSync queues work that reaches JobScheduler as a
 * delayed job needing a battery that is not low. The test runs that job itself on SystemJobService
 * and waits for a fatal-exception upload to reach the local server.
 */
package com.zoho.zennonix.core

import android.app.Application
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.os.Bundle
import androidx.work.impl.background.systemjob.SystemJobService
import app.core.ZennonixModule
import app.di.ZennonixCore
import com.zoho.zennonix.CoreStart
import com.zoho.zennonix.CoreStart.waitFor
import com.zoho.zennonix.crash.ZennonixCrashTracker
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
// A class of its own: the sync state the SDK keeps would hold back the crash tests' own sync.
class StatsSyncJobTest {
    /**
     * Port 0 lets the system pick a free port; the server is stopped after each test.
     */
    private val server = StandInServer.start(0)

    @After fun stop() = server.stop()

    @Test fun keptCrashesAreSentByTheStatsSyncJob() {
        CoreStart.withWorkManager(server)
        ZennonixCore.trackingState.setTrackingState(1)
        ZennonixCrashTracker.onStarted()
        runBlocking { ZennonixCore.statsSender.recordCrash(JSONObject().put("crash", "kept-3").put("happendat", 3L), false, false, true) }

        ZennonixModule.scheduleSync()
        // After its 20 minutes, the system starts the job on the manifest's job service.
        val jobs = ZennonixCore.context.getSystemService(JobScheduler::class.java)!!
        // 19 * 60 * 1000 is 1,140,000 ms, just under the 20-minute delay, so the check matches the
        // delayed sync job with its battery constraint.
        waitFor { jobs.allPendingJobs.any { it.minLatencyMillis > 19 * 60 * 1000L && it.isRequireBatteryNotLow } }
        // The newest pending job is taken as the sync job and must belong to SystemJobService.
        val job = jobs.allPendingJobs.last()
        assertEquals(SystemJobService::class.java.name, job.service.className)
        // The delay is never waited out: the service is created directly, and onStartJob gets
        // parameters carrying the job's id and extras.
        Robolectric.buildService(SystemJobService::class.java).create().get()
            .onStartJob(JobParameters(null, null, job.id, job.extras, Bundle(), null, 0, false, false, false, null, null, null))

        waitFor { server.uploads().any { "/api/v1/exceptions/fatal" in it } }
    }
}
