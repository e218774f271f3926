package app.feedback

import android.content.Context
import androidx.work.ListenableWorker
import app.zennonix.ZennonixLogger
import app.network.AuthProtocol
import app.core.ZennonixDatabase
import app.core.DeviceInfo
import app.device.DeviceManager
import app.di.ZennonixCore
import app.user.UserManager
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URI
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class FeedbackManagerImpl (
    internal val context: Context,
    private val zennonixDB: ZennonixDatabase,
    private val zennonixDeviceManager: DeviceManager,
    private val zennonixUserManager: UserManager,
    private val zennonixAuthProtocol: AuthProtocol,
    private var workerDispatcher: CoroutineDispatcher = Dispatchers.IO
) : FeedbackScheduler {

    /**
     * Builds a FeedbackEntity with provided feedback info, user id, and guest mam.
     *
     * @param feedInfo The feedback information.
     * @param userId The user id (nullable).
     * @param guestMam The guest mam (nullable).
     * @return A FeedbackEntity if successfully built, otherwise null.
     */
    private suspend fun buildFeedbackEntity(feedInfo: String?, userId: String?, guestMam: String?): FeedbackEntity? {
        val userInfo = userId?.let { zennonixUserManager.getUserInfo(it) }
        // Falls back to the stored device info when no row id is cached; with neither, no entity
        // is built and addFeedback returns -1.
        val deviceRowId = zennonixDeviceManager.getDeviceRowId().takeIf { it != UNSET_ID } ?: zennonixDeviceManager.getDeviceInfo()?.deviceRowId ?: return null
        // userRowId stays UNSET_ID when userId is null or the user is not found.
        return FeedbackEntity(deviceRowId, userInfo?.userRowId ?: UNSET_ID).apply {
            title = feedInfo ?: ""
            body = guestMam ?: ""
        }
    }

    /**
     * Sends a feedback request using the provided feedback entity. This method utilizes the AuthProtocol
     * to perform the network request.
     *
     * @param feedbackEntity The FeedbackEntity containing feedback data.
     * @return The AnrResponse received from the authProtocol.request call.
     */
    private suspend fun sendFeedbackRequest(feedbackEntity: FeedbackEntity) =
        zennonixAuthProtocol.sendWithAuth(feedbackEntity.deviceRowId, feedbackEntity.userRowId, SendFeedbackAction(feedbackEntity, this@FeedbackManagerImpl))

    /**
     * Converts attachments and logs into corresponding FeedbackRecord objects.
     *
     * @param feedbackRowId The feedback row id.
     * @param logs Nullable log file content.
     * @param diagnostics Nullable diagnostic file content.
     * @param attachments Nullable list of attachment URIs.
     * @return A list of FeedbackRecord entries.
     */
    private suspend fun buildFeedbackRecords(feedbackRowId: Int, logs: StringBuilder?, diagnostics: StringBuilder?, attachments: ArrayList<String>?): List<FeedbackRecord> {
        val records = mutableListOf<FeedbackRecord>()
        logs?.let {
            // The name joins time, suffix and feedback row id, e.g. 1000 and row 42 give
            // "1000-logFilewithFeedId42". If writing fails, no record is added and the feedback is
            // still kept.
            writeLogFile(it, "${DeviceInfo.currentTimeMillis()}$FILE_NAME$feedbackRowId")?.let { file ->
                records.add(FeedbackRecord(feedbackRowId).apply { pending = true; message = file.absolutePath })
            }
        }
        diagnostics?.let {
            // Diagnostics are marked synced (the diagnostics-file column) rather than pending, so
            // SendLogfileAction sends them as dynamic info.
            writeLogFile(it, "${DeviceInfo.currentTimeMillis()}$FILE_DIAGNOSTIC_NAME$feedbackRowId")?.let { file ->
                records.add(FeedbackRecord(feedbackRowId).apply { synced = true; message = file.absolutePath })
            }
        }
        attachments?.forEach { records.add(FeedbackRecord(feedbackRowId).apply { deleted = true; message = it }) }
        return records
    }

    /**
     * Syncs attachments associated with a FeedbackEntity. If there are no attachments, it removes the
     * feedback entity and returns Success. Otherwise, each attachment is sent via [sendAttachment].
     *
     * @param feedbackEntity The FeedbackEntity to process.
     */
    private suspend fun syncAttachments(feedbackEntity: FeedbackEntity): ListenableWorker.Result {
        DeviceInfo.safeDbCall(zennonixDB, AttachmentSyncTrigger(feedbackEntity))
        // A null list (database call failed) skips both the empty check and the loop, and the
        // method ends in retry below.
        val attachments = DeviceInfo.safeDbCall(zennonixDB, LoadAttachmentsForSync(feedbackEntity))
        if (attachments != null ) {
            if(attachments.isEmpty()) {
                DeviceInfo.safeDbCall(zennonixDB, RemoveSyncedFeedbackEntity(feedbackEntity)); return ListenableWorker.Result.success()
            }
        }
        attachments?.forEach { attachment ->
            val response = sendAttachment(feedbackEntity, attachment)
            if (response.isSuccessful) {
                DeviceInfo.safeDbCall(zennonixDB, DeleteSyncedAttachment(attachment))
            } else {
                // A failed attachment does not stop the loop; the other attachments are still sent
                // in this run.
                attachment.remoteRowId++
                DeviceInfo.safeDbCall(zennonixDB, IncrementAttachmentThreshold(attachment))
            }
        }
        // The outcome depends on this reload, not on the loop: success only when no attachment
        // rows remain, then the entity itself is removed.
        val remaining = DeviceInfo.safeDbCall(zennonixDB, LoadAttachmentsAfterSync(feedbackEntity))
        if (remaining != null) {
            if (remaining.isEmpty()) {
                DeviceInfo.safeDbCall(zennonixDB, RemoveSyncedFeedbackEntityWithLog(feedbackEntity))
                return ListenableWorker.Result.success()
            } else {
                return ListenableWorker.Result.retry()
            }
        } else {
            return ListenableWorker.Result.retry()
        }
    }

    /**
     * Sends a request for a feedback record. For flagged records a File object is built from the
     * record's URI and sent; otherwise the record's file is sent as a log.
     *
     * @param feedbackEntity The FeedbackEntity containing the attachment.
     * @param attachment The FeedbackRecord representing the attachment.
     * @return The AnrResponse from the authProtocol.request call.
     */
    suspend fun sendAttachment(feedbackEntity: FeedbackEntity, attachment: FeedbackRecord) = if (attachment.deleted) {
        // Only the user's attachments (flagged deleted, the image-file column) are sent as a File
        // from their URI; log and diagnostics files go through SendLogfileAction.
        val logFile = File(URI(attachment.message))
        zennonixAuthProtocol.sendWithAuth(feedbackEntity.deviceRowId, feedbackEntity.userRowId, SendAttachmentAction(logFile, feedbackEntity))
    } else {
        zennonixAuthProtocol.sendWithAuth(feedbackEntity.deviceRowId, feedbackEntity.userRowId, SendLogfileAction(attachment, feedbackEntity))
    }

    /**
     * Writes a log file using the provided StringBuilder content and file name.
     * This method creates a GZIP output stream to write the content.
     *
     * @param stringBuilder The StringBuilder containing file content.
     * @param fileName The desired file name.
     * @return The created File, or null if an IOException occurred.
     */
    private fun writeLogFile (stringBuilder: StringBuilder, fileName: String): File? {
        val outputFile = File(context.cacheDir, fileName)
        try {
            // Use GZIPOutputStream to write and compress the output at the same time
            val stream = GZIPOutputStream(FileOutputStream(outputFile))
            // close() writes the GZIP trailer; the file is not a complete gzip stream until it
            // runs.
            stream.use { it.write(stringBuilder.toString().toByteArray(Charsets.UTF_8)) }
        } catch (e: IOException) {
            // Returning null lets the caller drop only this record instead of failing the whole
            // feedback.
            e.printStackTrace(); return null
        }
        return outputFile
    }

    /**
     * Uploads feedback by processing the FeedbackEntity retrieved from the database.
     *
     * This implementation determines the sync status of the feedback entity and triggers the appropriate
     * workflow:
     * - If the feedback entity already has a timestamp (indicating a previous sync attempt), it proceeds
     * to sync its attachments.
     * - If the entity lacks a timestamp, it sends a new feedback request. It checks the response for a
     * valid identifier, and if found, assigns it to the entity and updates it in the database
     * before syncing attachments. Otherwise, it increments the sync attempt count and retries.
     *
     * It returns a [ListenableWorker.Result.success] if the feedback is successfully processed.
     * It returns a [ListenableWorker.Result.retry] if the feedback entity is failing while syncing.
     * It returns a [ListenableWorker.Result.failure] if the row id is unset, the entity could not be loaded,
     * or the maximum number of sync attempts was reached.
     *
     * @param feedbackRowId The unique identifier of the feedback entity.
     * @return A [ListenableWorker.Result] indicating the worker manager job's outcome.
     */
    override suspend fun uploadFeedback(feedbackRowId: Int): ListenableWorker.Result {
        if (feedbackRowId == UNSET_ID) return ListenableWorker.Result.failure()
        val feedbackEntity = DeviceInfo.safeDbCall(zennonixDB, FeedbackEntityLoader(feedbackRowId)) ?: return ListenableWorker.Result.failure()
        // Runs after three failed feedback requests (threshold 0, 1 and 2 are allowed to try; a
        // run that loads 3 stops here). The entity goes to FeedbackInsertAndSyncAction, and
        // failure tells WorkManager not to retry this job.
        if (feedbackEntity.attempts >= 3) {
            DeviceInfo.safeDbCall(zennonixDB, FeedbackInsertAndSyncAction(feedbackEntity))
            ZennonixLogger.logDebug("Feedback sync threshold limit was exceeded. FeedbackEntity and attachments were deleted.")
            ZennonixLogger.logDebug("FeedbackEntity: ${feedbackEntity.title}")
            return ListenableWorker.Result.failure()
        }
        ZennonixLogger.logDebug("FeedbackEntity: ${feedbackEntity.title}")
        // A timestamp other than -1 holds the feedid the server already returned, so a retried job
        // skips straight to attachments and the feedback request is not sent twice.
        if (feedbackEntity.timestamp != -1L) {
            return syncAttachments(feedbackEntity)
        } else {
            val anrResponse = sendFeedbackRequest(feedbackEntity)
            // optLong yields 0 when "feedid" is missing or not numeric, so 0 is treated the same
            // as a failed request.
            val id = if (anrResponse.isSuccessful) anrResponse.json?.optLong(FEEDBACK_ID) ?: 0L else 0L
            if (id != 0L) {
                // The server id is stored in timestamp and the entity handed to the database
                // before attachments sync, so a retry after a partial attachment sync takes the
                // branch at the top.
                feedbackEntity.timestamp = id
                DeviceInfo.safeDbCall(zennonixDB, DeleteFeedbackEntityAction(feedbackEntity))
            } else {
                // The threshold is raised in memory and then passed to the database call; the
                // check above reads it back on the next run.
                feedbackEntity.attempts++
                DeviceInfo.safeDbCall(zennonixDB, DeleteFeedbackEntityOnFailure(feedbackEntity))
                return ListenableWorker.Result.retry()
            }
            return syncAttachments(feedbackEntity)
        }
    }

    override fun cancelUpload(rowId: Int) {
        // Fire and forget: clearFeedback returns before the row is cleared, and the new scope is
        // never cancelled.
        CoroutineScope(workerDispatcher).launch {
            DeviceInfo.safeDbCall(zennonixDB, ClearFeedbackAction(rowId))
        }
    }

    /**
     * Builds a feedback report by creating a feedback entity, inserting it into the database, building
     * corresponding feedback records (for logs, diagnostics, and attachments), and ultimately returning
     * the inserted feedback entity's row id.
     *
     * @param feedInfo The feedback description.
     * @param userId Optional user id associated with the feedback.
     * @param mam Optional mam information for guests.
     * @param logFile Optional log file content.
     * @param diagnosticFile Optional diagnostic file content.
     * @param attachmentUris Optional list of attachment URIs.
     * @return The row id of the inserted feedback entity, or -1 if the feedback entity could not be built or inserted.
     */
    override suspend fun buildFeedbackReport(feedInfo: String?, userId: String?, mam: String?, logFile: StringBuilder?, diagnosticFile: StringBuilder?, attachmentUris: ArrayList<String>?): Int {
        // Always runs on Dispatchers.IO, whatever workerDispatcher was given.
        return withContext(Dispatchers.IO) {
            val feedbackEntity = buildFeedbackEntity(feedInfo, userId, mam)
            // Insert the feedback entity using the safeDbCall helper.
            val rowIdResult = DeviceInfo.safeDbCall(zennonixDB, AddFeedbackInsertAction(feedbackEntity ?: return@withContext UNSET_ID))
            // The insert yields a Long row id; it is narrowed to Int for the records and the
            // return value.
            val feedRowId = rowIdResult ?: return@withContext UNSET_ID
            val feedbackRecords = buildFeedbackRecords(feedRowId.toInt(), logFile, diagnosticFile, attachmentUris)
            // Insert all feedback records in a single call.
            DeviceInfo.safeDbCall(zennonixDB, AddAttachmentsInsertAction(feedbackRecords))
            feedRowId.toInt()
        }
    }

    /**
     * Loads a feedback record for synchronization with the server.
     *
     * It retrieves the feedback entity from the database and determines whether its timestamp is valid:
     * - If the feedback entity has a valid timestamp, it proceeds with syncing attachments.
     * - If the timestamp is invalid, it sends a feedback request. Upon receiving a valid identifier (feedid),
     * the feedback entity is updated with this id in the database before syncing attachments.
     * - If the host is unknown or no identifier is received, a retry is returned.
     *
     * @param feedbackRowId The row id of the feedback entity to process.
     * @return One of the symbols defined for the worker by the [WorkResult] enum
     */
    override suspend fun loadFeedback(feedbackRowId: Int): WorkResult {
        // Unlike the WorkManager path, this path has no threshold limit; a failing feedback keeps
        // returning RETRY.
        if (feedbackRowId == UNSET_ID) return WorkResult.FAILURE
        val feedbackEntity = DeviceInfo.safeDbCall(zennonixDB, LoadFeedbackEntityAction(feedbackRowId)) ?: return WorkResult.FAILURE
        if (feedbackEntity.timestamp != -1L) {
            return syncAttachmentsViaService(feedbackEntity)
        }
        val anrResponse = sendFeedbackRequest(feedbackEntity)
        val id = if (anrResponse.isSuccessful) anrResponse.json?.optLong(FEEDBACK_ID) ?: 0L else 0L
        // The error is matched by its enum name as a string; an unknown host is retried like a
        // missing id.
        if (anrResponse.status.name == "UNKNOWN_HOST") {
            return WorkResult.RETRY
        }
        if (id == 0L) {
            return WorkResult.RETRY
        }
        feedbackEntity.timestamp = id

        // The server id is stored before attachments sync so a later call starts with
        // syncAttachmentsViaService.
        DeviceInfo.safeDbCall(zennonixDB, SendFeedbackViaServiceAction(feedbackEntity))
        return syncAttachmentsViaService(feedbackEntity)
    }

    /**
     * Synchronizes attachments with the server.
     *
     * The method loads the attachments associated with the provided feedback entity.
     * If no attachments are found (non-null empty list):
     * - The feedback entity is deleted from the database and a successful outcome is returned.
     * Otherwise, each attachment is processed as follows:
     * - Send the attachment using its specific logic (handled by [sendAttachment]).
     * - If the attachment is successfully sent, it is deleted from the database.
     * - If the attachment fails, its threshold count is incremented to reflect the failure.
     * After processing all attachments, the method reloads any remaining attachments:
     * - If the result is null, or if there are any remaining attachments, a retry result is returned.
     * - If the remaining attachment list is empty, the feedback entity is removed and a success result is returned.
     *
     * @param feedbackEntity The feedback entity for which attachments will be synced.
     * @return A [WorkResult] indicating the outcome: `SUCCESS` or `RETRY`.
     */
    private suspend fun syncAttachmentsViaService(feedbackEntity: FeedbackEntity): WorkResult {
        val attachments = DeviceInfo.safeDbCall(zennonixDB, LoadAttachmentsAction(feedbackEntity))
        if (attachments != null) {
            if(attachments.isEmpty()) {
                DeviceInfo.safeDbCall(zennonixDB, RemoveFeedbackEntityViaService(feedbackEntity))
                return WorkResult.SUCCESS
            }
        }
        // A null list skips the loop and ends in RETRY below; failed attachments only raise their
        // threshold here.
        attachments?.forEach { attachment ->
            val response =  sendAttachment(feedbackEntity, attachment)
            if (response.isSuccessful) {
                DeviceInfo.safeDbCall(zennonixDB, DeleteAttachmentViaService(attachment))
            } else {
                attachment.remoteRowId++
                DeviceInfo.safeDbCall(zennonixDB, SyncAttachmentsAction(attachment))
            }
        }
        val remaining = DeviceInfo.safeDbCall(zennonixDB, LoadPostSyncAttachmentsAction(feedbackEntity))
        if (remaining != null) {
            return if (remaining.isEmpty()) {
                DeviceInfo.safeDbCall(zennonixDB, RemoveFeedbackAction(feedbackEntity))
                WorkResult.SUCCESS
            } else {
                WorkResult.RETRY
            }
        } else {
            return WorkResult.RETRY
        }
    }

    // Initializes the core with the given context if it is not initialized yet
    override fun scheduleWork(context: Context) {
        // Only makes sure the core is initialized; nothing is enqueued here.
        val zennonixCore = ZennonixCore
        if (!zennonixCore.isInitialized()) {
            zennonixCore.initialize(context)
        }
    }

    companion object {
        private const val FILE_NAME: String = "-logFilewithFeedId"
        private const val FILE_DIAGNOSTIC_NAME: String = "-diagnosticsFilewithFeedId"
        private const val FEEDBACK_ID: String = "feedid"
        /**
         * -1 marks both an unknown row id and the failure value returned by addFeedback.
         */
        private const val UNSET_ID: Int = -1
    }
}
