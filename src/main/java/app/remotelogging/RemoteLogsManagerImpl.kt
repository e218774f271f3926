/*
 * Uploads log files kept in a cache subdirectory to a server through an authenticated request.
 * syncLogs first enforces a 15-second minimum gap and a 60-second throttling back-off, both
 * tracked in shared preferences. Then, under syncLock, it prunes subdirectories and the oldest
 * files until the folder is under 1,000,000 bytes, and uploads up to three files, oldest first.
 * fileLock guards listing, pruning and renaming inside the folder, while syncLock keeps whole sync
 * runs from overlapping. Numbers parsed from each file name are passed to sendWithAuth.
 */
package app.remotelogging

import android.content.Context
import android.content.SharedPreferences
import app.zennonix.ZennonixLogger
import app.core.DeviceInfo
import app.device.DeviceManager
import app.device.DeviceTrackingState
import app.network.AnrResponse
import app.network.AuthProtocol
import app.network.AuthRequestFactory
import app.user.UserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.FileNotFoundException
import kotlin.math.abs

internal class RemoteLogsManagerImpl(
    private val context: Context,
    private val preferences: SharedPreferences,
    private val deviceManager: DeviceManager,
    private val userManager: UserManager,
    private val deviceTrackingState: DeviceTrackingState,
    private val authProtocol: AuthProtocol
) : RemoteLogsManager {

    private val fileLock = Mutex()
    private val syncLock = Mutex()

    private val logsDirectory = File(context.cacheDir, "zennonix-logs").apply {
        if (!exists()) mkdirs()
    }

    override var isEnabled: Boolean
        get() {
            // Upload counts as enabled only when device tracking is on and the stored flag, which
            // defaults to false, is set.
            return deviceTrackingState.isTrackingEnabled() && preferences.getBoolean("isLogsTrackingEnabled", false)
        }
        set(value) {
            // Only the stored flag is written, so reading back true still depends on device
            // tracking.
            preferences.edit().putBoolean("isLogsTrackingEnabled", value).apply()
        }

    /**
     * Removes every subdirectory first, so the later size loop and oldest-file deletion work only
     * on plain files. The caller holds fileLock.
     */
    private fun cleanUpLogDirectories() {
        val files = logsDirectory.listFiles()
        if (files.isNullOrEmpty()) return
        val dirs = files.filter { it.isDirectory }
        if (dirs.isNotEmpty()) {
            for (dir in dirs) {
                dir.deleteRecursively()
            }
        }
        while (!isUnderSizeLimit()) {
            deleteOldestLogFile()
        }
    }

    private fun deleteOldestLogFile() {
        val files = logsDirectory.listFiles()
        if (files != null && files.size > 1) {
            // Ascending modification time puts the oldest file first, and that file is the one
            // deleted below.
            files.sortBy { it.lastModified() }
        }

        files?.takeIf { it.isNotEmpty() }?.let {
            ZennonixLogger.logDebug("ZennonixRemoteLogger - Deleted old files. " + it.first().name)
            it.first().delete()
        }
    }

    private fun isUnderSizeLimit(): Boolean {
        // Only top-level regular files are counted, and a null listing counts as zero bytes.
        val totalBytes = logsDirectory.listFiles()?.fold(0L) { acc, file ->
            acc + if (file.isFile) file.length() else 0L
        } ?: 0L

        return totalBytes < 1 * 1000 * 1000 // 1MB
    }

    /**
     * For example, "12-34-x" gives (12, 34) and "12-x" gives (12, -1). Any other part count yields
     * null. A non-numeric part throws, and that is logged and also yields null.
     */
    private fun parseLogFileName(fileName: String): Pair<Int, Int>? {
        try {
            val components = fileName.split("-")
            return when (components.size) {
                2 -> {
                    val firstInt = components[0].toInt()
                    Pair(firstInt, -1)
                }
                3 -> {
                    val firstInt = components[0].toInt()
                    val secondInt = components[1].toInt()
                    Pair(firstInt, secondInt)
                }
                else -> null
            }
        } catch (e: Throwable) {
            ZennonixLogger.logError("ZennonixRemoteLogger:\n${e.stackTraceToString()}")
            return null
        }
    }

    private suspend fun sendLogs(logs: String, fileName: String): AnrResponse = withContext(Dispatchers.IO) {
        // A name that does not parse fails here, before any request is built.
        val metadata = parseLogFileName(fileName) ?: return@withContext AnrResponse.failure()
        val requestBody = try {
            JSONObject().apply {
                // The log file holds a JSON array that is not yet closed.
                put("logs", JSONArray("$logs]"))
            }
        } catch (t: Throwable) {
            ZennonixLogger.logError("ZennonixRemoteLogger:\n${t.stackTraceToString()}")
            return@withContext AnrResponse.failure()
        }
        // The lambda adds device metadata to the body. It sends the device UUID when a user is
        // present and the anonymous id otherwise, plus the email when it is non-blank.
        authProtocol.sendWithAuth(
            metadata.first,
            metadata.second
        ) { client, authToken, deviceInfo, user ->
            requestBody.put("meta", deviceInfo.toJson()!!)
            val builtRequest = AuthRequestFactory.buildRequest(
                "Bearer $authToken",
                deviceInfo.appKey,
                deviceInfo.deviceKey,
                customerId = user?.let { deviceInfo.deviceUuid },
                fallbackId = if (user == null) deviceInfo.anonymousId else null,
                identifier = user?.email.takeIf { !it.isNullOrBlank() },
                userId = user?.userId,
                body = DeviceInfo.buildCompressedJwt(context, requestBody.toString())
            )
            client.sendRequest(builtRequest)
        }
    }

    private suspend fun getFileToSync(): File? = fileLock.withLock {
        // The oldest regular file by modification time is chosen.
        val files = logsDirectory.listFiles()?.sortedBy { it.lastModified() }
        val file = files?.filter { it.isFile }?.firstOrNull()

        if (file == null) {
            ZennonixLogger.logDebug("ZennonixRemoteLogger - Zennonix Log files not found.")
            return null
        }

        if (file.nameWithoutExtension.contains("current")) {
            // Using nameWithoutExtension drops the extension. For example, "1-2-current.log"
            // becomes "1-2-<millis>", which parses to (1, 2).
            val renamedFile = File(logsDirectory, file.nameWithoutExtension.replace("current", DeviceInfo.currentTimeMillis().toString()))
            file.renameTo(renamedFile)
            return renamedFile
        }

        return file
    }

    override suspend fun syncLogs() {
        val lastSyncedTime = preferences.getLong("lastLogsSyncedTime", 0)
        // With abs, a clock set backwards still gives a positive gap. A gap of exactly 0 falls
        // outside 1..15000 and is not blocked.
        val difference = abs(lastSyncedTime - DeviceInfo.currentTimeMillis())
        // Do not sync the logs if difference is within 15seconds from previously synced time.
        if (difference in 1..15*1000L) {
            return ZennonixLogger.logDebug("ZennonixRemoteLogger - Logs cannot be flushed within 15seconds interval.")
        }

        // Do not sync the logs if already throttled for 60 seconds.
        if (preferences.getBoolean("isLogsSyncBlocked", false) && difference < 60 * 1000L) {
            return ZennonixLogger.logDebug("ZennonixRemoteLogger - Logs cannot be synced at this moment, Throttling Error")
        }

        // fileLock is released before getFileToSync takes it again. Mutex is not reentrant, so
        // nesting those calls would deadlock.
        syncLock.withLock {
            fileLock.withLock {
                cleanUpLogDirectories()
            }

            // At most three files are sent per run. The return inside exits syncLogs entirely once
            // no file remains.
            repeat(3) {
                val file = getFileToSync() ?: return
                try {
                    val response = sendLogs(file.readText(), file.nameWithoutExtension)
                    // With UNKNOWN_HOST the sync time is not updated and the file is kept for a
                    // later run.
                    if (response.status != AnrResponse.Status.UNKNOWN_HOST) {
                        preferences.edit().putLong("lastLogsSyncedTime", DeviceInfo.currentTimeMillis()).apply()
                    }
                    if (response.status == AnrResponse.Status.URL_THROTTLING_ERROR)
                        // Throttling sets the block flag, keeps the file and ends the run.
                        return preferences.edit().putBoolean("isLogsSyncBlocked", true).apply()
                    preferences.edit().putBoolean("isLogsSyncBlocked", false).apply()
                    if (response.status != AnrResponse.Status.UNKNOWN_HOST && response.status != AnrResponse.Status.URL_THROTTLING_ERROR) {
                        // Every other status deletes the file, including failures, so the next
                        // pass picks the next oldest file.
                        file.delete()
                    }
                } catch (e: FileNotFoundException) {
                    // The exception is logged and the loop moves on to its next attempt.
                    ZennonixLogger.logError("ZennonixRemoteLogger:\n${e.stackTraceToString()}")
                }
            }
        }
    }
}
