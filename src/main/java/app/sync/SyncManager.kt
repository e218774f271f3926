package app.sync

import app.exceptions.StatsSender
import app.remotelogging.RemoteLogsManager
import app.stats.db.EngagementManager
import app.zennonix.ZennonixLogger

/**
 * Sends what the SDK kept while the app was away, each time the app comes to the foreground:
 * stored sessions, pending crash reports and remote logs. The crash and log managers are asked
 * for when the sync runs.
 */
internal class SyncManager(
    private val engagementManager: EngagementManager,
    private val statsSender: () -> StatsSender,
    private val remoteLogsManager: () -> RemoteLogsManager,
) {
    /** False when a step failed, so the sync is tried again later. */
    suspend fun sync(): Boolean {
        try {
            engagementManager.flush()
        } catch (e: Exception) {
            ZennonixLogger.logError("Sending the sessions failed", e)
            return false
        }
        statsSender().syncCrash()
        statsSender().syncNonFatal()
        remoteLogsManager().syncLogs()
        return true
    }
}
