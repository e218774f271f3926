/*
 * Reads and updates the current user through ZennonixCore.userManager. setUser and removeUser
 * launch a coroutine on the IO dispatcher and return at once. getCurrentUser blocks the calling
 * thread until the lookup finishes.
 */
package zennonix

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.di.ZennonixCore

object ZennonixUser {

    fun setUser(userId: String) {
        // Since this returns before the update runs, an immediate getCurrentUser may still see the
        // previous user.
        CoroutineScope(Dispatchers.IO).launch {
            ZennonixCore.userManager.setUser(userId)
        }
    }

    fun removeUser(userId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            ZennonixCore.userManager.removeUser(userId)
        }
    }

    fun getCurrentUser(): String? {
        return runBlocking {
            ZennonixCore.userManager.getCurrentUser()?.userId
        }
    }
}
