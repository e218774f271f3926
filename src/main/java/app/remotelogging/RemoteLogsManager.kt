/*
 * Contract to switch remote log upload on or off and flush stored logs.
 */
package app.remotelogging

interface RemoteLogsManager {
    var isEnabled: Boolean
    suspend fun syncLogs()
}
