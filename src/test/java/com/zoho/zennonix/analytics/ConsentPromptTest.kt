/*
 * Drives the analytics consent dialog on a themed AppCompatActivity and checks the tracking state
 * each button leaves in TrackingPrefs. Negative gives usage and crash tracking without PII,
 * positive gives it with PII, and neutral turns tracking off. A prompt requested with true is not
 * shown again once answered, but comes back while it is still unanswered. The helper answer clicks
 * a button and clears the record of shown dialogs.
 */
package com.zoho.zennonix.analytics

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog as AppCompatDialog
import androidx.appcompat.app.AppCompatActivity
import app.di.ZennonixCore
import com.zoho.mail.streams.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import zennonix.TrackingPrefs
import zennonix.TrackingState

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
// With the other SDK tests that only use the core's services, apart from ShakeFeedbackTest, whose
// activities the core must follow (the SDK's objects keep the first application started).
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ConsentPromptTest {
    /**
     * The theme is set on the activity before setup runs onCreate, so the AppCompat activity and
     * its dialogs are built with it.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
        it.get().setTheme(R.style.AppTheme)
    }.setup().get()

    /**
     * Clicks the given button on the newest dialog, then idles the main looper so work the click
     * posted runs. It then resets ShadowDialog, so the next getLatestDialog sees only a dialog
     * shown after this.
     */
    private fun answer(button: Int) {
        (ShadowDialog.getLatestDialog() as AppCompatDialog).getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.reset()
    }

    @Test fun eachAnswerSetsItsTrackingStateAndARememberedPromptIsAskedOnce() {
        ZennonixCore.initialize(RuntimeEnvironment.getApplication())

        Analytics.requestConsent(activity, true)
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(TrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII, TrackingPrefs.getTrackingState())
        Analytics.requestConsent(activity, true)
        // answer cleared the dialog record, so null shows the answered prompt was not shown again.
        assertNull(ShadowDialog.getLatestDialog())

        // showConsentDialog shows the dialog even after an answer; otherwise answer would find no
        // dialog to click.
        Analytics.showConsentDialog(activity)
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals(TrackingState.USAGE_AND_CRASH_TRACKING_WITH_PII, TrackingPrefs.getTrackingState())
        Analytics.showConsentDialog(activity)
        answer(DialogInterface.BUTTON_NEUTRAL)
        assertEquals(TrackingState.NO_TRACKING, TrackingPrefs.getTrackingState())
    }

    @Test fun aRememberedPromptLeftUnansweredIsAskedAgain() {
        ZennonixCore.initialize(RuntimeEnvironment.getApplication())
        // The SDK keeps the first application's preferences, so an answer from another test stays.
        Analytics.sharedPreferences.edit().remove("dontShowConsentAgain").commit()

        Analytics.requestConsent(activity, true)
        // Clearing the record without clicking leaves the prompt unanswered, and the second
        // request must show it again.
        ShadowDialog.reset()
        Analytics.requestConsent(activity, true)
        assertNotNull(ShadowDialog.getLatestDialog())
    }
}
