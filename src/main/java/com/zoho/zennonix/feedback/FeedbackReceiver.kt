/*
 * Handles broadcasts by action: RETRY starts SendFeedbackForegroundService to resend feedback,
 * DELETE asks the scheduler from ZennonixFeedback to cancel the upload of the row id most recently
 * stored by sendFeedback, and any other action is ignored.
 */
package com.zoho.zennonix.feedback

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.zennonix.ZennonixLogger

internal class FeedbackReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when(intent.action) {
            "RETRY" -> {
                ZennonixLogger.logDebug("ZennonixFeedback - Retry sending Feedback from Foreground Service.")
                context.startForegroundService(Intent(context, SendFeedbackForegroundService::class.java))
                ZennonixLogger.logDebug("ZennonixFeedback - Feedback sending foreground service has started.")
            }

            "DELETE" -> {
                ZennonixLogger.logDebug("ZennonixFeedback - Delete feedback from Foreground Service.")
                ZennonixFeedback.getFeedbackSender().cancelUpload(ZennonixFeedback.feedbackRowId)
            }
        }

    }

}
