package com.zoho.zennonix.analytics

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import androidx.appcompat.app.AlertDialog
import app.core.ConsentStrings
import app.core.LocaleContextWrapper
import app.stats.db.AnalyticsItem
import app.stats.db.EngagementManager
import zennonix.TrackingPrefs
import zennonix.TrackingState
import com.google.android.material.dialog.MaterialAlertDialogBuilder

object Analytics {

    /**
     * Every public member below delegates to this module.
     */
    private var module: AnalyticsModule = AnalyticsModuleImpl

    fun trackEngagement(engagement: AnalyticsItem) = module.trackEngagement(engagement)

    /**
     * Publicly readable but only settable inside Analytics; AnalyticsModuleImpl reads these to
     * decide which listeners to expose.
     */
    var usageTrackingEnabled = true
        private set
    var crashTrackingEnabled = true
        private set
    var networkTrackingEnabled = true
        private set

    val sharedPreferences: SharedPreferences
        get() = module.sharedPreferences

    val context: Context
        get() = module.context

    val engagementManager: EngagementManager
        get() = module.engagementManager

    // Function to show the consent dialog
    fun requestConsent(activity: Activity, rememberChoice: Boolean) {
        // Uses the default of no callback, so the caller is not told which button was chosen.
        showConsentDialog(activity, rememberChoice)
    }

    /**
     * Shows a dialog to inform the user that their consent is needed.
     * - When the user agrees, their data is sent with personal details.
     * - When the user declines, their data is sent without personal details.
     * - If they press neutral, the app does not share any data.
     *
     * @param rememberChoice If true, the dialog will not show again.
     * @param onConsent Optional callback triggered after user interaction.
     */
    fun showConsentDialog(activity: Activity, rememberChoice: Boolean = false, onConsent: (() -> Unit)? = null) {

        // When the choice is remembered, the callback still runs, so callers get onConsent whether
        // or not the dialog appears.
        if (rememberChoice && sharedPreferences.getBoolean("dontShowConsentAgain", false)) {
            onConsent?.invoke()
            return
        }

        // The wrapped context is used only to resolve localized strings; the builders still
        // receive the activity.
        val context = LocaleContextWrapper.wrap(activity)

        // Falls back to the AppCompat builder when Material components are not available
        val dialogBuilder = try {
            // NoClassDefFoundError is thrown here when the Material library is absent at runtime.
            MaterialAlertDialogBuilder(activity, module.appIdentifier)
        } catch (e : NoClassDefFoundError){
            AlertDialog.Builder(activity, module.appIdentifier)
        }

        dialogBuilder.apply {
            setTitle(context.resources.getString(ConsentStrings.title))
            setMessage(context.resources.getString(ConsentStrings.message))

            setPositiveButton(context.resources.getString(ConsentStrings.positiveButton)) { dialog, which ->
                onPiiConsentClicked(onConsent, dialog, which)
                if (rememberChoice) sharedPreferences.edit().putBoolean("dontShowConsentAgain", true).apply()
            }

            setNegativeButton(context.resources.getString(ConsentStrings.negativeButton)) { dialog, which ->
                onNonPiiConsentClicked(onConsent, dialog, which)
                if (rememberChoice) sharedPreferences.edit().putBoolean("dontShowConsentAgain", true).apply()
            }

            setNeutralButton(context.resources.getString(ConsentStrings.neutralButton)) { dialog, which ->
                onConsentDeclined(onConsent, dialog, which)
                if (rememberChoice) sharedPreferences.edit().putBoolean("dontShowConsentAgain", true).apply()
            }

            // Back press and outside taps cannot close the dialog, so it ends only through one of
            // the three buttons, each of which sets a tracking state.
            setCancelable(false)
        }.create().show()
    }

    // Handle user consent
    private fun onPiiConsentClicked(onConsent: (() -> Unit)?, dialog: DialogInterface, which: Int) {
        // The state is stored before the callback runs, so the callback already sees the new
        // state.
        TrackingPrefs.setTrackingState(TrackingState.USAGE_AND_CRASH_TRACKING_WITH_PII)
        onConsent?.invoke() // Call the callback if provided
    }

    private fun onNonPiiConsentClicked(onConsent: (() -> Unit)?, dialog: DialogInterface, which: Int) {
        TrackingPrefs.setTrackingState(TrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII)
        onConsent?.invoke() // Call the callback if provided
    }

    // Handle user declining
    private fun onConsentDeclined(onConsent: (() -> Unit)?, dialog: DialogInterface, which: Int) {
        // Sets NO_TRACKING.
        TrackingPrefs.setTrackingState(TrackingState.NO_TRACKING)
        onConsent?.invoke() // Call the callback if provided
    }


}
