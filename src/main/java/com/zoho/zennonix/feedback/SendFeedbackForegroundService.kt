/*
 * Runs one feedback upload inside a foreground service. onCreate posts an ongoing, indeterminate
 * progress notification and enters the foreground. onStartCommand starts an IO coroutine that asks
 * the FeedbackScheduler to load the stored row id, turns the reply into an UploadStatus and stops
 * the service on SUCCESS, RETRY or FAILURE. That outcome is kept in state until onDestroy reads
 * it. onDestroy then posts the matching notification under the same id as the progress
 * notification.
 */
package com.zoho.zennonix.feedback

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.feedback.FeedbackScheduler
import feedbackcommon.R
import app.feedback2.UploadStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Foreground service that uploads the feedback row whose id ZennonixFeedback holds. The result
 * notification is shown from onDestroy, after the service stops itself.
 */
class SendFeedbackForegroundService : Service() {

    /**
     * Resolved on first use, which happens only inside sendFeedBack.
     */
    private val senderLazy by lazy {
        ZennonixFeedback.getFeedbackSender()
    }

    /**
     * All three notifications use this one channel id.
     */
    private val channelId = "zennonix_feedback_channel"

    /**
     * Written by the upload coroutine and read in onDestroy. INTITAL means no outcome has been
     * recorded yet.
     */
    private var state: UploadStatus = UploadStatus.INTITAL

    /**
     * Shared by the foreground notification and both result notifications, so each result replaces
     * the progress entry.
     */
    private var notificationId = 1

    /**
     * Separate request codes give the retry and delete broadcasts their own PendingIntents.
     */
    private val retryRequestCode = 503

    private val deleteRequestCode = 204

    private fun createForegroundNotification(): Notification {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelName = getString(R.string.feedback_notification_title)

        val channel = NotificationChannel(
            channelId,
            channelName,
            NotificationManager.IMPORTANCE_LOW
        )
        notificationManager.createNotificationChannel(channel)

        // With indeterminate set to true, the 100 and 1 values are ignored. Ongoing keeps the
        // entry from being swiped away while sending.
        val notification = Notification.Builder(this, channelId)
            .setContentTitle(getString(R.string.feedback_notification_title))
            .setContentText(getString(R.string.feedback_sending_text))
            .setProgress(100,1,true)
            .setSmallIcon(ZennonixFeedback.defaultSource)
            .setPriority(Notification.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setOngoing(true)
            .build()

        return notification
    }


    private val sender: FeedbackScheduler get() = senderLazy

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        val notification = createForegroundNotification()
        // Entering the foreground here runs once per service instance, before any onStartCommand.
        startForeground(notificationId,notification)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Each start command launches its own upload, and every one of them writes to the shared
        // state.
        CoroutineScope(Dispatchers.IO).launch {
            state = sendFeedBack()
            when(state){
                UploadStatus.SUCCESS,UploadStatus.RETRY,UploadStatus.FAILURE -> stopSelf()
                else -> {}
            }
        }

        // START_STICKY lets the system recreate the service. The intent is never read, because the
        // row id comes from ZennonixFeedback.
        return Service.START_STICKY
    }

    private suspend fun sendFeedBack(): UploadStatus {
        val feedBackRowId = ZennonixFeedback.feedbackRowId
        // The match is on the enum constant's name, so any name other than SUCCESS or RETRY
        // becomes FAILURE.
        return when( sender.loadFeedback(feedBackRowId).name){
            "SUCCESS" -> UploadStatus.SUCCESS
            "RETRY" -> UploadStatus.RETRY
            else -> UploadStatus.FAILURE
        }
    }

    private fun showFailureNotification(){
        val retryIntent = Intent(this, FeedbackReceiver::class.java).apply {
            action = "RETRY"
        }
        // Both actions are broadcasts to FeedbackReceiver, told apart by their action strings.
        val retryPendingIntent = PendingIntent.getBroadcast(this, retryRequestCode, retryIntent, PendingIntent.FLAG_MUTABLE)

        val deleteIntent = Intent(this, FeedbackReceiver::class.java).apply {
            action = "DELETE"
        }
        val deletePendingIntent = PendingIntent.getBroadcast(this, deleteRequestCode, deleteIntent, PendingIntent.FLAG_MUTABLE)

        // Build the notification
        val builder = NotificationCompat.Builder(this, channelId)
        builder.setSmallIcon(ZennonixFeedback.defaultSource)
        builder.setContentTitle(getString(R.string.feedback_failed_title))
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
        // The delete intent fires when the user dismisses the failure notification.
        builder.setDeleteIntent(deletePendingIntent)
        builder.addAction(0, getString(R.string.feedback_retry_action), retryPendingIntent)


        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Reusing notificationId replaces the progress notification with this one.
        notificationManager.notify(notificationId, builder.build())

    }

    private fun showSuccessNotification() {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelName = getString(R.string.feedback_notification_title)

        val channel = NotificationChannel(
            channelId,
            channelName,
            NotificationManager.IMPORTANCE_LOW
        )
        // The channel is created again with the same id and settings before posting.
        notificationManager.createNotificationChannel(channel)

        val notification = Notification.Builder(this, channelId)
            .setContentTitle(getString(R.string.feedback_notification_title))
            .setContentText(getString(R.string.feedback_sent_text))
            .setProgress(0,0,false)
            .setSmallIcon(ZennonixFeedback.defaultSource)
            .setPriority(Notification.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setOngoing(false)
            .build()
        val notificationManagerCompat = NotificationManagerCompat.from(this)

        notificationManagerCompat.notify(notificationId,notification)
    }


    override fun onDestroy() {
        super.onDestroy()
        when(state){
            UploadStatus.SUCCESS -> {
                showSuccessNotification()
                // After a success the stored id is set to -1, the same default the worker uses
                // when no id is given.
                ZennonixFeedback.feedbackRowId = -1
            }
            // On RETRY or FAILURE the stored row id is left unchanged.
            UploadStatus.RETRY,UploadStatus.FAILURE -> showFailureNotification()
            else ->{
                // With no recorded outcome, no result notification is posted.
                state = UploadStatus.INTITAL
            } ;
        }
    }
}
