/*
 * Holds the tracking settings screen as LiveData and keeps it in step with a SettingAction. On
 * construction it reads the stored tracking state and unpacks it into crash, usage and user-id
 * toggles plus visibility flags holding View.VISIBLE or View.GONE. Each public setter updates one
 * toggle, then packs all toggles back into a single TrackingState written through SettingAction.
 */
package com.zoho.zennonix.ui

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import zennonix.TrackingState
import settings.SettingAction

class SettingViewModel(private val settingAction: SettingAction): ViewModel() {

     /**
      * Toggle values observed by the screen; userIdEnabled stays unset until a state with a
      * user-id part is applied while userIdMode is non-zero.
      */
     val crashTrackingEnabled: MutableLiveData<Boolean> = MutableLiveData()
     val usageTrackingEnabled: MutableLiveData<Boolean> = MutableLiveData()
     val userIdEnabled: MutableLiveData<Boolean> = MutableLiveData()
     val consoleLogsEnabled: MutableLiveData<Boolean> = MutableLiveData()
     val crashVisibility: MutableLiveData<Int> = MutableLiveData()
     val logsVisibility: MutableLiveData<Int> = MutableLiveData()
     val userVisibility: MutableLiveData<Int> = MutableLiveData()

    init {
        crashTrackingEnabled.value = settingAction.isCrashTrackerAvailable
        // Every branch of applyTrackingState sets both the crash and usage toggles, which is what
        // makes the non-null assertions in syncTrackingState hold afterwards.
        applyTrackingState(settingAction.trackingState)
        crashVisibility.value = getCrashTrackerVisibility()
        updateLogsVisibility()
    }

    private fun getCrashTrackerVisibility(): Int {
        return if (settingAction.isCrashTrackerAvailable)
            View.VISIBLE
        else
            View.GONE
    }

    /**
     * Writes through immediately; the consoleLogsEnabled LiveData is not updated here and only
     * catches up on the next updateLogsVisibility call.
     */
    fun setConsoleLogsEnabled(value: Boolean) {
        settingAction.isConsoleLogsEnabled = value
    }

    // Derives the tracking state from the current toggles and stores it.
    private fun syncTrackingState() {
        val crashTrackingEnabled = this.crashTrackingEnabled.value!!
        val usageTrackingEnabled = this.usageTrackingEnabled.value!!
        // A null userIdEnabled counts as off through the == true checks, so a stored NO_TRACKING
        // followed by enabling crash yields ONLY_CRASH_TRACKING_WITHOUT_PII; with the user id on
        // it would be ONLY_CRASH_TRACKING_WITH_PII.
        val trackingChoice = if (crashTrackingEnabled && usageTrackingEnabled) {
            if (userIdEnabled.value == true)
                TrackingState.USAGE_AND_CRASH_TRACKING_WITH_PII
            else
                TrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII
        } else if (crashTrackingEnabled) {
            if (userIdEnabled.value == true)
                TrackingState.ONLY_CRASH_TRACKING_WITH_PII
            else
                TrackingState.ONLY_CRASH_TRACKING_WITHOUT_PII
        } else if (usageTrackingEnabled) {
            if (userIdEnabled.value == true)
                TrackingState.ONLY_USAGE_TRACKING_WITH_PII
            else
                TrackingState.ONLY_USAGE_TRACKING_WITHOUT_PII
        } else {
            TrackingState.NO_TRACKING
        }
        settingAction.trackingState = trackingChoice
        updateLogsVisibility()
        // The user-id row hides when nothing is tracked or userIdMode is 0, but userIdEnabled
        // keeps its value, so re-enabling tracking restores the earlier choice.
        userVisibility.value = if (trackingChoice == TrackingState.NO_TRACKING || settingAction.userIdMode == 0)
            View.GONE
        else View.VISIBLE
    }

    /**
     * Unpacks a stored TrackingState into the two toggles; UNKNOWN is treated like NO_TRACKING,
     * and both hide the user-id row without touching userIdEnabled.
     */
    private fun applyTrackingState(state: TrackingState) {
        when (state) {
            TrackingState.NO_TRACKING, TrackingState.UNKNOWN -> {
                crashTrackingEnabled.value = false
                usageTrackingEnabled.value = false
                userVisibility.value = View.GONE
            }
            TrackingState.USAGE_AND_CRASH_TRACKING_WITH_PII -> {
                crashTrackingEnabled.value = true
                usageTrackingEnabled.value = true
                updateUserVisibility(true)
            }
            TrackingState.USAGE_AND_CRASH_TRACKING_WITHOUT_PII -> {
                crashTrackingEnabled.value = true
                usageTrackingEnabled.value = true
                updateUserVisibility(false)
            }
            TrackingState.ONLY_CRASH_TRACKING_WITH_PII -> {
                crashTrackingEnabled.value = true
                usageTrackingEnabled.value = false
                updateUserVisibility(true)
            }
            TrackingState.ONLY_CRASH_TRACKING_WITHOUT_PII -> {
                crashTrackingEnabled.value = true
                usageTrackingEnabled.value = false
                updateUserVisibility(false)
            }
            TrackingState.ONLY_USAGE_TRACKING_WITH_PII -> {
                crashTrackingEnabled.value = false
                usageTrackingEnabled.value = true
                updateUserVisibility(true)
            }
            TrackingState.ONLY_USAGE_TRACKING_WITHOUT_PII -> {
                crashTrackingEnabled.value = false
                usageTrackingEnabled.value = true
                updateUserVisibility(false)
            }
        }
    }

    /**
     * Reads availability and the console flag from SettingAction on each call, so the values
     * follow changes made elsewhere; consoleLogsEnabled is left as it was when no logger exists.
     */
    private fun updateLogsVisibility() {
        if (settingAction.isLoggerAvailable) {
            logsVisibility.value = View.VISIBLE
            consoleLogsEnabled.value = settingAction.isConsoleLogsEnabled
        } else logsVisibility.value = View.GONE
    }

    /**
     * With userIdMode 0 the row hides and the passed flag is dropped, so userIdEnabled keeps
     * whatever it held before.
     */
    private fun updateUserVisibility(isUserIdEnabled: Boolean) {
        if (settingAction.userIdMode == 0) {
            userVisibility.value = View.GONE
        } else {
            userVisibility.value = View.VISIBLE
            userIdEnabled.value = isUserIdEnabled
        }
    }

    /**
     * Each of the three setters stores one toggle, then rewrites the whole TrackingState from all
     * toggles and refreshes the dependent visibility.
     */
    public fun setCrashTrackingEnabled(value: Boolean) {
        crashTrackingEnabled.value = value
        syncTrackingState()
    }

    public fun setUsageTrackingEnabled(value: Boolean) {
        usageTrackingEnabled.value = value
        syncTrackingState()
    }

    public fun setUserIdEnabled(value: Boolean) {
        userIdEnabled.value = value
        syncTrackingState()
    }
}
