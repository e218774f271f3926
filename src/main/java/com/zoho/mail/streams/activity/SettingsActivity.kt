/*
 * Builds the settings screen: onCreate inflates the layout, loads the user's avatar, name and
 * email, and wires the menu rows to handlers defined further down. The mail, events, tasks and
 * notes switches all go through updateNavItem. It stores a switch state in EncryptedPrefs only
 * when SyncStateChecker reports sync available for that key, and otherwise forces the switch off.
 * The contact and group sync rows start a sync whose listener classes spin the row and show
 * snackbars, and a done callback then calls StreamsApplication.prepareActivity with this activity.
 * The remaining click rows each log an analytics event, then open a screen or the feedback form,
 * and onResume checks the session through SSOManager every time the screen comes back.
 */
package com.zoho.mail.streams.activity

import app.files.MailUtils
import app.files.SSOManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.response.StreamsApi2
import com.google.android.material.snackbar.Snackbar
import com.zoho.zennonix.analytics.SettingsEvents
import com.zoho.zennonix.feedback.ZennonixFeedback
import com.zoho.mail.jambav.tour.HelpScreen
import com.zoho.mail.jambav.widget.NavigationMenuItem
import com.zoho.mail.streams.R
import com.zoho.mail.streams.StreamsApplication
import com.zoho.mail.streams.settings.CloseAccountActivity
import com.zoho.mail.streams.settings.ContactListingActivity
import com.zoho.mail.streams.settings.PrivacyPolicy
import com.zoho.mail.streams.settings.SettingsSupportActivity
import com.zoho.mail.streams.widget.AvatarView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import app.sync.SyncListener
import streams.preference.EncryptedPrefs
import app.feed3.ContactStore
import app.feed3.GroupRepository
import app.feed3.SyncStateChecker
import app.ui.AnalyticsTracker
import app.ui.NetworkUtils

class SettingsActivity : AppCompatActivity() {

    /**
     * Turns off shake feedback in the library and also moves the row's switch to off, so the
     * screen matches the library state.
     */
    fun disableShakeFeedback() {
        ZennonixFeedback.disableShake()
        findViewById<NavigationMenuItem>(R.id.nav_shake_feedback).setSwitch(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any of the findViewById calls below, or they return null.
        setContentView(R.layout.fragment_settings)

        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.close_main)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        val userImage = findViewById<AvatarView>(R.id.user_avatar)

        // When there is no current user, the safe call yields null and toString turns it into the
        // text "null", which is then passed as the id.
        val imageRequest = StreamsApi2.getInstance().getGroupOrUserIconUrl(false, SSOManager.currentUser?.zuid.toString())

        // The thumbnail placeholder shows while loading, and AvatarLoadListener puts the same
        // thumbnail back if the load fails.
        Glide.with(this)
            .load(imageRequest)
            .placeholder(ContextCompat.getDrawable(this,R.drawable.user_thumbnail))
            .listener(AvatarLoadListener(userImage))
            .into(userImage)

        findViewById<TextView>(R.id.user_name).text = SSOManager.sdk.currentUser.displayName
        // With no current user, the email is null and the TextView shows empty text.
        findViewById<TextView>(R.id.user_mail_id).text = SSOManager.currentUser?.email

        run {
            // The contact sync only runs when the device is connected; otherwise a no-internet
            // snackbar is shown and nothing starts.
            findViewById<NavigationMenuItem>(R.id.contact_sync).setOnINavProgressListener(object : NavigationMenuItem.NavProgressListener {
                override fun onProgress(item: NavigationMenuItem) {
                    if (NetworkUtils.isConnected()) {
                        syncContact(item)
                    } else {
                        Snackbar.make(findViewById(android.R.id.content), R.string.noInternet, Snackbar.LENGTH_SHORT).show()
                    }
                }

                private fun syncContact(item: NavigationMenuItem) {
                    // ContactSyncListener drives the spinner and snackbars, and the lambda
                    // re-prepares this activity through StreamsApplication when the sync is done.
                    ContactStore.syncContacts(StreamsApplication.getInstance(),
                        ContactSyncListener(this@SettingsActivity, item), { restartApp(this@SettingsActivity) }, true,
                        true
                    )

                }

                private fun restartApp(settingsActivity: SettingsActivity) {
                    StreamsApplication.prepareActivity(settingsActivity)
                }
            })
        }

        run {
            // Unlike contacts, the group refresh starts with no connectivity check up front;
            // GroupSyncListener checks connectivity only when the sync finishes.
            findViewById<NavigationMenuItem>(R.id.group_sync).setOnINavProgressListener(object : NavigationMenuItem.NavProgressListener {
                override fun onProgress(item: NavigationMenuItem) {
                    GroupRepository.refreshGroups(StreamsApplication.getInstance(),
                        GroupSyncListener(this@SettingsActivity, item), GroupSyncCallback(this@SettingsActivity), true
                    )
                }
            })
        }

        // On load, each switch's stored value is checked again against sync availability with
        // showMessage false, so a feature that is no longer available is switched off and saved as
        // false without a snackbar.
        updateNavItem(findViewById(R.id.nav_mail), "com.zoho.inbox.insight.local", EncryptedPrefs.getBooleanValue("com.zoho.inbox.insight.local"), false)
        findViewById<NavigationMenuItem>(R.id.nav_mail).setINavSwitchListener { item, state -> onMailSwitchChanged(this, item, state) }
        updateNavItem(findViewById(R.id.nav_events), "com.zoho.mail.event", EncryptedPrefs.getBooleanValue("com.zoho.mail.event"), false)
        findViewById<NavigationMenuItem>(R.id.nav_events).setINavSwitchListener { item, state -> onEventsSwitchChanged(this, item, state) }
        updateNavItem(findViewById(R.id.nav_task), "com.zoho.mail.task", EncryptedPrefs.getBooleanValue("com.zoho.mail.task"), false)
        findViewById<NavigationMenuItem>(R.id.nav_task).setINavSwitchListener { item, state -> onTasksSwitchChanged(this, item, state) }
        updateNavItem(findViewById(R.id.nav_notes), "com.zoho.mail.notes", EncryptedPrefs.getBooleanValue("com.zoho.mail.notes"), false)
        findViewById<NavigationMenuItem>(R.id.nav_notes).setINavSwitchListener { item, state -> onNotesSwitchChanged(this, item, state) }


        // The permission row is wired only when MailUtils.alwaysTrue() returns true; otherwise the
        // row is hidden.
        if (MailUtils.alwaysTrue()) {
            findViewById<NavigationMenuItem>(R.id.nav_permission).setINavClickListener { item -> onAppPermissionClicked(this, item) }
        } else {
            findViewById<NavigationMenuItem>(R.id.nav_permission).visibility = View.GONE
        }
        findViewById<NavigationMenuItem>(R.id.nav_help).setINavClickListener { item -> onHelpClicked(this, item) }
        findViewById<NavigationMenuItem>(R.id.nav_take_a_tour).setINavClickListener { item -> onTakeTourClicked(this, item) }
        findViewById<NavigationMenuItem>(R.id.nav_about_us).setINavClickListener { item -> onAboutUsClicked(this, item) }
        findViewById<NavigationMenuItem>(R.id.close_account).setINavClickListener { item -> onCloseAccountClicked(this, item) }
        findViewById<NavigationMenuItem>(R.id.contact_list).setINavClickListener { item -> onContactsClicked(this, item) }
        findViewById<NavigationMenuItem>(R.id.nav_privacy_policy).setINavClickListener { item -> onPrivacyPolicyClicked(this, item) }
        findViewById<NavigationMenuItem>(R.id.nav_terms_conditions).setINavClickListener { item -> onTermsClicked(this, item) }
        // The shake switch is set from the library's current state when the screen is created and
        // is not refreshed after that.
        findViewById<NavigationMenuItem>(R.id.nav_shake_feedback).setSwitch(ZennonixFeedback.isShakeFeedbackActive)
        findViewById<NavigationMenuItem>(R.id.nav_shake_feedback).setINavSwitchListener(this@SettingsActivity::onShakeFeedbackToggled)
        findViewById<NavigationMenuItem>(R.id.nav_feedback).setINavClickListener { item -> onFeedbackClicked(this, item) }
    }

    /**
     * Glide listener that works together with the placeholder set in onCreate.
     */
    class AvatarLoadListener(private val avatarView: AvatarView) : RequestListener<GlideUrl, GlideDrawable> {
        // Load failed: fall back to the default thumbnail
        override fun onException(
            e: Exception?,
            model: GlideUrl,
            target: Target<GlideDrawable>,
            isFirstResource: Boolean
        ): Boolean {
            // If setting the fallback image throws, the catch prints the original load error e,
            // when present, rather than e1.
            try {
                avatarView.setImageResource(R.drawable.user_thumbnail)
            } catch (e1: Exception) {
                e?.printStackTrace()
            }
            // Returning false lets Glide go on with its own failure handling for the target.
            return false
        }

        // Resource ready: show the loaded drawable
        override fun onResourceReady(
            resource: GlideDrawable,
            model: GlideUrl,
            target: Target<GlideDrawable>,
            isFromMemoryCache: Boolean,
            isFirstResource: Boolean
        ): Boolean {
            // Shows the current drawable state directly; returning false also lets Glide deliver
            // the resource to the target as usual.
            avatarView.setImageDrawable(resource.current)
            return false
        }
    }

    /**
     * Spins the group row between start and finish and shows a snackbar at each step. At finish,
     * if the device is offline, a no-internet snackbar follows the done message.
     */
    class GroupSyncListener(private val activity: SettingsActivity, private val item: NavigationMenuItem) : SyncListener {
        override fun onSyncFinished() {
            item.stopSpinning()
            Snackbar.make(
                activity.findViewById(android.R.id.content),
                R.string.sync_groups,
                Snackbar.LENGTH_SHORT
            )
                .show()

            if (!NetworkUtils.isConnected()) {
                Snackbar.make(activity.findViewById(android.R.id.content), R.string.noInternet, Snackbar.LENGTH_SHORT).show()
            }
        }

        override fun onSyncStarted() {
            Snackbar.make(activity.findViewById(android.R.id.content), R.string.zstreams_syncing_groups, Snackbar.LENGTH_SHORT).show()
            AnalyticsTracker.trackEvent(SettingsEvents.sync_groups)
            item.startSpinning()
        }
    }
    /**
     * Same start and finish flow as GroupSyncListener, with no connectivity check at finish,
     * because onProgress only starts a contact sync when connected.
     */
    class ContactSyncListener(private val activity: SettingsActivity, private val item: NavigationMenuItem) : SyncListener {
        override fun onSyncFinished() {
            item.stopSpinning()
            Snackbar.make(
                activity.findViewById(android.R.id.content),
                R.string.sync_contacts,
                Snackbar.LENGTH_SHORT
            )
                .show()
        }

        override fun onSyncStarted() {
            Snackbar.make(activity.findViewById(android.R.id.content), R.string.zstreams_syncing_contacts, Snackbar.LENGTH_SHORT).show()
            AnalyticsTracker.trackEvent(SettingsEvents.sync_contacts)
            item.startSpinning()
        }
    }
    /**
     * Group counterpart of the contact restart lambda: when the refresh is done, it re-prepares
     * this activity through StreamsApplication.
     */
    class GroupSyncCallback(private val activity: SettingsActivity) : GroupRepository.OnDoneListener {
        override fun onDone() {
            StreamsApplication.prepareActivity(activity)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from any sub-screen re-checks the session.
        SSOManager.checkAndLogout(this)
    }


    /* Click listeners */

    private fun onMailSwitchChanged(activity: SettingsActivity, navigationMenuItem: NavigationMenuItem, state: Boolean) {
        // The four switch handlers ignore the passed item and look the row up again by id, with
        // showMessage true so that a refused change is explained.
        updateNavItem(activity.findViewById<View>(R.id.nav_mail) as NavigationMenuItem, "com.zoho.inbox.insight.local", state, true)
    }
    private fun onNotesSwitchChanged(activity: SettingsActivity, navigationMenuItem: NavigationMenuItem, state: Boolean) {
        updateNavItem(activity.findViewById<View>(R.id.nav_notes) as NavigationMenuItem, "com.zoho.mail.notes", state, true)
    }

    private fun onTasksSwitchChanged(activity: SettingsActivity, navigationMenuItem: NavigationMenuItem, state: Boolean) {
        updateNavItem(activity.findViewById<View>(R.id.nav_task) as NavigationMenuItem, "com.zoho.mail.task", state, true)
    }

    private fun onEventsSwitchChanged(activity: SettingsActivity, navigationMenuItem: NavigationMenuItem, state: Boolean) {
        updateNavItem(activity.findViewById<View>(R.id.nav_events) as NavigationMenuItem, "com.zoho.mail.event", state, true)
    }

    /**
     * Example: the task switch is turned on but sync is not available for "com.zoho.mail.task", so
     * the switch goes back to off, false is stored, and a snackbar shows the tasks label.
     */
    private fun updateNavItem(item: NavigationMenuItem, key: String, state: Boolean, showMessage: Boolean) {
        // Only when sync is available is the requested state shown and stored.
        if (SyncStateChecker.isSyncAvailable(key)) {
            item.setSwitch(state)
            EncryptedPrefs.setBoolean(key, state)
        } else {
            /* Sync is not available for this key, so the switch stays off */
            item.setSwitch(false)
            EncryptedPrefs.setBoolean(key, false)
            if (showMessage) {
                var str = "";
                // Picks the label for the snackbar from the key; each of the four keys has its own
                // string.
                when (key) {
                    "com.zoho.mail.event" -> {
                        str = resources.getString(R.string.events)
                    }
                    "com.zoho.mail.task" -> {
                        str = resources.getString(R.string.tasks)
                    }
                    "com.zoho.inbox.insight.local" -> {
                        str = resources.getString(R.string.mail)
                    }
                    "com.zoho.mail.notes" -> {
                        str = resources.getString(R.string.notes)
                    }
                }
                Snackbar.make(findViewById(android.R.id.content), str, Snackbar.LENGTH_SHORT).show()
            }
        }
    }

    private fun onAppPermissionClicked(activity: SettingsActivity, navigationMenuItem: NavigationMenuItem) {
        AnalyticsTracker.trackEvent(SettingsEvents.app_permission)
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", activity.packageName, null)
        intent.data = uri
        // Opens the system app-details screen for this package, where the user can change
        // permissions.
        activity.startActivityForResult(intent, 1111)
    }

    private fun onHelpClicked(activity: SettingsActivity, navigationMenuItem: NavigationMenuItem) {
        AnalyticsTracker.trackEvent(SettingsEvents.take_a_tour)
        activity.startActivity(Intent(activity, HelpScreen::class.java))
    }

    private fun onTakeTourClicked(activity: SettingsActivity, navigationMenuItem: NavigationMenuItem) {
        AnalyticsTracker.trackEvent(SettingsEvents.what_is_streams)
        activity.startActivity(Intent(activity, OnBoardingActivity::class.java))
    }

    private fun onAboutUsClicked(activity: SettingsActivity, navigationMenuItem: NavigationMenuItem) {
        AnalyticsTracker.trackEvent(SettingsEvents.about_us)
        activity.startActivity(Intent(activity, SettingsSupportActivity::class.java))
    }

    private fun onCloseAccountClicked(activity: SettingsActivity, navigationMenuItem: NavigationMenuItem) {
        AnalyticsTracker.trackEvent(SettingsEvents.account_settings)
        activity.startActivity(Intent(activity, CloseAccountActivity::class.java))
    }

    private fun onContactsClicked(activity: SettingsActivity, navigationMenuItem: NavigationMenuItem) {
        // The session is checked before the contact list opens, not only in onResume.
        SSOManager.checkAndLogout(activity)

        AnalyticsTracker.trackEvent(SettingsEvents.contacts)
        activity.startActivity(Intent(activity, ContactListingActivity::class.java))
    }

    private fun onPrivacyPolicyClicked(activity: SettingsActivity, navigationMenuItem: NavigationMenuItem) {
        AnalyticsTracker.trackEvent(SettingsEvents.privacy_policy)
        val intent = Intent(activity, PrivacyPolicy::class.java)
        intent.putExtra("Type", "Privacy")
        activity.startActivity(intent)
    }

    private fun onTermsClicked(activity: SettingsActivity, navigationMenuItem: NavigationMenuItem) {
        AnalyticsTracker.trackEvent(SettingsEvents.terms_of_service)
        // Opens the terms page in an external app through ACTION_VIEW; if no app can handle it,
        // startActivity throws ActivityNotFoundException, and nothing here catches it.
        activity.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://www.mailapp.example/en-in/terms.html")
            )
        )
    }

    /**
     * Switch listener that logs the matching analytics event and then turns shake feedback on or
     * off in the library.
     */
    private fun onShakeFeedbackToggled(navigationMenuItem: NavigationMenuItem, state: Boolean) {
        if (state) {
            AnalyticsTracker.trackEvent(SettingsEvents.shake_enable_feedback)
            ZennonixFeedback.enableShake()
        } else {
            AnalyticsTracker.trackEvent(SettingsEvents.shake_disable_feedback)
            ZennonixFeedback.disableShake()
        }
    }

    private fun onFeedbackClicked(activity: SettingsActivity, navigationMenuItem: NavigationMenuItem) {
        AnalyticsTracker.trackEvent(SettingsEvents.feedback)
        ZennonixFeedback.openFeedback(activity)
    }
}
