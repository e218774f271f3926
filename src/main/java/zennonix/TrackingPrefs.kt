/*
 * Persists the chosen TrackingState through ZennonixCore as its Int value and maps the stored Int
 * back by searching the enum. The theme setters write straight to ZennonixModule.accessor.
 */
package zennonix

import app.core.ZennonixModule
import app.di.ZennonixCore

object TrackingPrefs {

    fun setTrackingState(trackingState: TrackingState) {
        ZennonixCore.trackingState.setTrackingState(trackingState.value)
    }

    fun getTrackingState(): TrackingState {
        val storedValue = ZennonixCore.trackingState.getTrackingState()
        // An unmatched value gives UNKNOWN. A stored -1 matches NO_TRACKING first, because find
        // returns the first declared match.
        return TrackingState.values().find { it.value == storedValue } ?: TrackingState.UNKNOWN
    }

    fun setPopupTheme(theme: Int) {
        ZennonixModule.accessor.popupTheme = theme
    }

    fun setActivityTheme(theme: Int) {
        ZennonixModule.accessor.activityTheme = theme
    }
}
