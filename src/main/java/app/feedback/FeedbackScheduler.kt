/*
 * Declares the feedback upload work: scheduling it, uploading or loading a feedback by row id,
 * building a report, and cancelling an upload. uploadFeedback returns the WorkManager
 * ListenableWorker.Result, while loadFeedback returns WorkResult.
 */
package app.feedback

import android.content.Context
import androidx.work.ListenableWorker
import java.util.ArrayList

/**
 * Feedback upload work.
 */
interface FeedbackScheduler {

    fun scheduleWork(context: Context)

    /**
     * Uploads the feedback with [feedbackRowId].
     */
    suspend fun uploadFeedback(feedbackRowId: Int): ListenableWorker.Result

    suspend fun loadFeedback(feedbackRowId: Int): WorkResult

    /**
     * Every report input may be null, and the report is returned as an Int.
     */
    suspend fun buildFeedbackReport(feedInfo: String?, userId: String?, guestMam: String?, logs: StringBuilder?, diagnostics : StringBuilder?, attachments: ArrayList<String>?) : Int

    fun cancelUpload(feedbackRowId: Int)

}
