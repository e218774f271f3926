/*
 * Adapts the settings interface onto global module state: a module counts as available when
 * ZennonixModule.accessor returns a non-null instance for its type, the tracking choice is read
 * from and written to TrackingPrefs, and the console-log flag maps onto
 * ZennonixModule.debugEnabled.
 */
package com.zoho.zennonix.ui

import app.core.ZennonixModule
import zennonix.TrackingPrefs
import zennonix.TrackingState
import app.di.ZennonixCore
import settings.SettingAction

/**
 * Every property reads ZennonixModule or AppticsCore on each access. Nothing is cached, so values
 * follow the current module and logger state.
 */
internal class SettingActionImpl: SettingAction {

    override val userIdMode: Int
        get() = ZennonixModule.accessor.getUserIdMode()

    override val isLoggerAvailable: Boolean
        get() = ZennonixModule.accessor.getModule(ZennonixModule.ModuleType.LOGGER) != null

    /**
     * Not an override; it asks ZennonixCore.trackingState rather than TrackingPrefs, which backs
     * trackingState below.
     */
    fun isUsageTrackingEnabled(): Boolean {
        return ZennonixCore.trackingState.isTrackingEnabled()
    }

    override var trackingState: TrackingState
        get() = TrackingPrefs.getTrackingState()
        set(trackingState) {
            TrackingPrefs.setTrackingState(trackingState)
        }

    override var isConsoleLogsEnabled: Boolean
        get() = ZennonixModule.debugEnabled
        set(enabled) {
            ZennonixModule.debugEnabled = enabled
        }

    override val isCrashTrackerAvailable
        get() = ZennonixModule.accessor.getModule(
            ZennonixModule.ModuleType.CRASH_TRACKER
        ) != null
}
