package com.zoho.zennonix

import android.app.Application
import androidx.startup.InitializationProvider
import app.di.ZennonixCore
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import standin.server.StandInServer
import startup.AppDriver

/** The analytics core started against the stand-in server, with WorkManager for its queued work. */
object CoreStart {
    fun withWorkManager(server: StandInServer): Application {
        System.setProperty("standin.url", server.baseUrl())
        // The manifest's startup provider starts WorkManager, as Android would before the app.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.zoho.mail.streams.androidx-startup")
        ZennonixCore.initialize(RuntimeEnvironment.getApplication())
        // The SDK's services keep the application they were first started with.
        return ZennonixCore.context as Application
    }

    fun waitFor(condition: () -> Boolean) = assertTrue(AppDriver.waitFor({ condition() }, 10000))
}
