package zennonix

import core.AppticsModule
import runtime.AppticsCore

object TrackingPrefs {

    fun setTrackingState(trackingState: TrackingState) {
        AppticsCore.getTrackingStorage().setLevel(trackingState.value)
    }

    fun getTrackingState(): TrackingState {
        val storedValue = AppticsCore.getTrackingStorage().getLevel()
        // A stored -1 always resolves to NO_TRACKING, the earlier match. Any unlisted value yields
        // UNKNOWN.
        return TrackingState.values().find { it.value == storedValue } ?: TrackingState.UNKNOWN
    }

    fun setUsageLevel(level: Int) {
        AppticsModule.accessor.setUsageLevel(level)
    }

    fun setCrashLevel(level: Int) {
        AppticsModule.accessor.setCrashLevel(level)
    }
}
