package settings

import zennonix.TrackingState

/** What the analytics settings screens read and change: the tracking choice and console logs. */
interface SettingAction {
    /** 0 when the app sends no user id, so the user id row is hidden. */
    val userIdMode: Int
    val isLoggerAvailable: Boolean
    val isCrashTrackerAvailable: Boolean
    var trackingState: TrackingState
    var isConsoleLogsEnabled: Boolean
}
