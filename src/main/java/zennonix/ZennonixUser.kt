package zennonix

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import runtime.AppticsCore

object ZennonixUser {

    /**
     * Returns before the user is stored, so an immediate getCurrentUser may still see the previous
     * user.
     */
    fun setUser(userId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            AppticsCore.getUserManager().setUser(userId)
        }
    }

    fun removeUser(userId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            AppticsCore.getUserManager().removeUser(userId)
        }
    }

    fun getCurrentUser(): String? {
        // Blocks the calling thread, even the main thread, until the lookup completes.
        return runBlocking {
            AppticsCore.getUserManager().getUser()?.userId
        }
    }
}
