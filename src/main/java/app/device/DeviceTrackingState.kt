package app.device

import android.content.SharedPreferences
import androidx.core.content.edit

/**
 * The user's tracking choice, stored as a zennonix.TrackingState value: 1..6 track usage and/or
 * crashes (4..6 without the user's id), -1 tracks nothing, -2 means no choice has been made yet.
 */
internal class DeviceTrackingState(private val preferences: SharedPreferences) {

    fun getTrackingState(): Int = preferences.getInt("tracking_state", -2)

    fun setTrackingState(state: Int) {
        preferences.edit { putInt("tracking_state", state) }
    }

    /** Usage statistics are sent. */
    fun isTrackingEnabled(): Boolean = getTrackingState() in intArrayOf(1, 2, 4, 5)

    /** Crash reports are sent. */
    fun isCrashTrackingEnabled(): Boolean = getTrackingState() in intArrayOf(1, 3, 4, 6)
}
