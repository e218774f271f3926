package app.user

import android.content.SharedPreferences
import androidx.core.content.edit
import java.util.concurrent.atomic.AtomicInteger

/** A signed-in user known to the analytics core; userRowId numbers the users in the order set. */
class UserInfo(val userId: String, val userRowId: Int) {
    val email: String
        get() = userId
}

/**
 * Holds the user that events, crashes and feedback are sent for. The current user and the row ids
 * handed out are kept in the core's preferences.
 */
internal class UserManager(private val preferences: SharedPreferences) {

    /** Row id of the current user, -1 when none is set. */
    val userIdCounter = AtomicInteger(preferences.getInt("current_user_row", -1))

    @Synchronized
    fun setUser(userId: String) {
        val rowId = preferences.getInt("user_row:$userId", -1).takeIf { it != -1 }
            ?: (preferences.getInt("last_user_row", 0) + 1).also {
                preferences.edit { putInt("last_user_row", it).putInt("user_row:$userId", it) }
            }
        preferences.edit { putString("current_user", userId).putInt("current_user_row", rowId) }
        userIdCounter.set(rowId)
    }

    @Synchronized
    fun removeUser(userId: String) {
        if (preferences.getString("current_user", null) == userId) {
            preferences.edit { remove("current_user").remove("current_user_row") }
            userIdCounter.set(-1)
        }
    }

    fun getCurrentUser(): UserInfo? =
        preferences.getString("current_user", null)?.let { UserInfo(it, userIdCounter.get()) }

    fun getUserInfo(userId: String): UserInfo? =
        preferences.getInt("user_row:$userId", -1).takeIf { it != -1 }?.let { UserInfo(userId, it) }

    /** Makes userId the current user again (after the server answered for it). */
    fun syncUser(userId: String) = setUser(userId)
}
