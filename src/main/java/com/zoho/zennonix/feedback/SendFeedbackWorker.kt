/*
 * Uploads feedback as a WorkManager coroutine job. doWork reads the row id from the input data and
 * returns whatever Result the scheduler's uploadFeedback produces.
 */
package com.zoho.zennonix.feedback

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.feedback.FeedbackScheduler

class SendFeedbackWorker(private val context: Context,private val workerParams: WorkerParameters)
    :CoroutineWorker(context,workerParams){

    init {
        // This runs every time a worker instance is constructed, before doWork.
        ZennonixFeedback.getFeedbackSender().scheduleWork(context)
    }

    private val senderLazy by lazy {
        ZennonixFeedback.getFeedbackSender()
    }

    private val sender: FeedbackScheduler get() = senderLazy



    override suspend fun doWork(): Result {
        // If the key is missing, the row id defaults to -1.
        val feedbackRowId = workerParams.inputData.getInt(ZennonixFeedback.feedbackRowIdKey,-1)
        return sender.uploadFeedback(feedbackRowId)
    }
}
