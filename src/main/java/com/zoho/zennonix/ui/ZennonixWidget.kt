/*
 * Renders the tracking and console-log settings as a self-contained ConstraintLayout that talks to
 * a SettingAction directly, following the same mapping as the view model but without LiveData.
 * Construction inflates the layout into the widget, copies the stored TrackingState onto the
 * crash, usage and user-id controls, shows or hides the crash, logs and user groups, and only then
 * attaches listeners. Changing the crash, usage or user-id control, or clicking their titles or
 * descriptions, repacks the three controls into one TrackingState and writes it back. Public
 * setters restyle the title and description texts.
 */
package com.zoho.zennonix.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.zoho.mail.streams.R
import zennonix.TrackingState
import settings.SettingAction
import settings.SettingActionBuilder

class ZennonixWidget : ConstraintLayout {

    /**
     * Delegates to the three-argument constructor, whose body calls setUpViews before this body
     * calls it again.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        0
    ) {
        setUpViews()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // Kotlin runs the property initializers, including settingAction, after super returns and
        // before this body, so setUpViews can use them.
        setUpViews()
    }

    private val settingAction: SettingAction = SettingActionBuilder().build()
    /**
     * Availability snapshots taken in setUpViews; unlike the view model, later module changes are
     * not seen.
     */
    private var loggerAvailable = false
    private var crashTrackerAvailable = false


    /**
     * Inflating with attachToRoot true adds the layout's children to this widget and returns the
     * widget itself, so the lookups below search its own hierarchy; the first access happens
     * inside setUpViews through a view property.
     */
    internal val widgetView: View by lazy {
        LayoutInflater.from(getActivity() ?: context).inflate(R.layout.zennonix_widget, this, true)
    }

    private fun setUpViews() {
        loggerAvailable = settingAction.isLoggerAvailable
        crashTrackerAvailable = settingAction.isCrashTrackerAvailable
        // Control states are set here before any listener is attached, so restoring the stored
        // state on the first call does not immediately write a state back.
        when (settingAction.trackingState) {
            TrackingState.NO_TRACKING, TrackingState.UNKNOWN -> {
                crashTrackingSwitch.isChecked = false
                usageTrackingSwitch.isChecked = false
                userUIGroup.visibility = GONE
            }
            TrackingState.USAGE_AND_CRASH_TRACKING_WITH_PII -> {
                crashTrackingSwitch.isChecked = true
                usageTrackingSwitch.isChecked = true
                setUpUserIdSwitch(true)
            }
            TrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII -> {
                crashTrackingSwitch.isChecked = true
                usageTrackingSwitch.isChecked = true
                setUpUserIdSwitch(false)
            }
            TrackingState.ONLY_CRASH_TRACKING_WITH_PII -> {
                crashTrackingSwitch.isChecked = true
                usageTrackingSwitch.isChecked = false
                setUpUserIdSwitch(true)
            }
            TrackingState.ONLY_CRASH_TRACKING_WITHOUT_PII -> {
                crashTrackingSwitch.isChecked = true
                usageTrackingSwitch.isChecked = false
                setUpUserIdSwitch(false)
            }
            TrackingState.ONLY_USAGE_TRACKING_WITH_PII -> {
                crashTrackingSwitch.isChecked = false
                usageTrackingSwitch.isChecked = true
                setUpUserIdSwitch(true)
            }
            TrackingState.ONLY_USAGE_TRACKING_WITHOUT_PII -> {
                crashTrackingSwitch.isChecked = false
                usageTrackingSwitch.isChecked = true
                setUpUserIdSwitch(false)
            }
        }
        // The crash row's visibility follows only crash tracker availability, independent of the
        // stored state.
        crashUIGroup.visibility = if (crashTrackerAvailable) VISIBLE else GONE
        updateLogsVisibility()
        // Title and description clicks call applyTrackingChoice without toggling a control, so
        // they re-store the state the controls already describe.
        userIdSwitch.setOnCheckedChangeListener { _, _ ->
            applyTrackingChoice()
        }
        anonDesc.setOnClickListener {
            applyTrackingChoice()
        }
        anonTitle.setOnClickListener {
            applyTrackingChoice()
        }
        crashTrackingSwitch.setOnCheckedChangeListener { _, _ ->
            applyTrackingChoice()
        }
        crashTrackingDesc.setOnClickListener {
            applyTrackingChoice()
        }
        crashTrackingTitle.setOnClickListener {
            applyTrackingChoice()
        }
        usageTrackingSwitch.setOnCheckedChangeListener { _, _ ->
            applyTrackingChoice()
        }
        usageTrackingDesc.setOnClickListener {
            applyTrackingChoice()
        }
        usageTrackingTitle.setOnClickListener {
            applyTrackingChoice()
        }
        // Console logs bypass TrackingState and write the debug flag directly.
        consoleLogsSwitch.setOnCheckedChangeListener { _, isChecked ->
            settingAction.isConsoleLogsEnabled = isChecked
        }
    }

    // Derives the tracking state from the current switches and stores it.
    private fun applyTrackingChoice() {
        // Example: crash on, usage off and user id checked gives ONLY_CRASH_TRACKING_WITH_PII;
        // both off gives NO_TRACKING whatever the checkbox holds.
        val trackingChoice = if (crashTrackingSwitch.isChecked && usageTrackingSwitch.isChecked) {
            if (userIdSwitch.isChecked)
                TrackingState.USAGE_AND_CRASH_TRACKING_WITH_PII
            else
                TrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII
        } else if (crashTrackingSwitch.isChecked) {
            if (userIdSwitch.isChecked)
                TrackingState.ONLY_CRASH_TRACKING_WITH_PII
            else
                TrackingState.ONLY_CRASH_TRACKING_WITHOUT_PII
        } else if (usageTrackingSwitch.isChecked) {
            if (userIdSwitch.isChecked)
                TrackingState.ONLY_USAGE_TRACKING_WITH_PII
            else
                TrackingState.ONLY_USAGE_TRACKING_WITHOUT_PII
        } else {
            TrackingState.NO_TRACKING
        }
        settingAction.trackingState = trackingChoice
        updateLogsVisibility()
        // The user-id row hides for NO_TRACKING or userIdMode 0; the checkbox keeps its state for
        // when tracking is turned back on.
        userUIGroup.visibility = if (trackingChoice == TrackingState.NO_TRACKING || settingAction.userIdMode == 0) GONE else View.VISIBLE
    }

    /**
     * Uses the availability cached in setUpViews but re-reads the console flag on every call.
     */
    private fun updateLogsVisibility() {
        if (loggerAvailable) {
            logsUIGroup.visibility = VISIBLE
            consoleLogsSwitch.isChecked = settingAction.isConsoleLogsEnabled
        } else {
            logsUIGroup.visibility = GONE
        }
    }

    // Walks the context wrappers up to the hosting activity, if any.
    internal fun getActivity(): Activity? {
        // The local shadows the view's context property; a non-wrapper context ends the walk with
        // null.
        var context: Context? = context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = (context as ContextWrapper).baseContext
        }
        return null
    }

    /**
     * With userIdMode 0 the group hides and the checkbox is left as it was.
     */
    private fun setUpUserIdSwitch(isUserIdEnabled: Boolean) {
        if (settingAction.userIdMode == 0) {
            userUIGroup.visibility = GONE
        } else {
            userUIGroup.visibility = VISIBLE
            userIdSwitch.isChecked = isUserIdEnabled
        }
    }

    /**
     * Each control is looked up once on first access; the first of these touched forces widgetView
     * to inflate.
     */
    private val userIdSwitch: CheckBox by lazy {
        widgetView.findViewById<CheckBox>(R.id.userIdSwitch)
    }
    private val crashTrackingSwitch: SwitchCompat by lazy {
        widgetView.findViewById<SwitchCompat>(R.id.en_crash_tracking_switch)
    }
    private val usageTrackingSwitch: SwitchCompat by lazy {
        widgetView.findViewById<SwitchCompat>(R.id.en_usage_tracking_switch)
    }
    private val crashTrackingTitle: TextView by lazy {
        widgetView.findViewById<TextView>(R.id.en_crash_tracking_title)
    }
    private val crashTrackingDesc: TextView by lazy {
        widgetView.findViewById<TextView>(R.id.en_crash_tracking_desc)
    }
    private val usageTrackingTitle: TextView by lazy {
        widgetView.findViewById<TextView>(R.id.usageTrackingTitle)
    }
    private val usageTrackingDesc: TextView by lazy {
        widgetView.findViewById<TextView>(R.id.en_usage_tracking_desc)
    }
    private val anonTitle: TextView by lazy {
        widgetView.findViewById<TextView>(R.id.user_anon_title)
    }
    private val anonDesc: TextView by lazy {
        widgetView.findViewById<TextView>(R.id.user_anon_desc)
    }
    private val userUIGroup: Group by lazy {
        widgetView.findViewById<Group>(R.id.user_ui_group)
    }
    private val logsUIGroup: Group by lazy {
        widgetView.findViewById<Group>(R.id.en_logs_group)
    }
    private val crashUIGroup: Group by lazy {
        widgetView.findViewById<Group>(R.id.en_crash_tracking_group)
    }
    /**
     * The console title and description are looked up only for styling.
     */
    private val consoleLogsTitle: TextView by lazy {
        widgetView.findViewById<TextView>(R.id.en_console_logs_title)
    }
    private val consoleLogsDesc: TextView by lazy {
        widgetView.findViewById<TextView>(R.id.en_console_desc_view)
    }
    private val consoleLogsSwitch: SwitchCompat by lazy {
        widgetView.findViewById<SwitchCompat>(R.id.en_console_logs_switch)
    }

    /**
     * The hint colour applies to the four description texts and the title colour to the four
     * titles; the switches and the checkbox keep their own styling.
     */
    public fun setHintTextColor(color: Int) {
        usageTrackingDesc.setTextColor(color)
        crashTrackingDesc.setTextColor(color)
        anonDesc.setTextColor(color)
        consoleLogsDesc.setTextColor(color)
    }

    public fun setTitleTextColor(color: Int) {
        usageTrackingTitle.setTextColor(color)
        crashTrackingTitle.setTextColor(color)
        anonTitle.setTextColor(color)
        consoleLogsTitle.setTextColor(color)
    }

    /**
     * Applies one typeface to all eight title and description texts.
     */
    public fun setTypeFace(typeface: Typeface) {
        usageTrackingDesc.typeface = typeface
        usageTrackingTitle.typeface = typeface
        crashTrackingDesc.typeface = typeface
        crashTrackingTitle.typeface = typeface
        anonDesc.typeface = typeface
        anonTitle.typeface = typeface
        consoleLogsDesc.typeface = typeface
        consoleLogsTitle.typeface = typeface
    }

}
