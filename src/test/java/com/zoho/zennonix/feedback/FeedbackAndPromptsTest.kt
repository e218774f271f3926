/*
 * Robolectric tests that drive the feedback SDK and its prompts end to end against a
 * StandInServer. Queued feedback must reach the server through WorkManager rather than a started
 * service, once meetWorkConstraints has faked a validated network and a charged battery. The
 * session test checks that the module's session number follows the counter. The rating and update
 * tests seed saved criteria or server settings, drive an activity, and read the dialog fragment
 * that appears on it. One test starts the real application and walks from the main screen through
 * settings to the feedback form.
 */
package com.zoho.zennonix.feedback

import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.core.DeviceInfo
import app.core.ZennonixModule
import com.zoho.zennonix.CoreStart
import com.zoho.zennonix.CoreStart.waitFor
import app.rateus.RatingsActivityListener
import com.zoho.mail.streams.R
import com.zoho.mail.streams.StreamsApplication
import com.zoho.mail.streams.activity.SettingsActivity
import com.zoho.mail.streams.main.MainActivity
import com.zoho.zennonix.feedback.ui.ZennonixFeedbackActivity
import com.zoho.zennonix.appupdates.UpdateDialogFragment
import com.zoho.zennonix.appupdates.ZennonixAppUpdates
import com.zoho.zennonix.rateus.RateUsDialog
import com.zoho.zennonix.rateus.ZennonixInAppRatings
import java.lang.ref.WeakReference
import kotlinx.coroutines.runBlocking
import zennonix.TrackingPrefs
import zennonix.listeners.ActivityEvent
import zennonix.listeners.LifeCycleDispatcher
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
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.server.StandInServer
import app.di.ZennonixCore
import startup.AppDriver

/**
 * Every test builds its activities with the app theme set before setup, because AppCompat widgets
 * and dialogs need an AppCompat theme.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
// A sandbox apart from ShakeFeedbackTest, whose activities the core must follow (the SDK's objects
// keep the first application started).
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FeedbackAndPromptsTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets a fresh server on a free
     * port, and stop() closes it afterwards.
     */
    private val server = StandInServer.start(0)

    @After fun stop() = server.stop()

    @Test fun feedbackIsQueuedThenSentWithItsAttachmentByWorkManager() {
        val app = CoreStart.withWorkManager(server)
        meetWorkConstraints(app)
        // Three bytes are enough: the test only checks that an attachment upload reaches the
        // server, not what it contains.
        val screenshot = File(app.cacheDir, "shot.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }

        ZennonixFeedback.sendFeedback("The list does not refresh", null, null, "0", "MainActivity", "0", "1",
            false, false, arrayListOf(Uri.fromFile(screenshot).toString()))

        // Polls until an upload path names both the feedback API and its attachments, so the
        // screenshot was sent after the feedback itself.
        waitFor { server.uploads().any { "/api/v1/feedback/" in it && "/attachments" in it } }
        assertTrue(ZennonixFeedback.feedbackRowId > 0)
        // No started service is expected, so the send must have gone through WorkManager.
        assertEquals(null, shadowOf(app).peekNextStartedService())
        // Exactly one feedback POST is allowed; a repeated send of the same feedback would fail
        // here.
        assertEquals(1, server.uploads().count { it.startsWith("POST /api/v1/feedback (") })
    }

    /** The feedback work's constraints: a validated network and a battery that is not low. */
    private fun meetWorkConstraints(app: Application) {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        // A level of 80 on a scale of 100 is 80 percent, far from low, which meets the battery
        // part of the work's constraints.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100))
    }

    @Test fun aSessionStartedByAResumeIsNumberedByTheSessionCount() {
        val app = CoreStart.withWorkManager(server)
        meetWorkConstraints(app)
        // The counter is started before the dispatcher is registered, so a count already exists
        // for the session number to follow.
        ZennonixCore.sessionCounter.start()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(R.style.AppTheme)
        }.setup().get()

        // The callbacks are registered with an activity that is already set up; the assertion then
        // needs ZennonixModule.sessionCount to equal sessionCounter.count.
        LifeCycleDispatcher(app, ZennonixCore.engagementManager, ZennonixCore.configManager, ZennonixCore.syncManager)
            .registerCallbacks(activity)

        assertEquals(ZennonixCore.sessionCounter.count, ZennonixModule.sessionCount)
    }

    // The program's start, in a sandbox of its own (the other graphics mode): the SDK's objects keep its application.
    @Test @Config(application = StreamsApplication::class) @GraphicsMode(GraphicsMode.Mode.LEGACY)
    fun feedbackWrittenFromSettingsReachesTheServer() {
        // The app starts signed in, so the main screen opens without a sign-in flow.
        val main = AppDriver.launch(MainActivity::class.java, AppDriver.startSignedIn())
        meetWorkConstraints(main.application)
        main.findViewById<View>(R.id.optionMenu).performClick()
        // Each screen is launched from the intent the previous click started, the way the user
        // would reach it.
        val settings = AppDriver.launch(SettingsActivity::class.java, AppDriver.nextStarted(SettingsActivity::class.java, 5000))
        settings.findViewById<View>(R.id.nav_feedback).performClick()
        val form = AppDriver.launch(ZennonixFeedbackActivity::class.java, AppDriver.nextStarted(ZennonixFeedbackActivity::class.java, 5000))

        form.findViewById<EditText>(R.id.feedbackMessage).setText("Posts in Design Review load slowly")
        form.findViewById<View>(R.id.action_submit).performClick()

        // Polls the server's received feedbacks for the typed text, then expects the form to have
        // finished after the submit.
        waitFor { AppDriver.server().feedbacks().any { "Posts in Design Review load slowly" in it } }
        assertTrue(form.isFinishing)
    }

    @Test fun metRatingCriteriaShowTheRateUsPromptOnce() {
        ZennonixCore.initialize(RuntimeEnvironment.getApplication())
        val app = ZennonixCore.context as Application
        // Installed from the store, whose page opens.
        val packages = shadowOf(app.packageManager)
        packages.setInstallSourceInfo(app.packageName, "com.android.vending", "com.android.vending")
        packages.addResolveInfoForIntent(Intent(Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=${app.packageName}")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.android.vending"; name = "Store" } })
        // Criteria the server sent in an earlier run: two visits of the screen.
        DeviceInfo.getEncryptedPreferences(app, "inAppRatingsSettings").edit().putString("lastNetworkResponse",
            """{"criteria":{"hitbased":[{"criteriaid":7,"anchorpoint":{},"screenconf":[{"weightage":2,""" +
                """"screens":[{"name":"androidx.appcompat.app.AppCompatActivity"}]}]}]}}""").commit()
        // The popup theme is set before the criteria are started, so a dialog shown later can use
        // it.
        TrackingPrefs.setPopupTheme(R.style.ZennonixPopupTheme)
        ZennonixInAppRatings.onStarted()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(R.style.AppTheme)
        }.setup().get()
        // The dispatcher's activity reference points at this activity, and the prompt is expected
        // among this activity's fragments.
        ZennonixCore.lifeCycleDispatcher.activityRef = WeakReference(activity)

        // Three starts are sent against a weightage of 2, and the main looper is idled after each
        // so posted work runs. The criteria are met by the second start, and the third must not
        // add another prompt, so exactly one RateUsDialog is expected.
        repeat(3) {
            RatingsActivityListener().onActivityEvent(ActivityEvent.ON_START, activity)
            shadowOf(Looper.getMainLooper()).idle()
        }

        val prompts = activity.supportFragmentManager.fragments.filterIsInstance<RateUsDialog>()
        assertEquals(1, prompts.size)
        val dialog = prompts.single().dialog as AlertDialog
        assertEquals(app.getString(R.string.rateus_title),
            dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text.toString())
    }

    @Test fun anUpdateTheServerOffersIsPromptedAndItsButtonOnAPlayInstallLeadsToTheStore() {
        // The property is set before initialize, so the core's requests go to this test's server.
        System.setProperty("standin.url", server.baseUrl())
        ZennonixCore.initialize(RuntimeEnvironment.getApplication())
        val app = ZennonixCore.context as Application
        // A store install source is needed for the update button to lead to the store.
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, "com.android.vending", "com.android.vending")
        server.putModuleSettings("appupdate",
            """{"hasupdate":true,"updateid":"u-2","title":"A new version is out","description":"Faster sync","option":"2"}""")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(R.style.AppTheme)
        }.setup().get()

        // The check is called before the module settings are fetched. The prompt can therefore
        // only appear once the fetched update arrives and the main looper runs.
        ZennonixAppUpdates.checkAndShowVersionAlert(activity)
        runBlocking { ZennonixCore.configManager.fetchModuleUpdates() }
        shadowOf(Looper.getMainLooper()).idle()

        val prompt = activity.supportFragmentManager.fragments.filterIsInstance<UpdateDialogFragment>().single()
        assertEquals("A new version is out",
            prompt.dialog!!.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text.toString())
        (prompt.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // No Play services here: Play's library answers that they are missing, and the store page opens.
        assertEquals("market://details?id=${app.packageName}", shadowOf(activity).nextStartedActivity.dataString)
    }
}
