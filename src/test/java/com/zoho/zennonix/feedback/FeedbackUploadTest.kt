package com.zoho.zennonix.feedback

import android.app.Application
import android.net.Uri
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.server.StandInServer
import app.di.ZennonixCore

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
// A sandbox apart from the other SDK tests (the SDK's objects keep the first application started).
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FeedbackUploadTest {
    private val server = StandInServer.start(0)

    @After fun stop() = server.stop()

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10000
        while (!condition() && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertTrue(condition())
    }

    @Test fun feedbackIsQueuedThenSentWithItsAttachmentByTheForegroundService() {
        System.setProperty("standin.url", server.baseUrl())
        ZennonixCore.initialize(RuntimeEnvironment.getApplication())
        // The SDK's services keep the application they were first started with.
        val app = ZennonixCore.context as Application
        val screenshot = File(app.cacheDir, "shot.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }

        ZennonixFeedback.sendFeedback("The list does not refresh", null, null, "0", "MainActivity", "0", "1",
            false, false, arrayListOf(Uri.fromFile(screenshot).toString()))
        waitFor { shadowOf(app).peekNextStartedService() != null }
        assertTrue(ZennonixFeedback.feedbackRowId > 0)
        val service = shadowOf(app).nextStartedService
        assertEquals(SendFeedbackForegroundService::class.java.name, service.component?.className)
        Robolectric.buildService(SendFeedbackForegroundService::class.java, service).create().startCommand(0, 1)

        waitFor { server.uploads().any { "/api/v1/feedback/" in it && "/attachments" in it } }
        assertEquals(1, server.uploads().count { it.startsWith("POST /api/v1/feedback (") })
    }
}
