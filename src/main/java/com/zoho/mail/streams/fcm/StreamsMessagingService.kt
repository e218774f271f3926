/*
 * Receives push messages and turns them into in-app updates and system notifications. A message
 * with no "msg" is silent: it can only reset the badge and report an app open. A message with a
 * "msg" goes through handleDataMessage, which reads the '#'-separated rfid into a Record and
 * updates the badge. It stops if push registration is incomplete or the message is tagged with the
 * user's own zuid. Otherwise it forwards the record to the foreground activity and posts a
 * notification that opens MainActivity. seenRfids and notifyEnabled keep their state across
 * messages for the life of the service instance.
 */
package com.zoho.mail.streams.fcm

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Vibrator
import androidx.core.app.NotificationCompat
import zennonix.ZennonixUser
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.zoho.mail.jambav.util.Constants
import com.zoho.mail.streams.R
import com.zoho.mail.streams.StreamsApplication
import com.zoho.mail.streams.activity.NotificationActivity
import com.zoho.mail.streams.comments.CommentsActivity
import com.zoho.mail.streams.main.GroupsFeedActivity
import com.zoho.mail.streams.main.MainActivity
import app.files.SSOManager
import app.files.TextUtils2
import app.feed.Record
import streams.preference.EncryptedPrefs
import streams.preference.PushRegistry
import app.feed3.NotificationUtils
import app.feed3.SessionManager

@SuppressLint("Registered")
public class StreamsMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data: Map<String, String> = remoteMessage.data;
        if (TextUtils2.isEmptyText(data["msg"])) {
            if (!TextUtils2.isEmptyText(data["rfid"])) {
                // The fourth '#'-separated field is checked; for example, "g1#e2#5#114#u9" yields
                // "114". An rfid with fewer than four fields throws here, and nothing catches it.
                val moduleId = data["rfid"]!!.split("#".toRegex()).dropLastWhile {
                    it.isEmpty()
                }.toTypedArray()[3]
                if (moduleId == "114") {
                    NotificationUtils.updateBadgeCount(StreamsApplication.getInstance(), 0)
                    val activity = StreamsApplication.getCurrentActivity()
                    if (activity is MainActivity) {
                        activity.reportAppOpenCount()
                    }
                }
            }
        } else {
            handleDataMessage(this, data)
        }
    }

    /**
     * Collects the source field of each rfid handled, and is emptied when the stored notification
     * status is true.
     */
    private var seenRfids: HashSet<String?> = HashSet<String?>()
    /**
     * Starts true and turns false once a message with an empty rfid is handled; after that,
     * foreground activities are no longer sent records.
     */
    private var notifyEnabled = true

    private val priority = 1
    /**
     * The builder and the created channel use the same id, so the notification is posted on that
     * channel.
     */
    private val channelId = "100"

    override fun onNewToken(token: String) {
        PushRegistry.getInstance().setGoogleRegId(token)
        SessionManager.refreshSignInStatus()
    }

    private fun showNotification(notify: NotificationCompat.Builder) {
        // The nanoTime value is cut to an Int, so successive posts normally get different ids and
        // do not replace each other.
        val id = System.nanoTime()
        notify.setAutoCancel(true)
        val notification: Notification = notify.build()
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL or Notification.FLAG_ONLY_ALERT_ONCE
        notification.defaults = notification.defaults or Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE
        val notificationManager = StreamsApplication.getInstance()
                .getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Android allows this call on each post; an existing channel with this id keeps the user's
        // settings.
        notificationManager.createNotificationChannel(NotificationChannel(channelId, "General", NotificationManager.IMPORTANCE_DEFAULT))
        notificationManager.notify(id.toInt(), notification)

    }

    // Shows a notification for a data message unless it is tagged with the current user's zuid
    private fun handleDataMessage(context: Context, data: Map<String, String>) {
        val timestamp = System.currentTimeMillis()
        val title = context.getString(R.string.app_name)
        val record = Record()
        record.setLabel(data["msg"])
        record.setDetail(data["from"])
        record.category = data["rfid"]
        if (data["rfid"] == null) {
            return
        }
        var commentId = ""
        try {
            // For example, addInfo {"commentId":"42"} sets "42", and a JSON object without the key
            // gives the text "null". Absent or malformed JSON is caught, and the id stays empty.
            val result: HashMap<*, *> = Gson().fromJson(data["addInfo"], HashMap::class.java)
            commentId = result["commentId"].toString()
        } catch (e: Exception) {
        }
        record.title = commentId
        try {
            // A badge that is missing or not a number is passed as null.
            NotificationUtils.handleBadgeResult(null, data["badge"]?.toIntOrNull())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // If either push id is missing, session setup runs again and this message shows nothing.
        if (TextUtils2.isEmptyText(PushRegistry.getInstance().pushNotificationId) || TextUtils2.isEmptyText(PushRegistry.getInstance().googleRegId)) {
            SessionManager.initialize()
            return
        }
        if (!TextUtils2.isEmptyText(data["rfid"])) {
            // Field order is source, location, count, index, tag. Source is later matched against
            // the open group and location against the open entity. A non-numeric count or index
            // throws NumberFormatException outside any catch.
            val infoRfid = data["rfid"]?.split("#".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()
            record.source = infoRfid?.get(0)
            try {
                seenRfids.add(record.source)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            record.location = infoRfid?.get(1)
            record.count = Integer.parseInt(infoRfid?.get(2))
            record.index = Integer.parseInt(infoRfid?.get(3))
            record.setTag(infoRfid?.get(4))
            try {
                // Drops messages whose tag is the current user's zuid. With no signed-in user,
                // the exception is caught and the message goes on.
                if (infoRfid?.get(4)?.equals(SSOManager.currentUser!!.zuid)!!) {
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        try {
            val activity = StreamsApplication.getCurrentActivity()
            if (notifyEnabled) {
                if (activity is NotificationActivity) {
                    activity.loadNewNotifications()
                }
                // Only the group mention and comment cases act. A group mention goes to
                // MainActivity, or to GroupsFeedActivity when the source matches its group,
                // ignoring case. A comment goes to CommentsActivity only when the location matches
                // the open entity's id.
                when (record.index.toString().toInt()) {
                    Constants.F_POST_MENTION -> {
                    }
                    Constants.F_ADD_TASK -> {
                    }
                    Constants.F_POST_GROUP_MENTION -> if (activity is MainActivity) {
                        activity.handleNotification(record)
                    } else if (activity is GroupsFeedActivity && record.source.equals(activity.currentGroupId, ignoreCase = true)) {
                        activity.entityFragment.handleNotification(record)
                    }
                    Constants.F_ADDED_SUBTASK, Constants.F_ADD_POST -> {
                    }
                    Constants.F_ADD_PRIVATE_COMMENT, Constants.F_ADD_COMMENT -> if (activity is CommentsActivity) {
                        try {
                            if (activity.entity != null && record.location.equals(activity.entity.id, ignoreCase = true)) {
                                activity.handleNotification(record)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }

            }
            // Runs whenever MainActivity is in front, whatever notifyEnabled holds.
            if(activity is MainActivity){
                activity.reportAppOpenCount()
            }

        } catch (e : Exception){

        }

        // A true status clears seenRfids and sets the status back to false; a null status throws
        // at the !!.
        if (EncryptedPrefs.getNotificationStatus()!!) {
            try {
                seenRfids = HashSet<String?>()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            EncryptedPrefs.setNotificationStatus(false)
        }
        // A null rfid has already returned, so this branch only handles an empty one. It clears
        // registration before and after removing the ins file and the Zennonix user, and a
        // notification is still posted afterwards.
        if (TextUtils2.isEmptyText(data["rfid"])) {
            notifyEnabled = false
            PushRegistry.getInstance().clearPreferences()
            try {
                SessionManager.removeInsFile()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (EncryptedPrefs.isZanyatics()) {
                try {
                    ZennonixUser.removeUser(SSOManager.currentUser?.email.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                EncryptedPrefs.setZanyatics(false)
            }
            PushRegistry.getInstance().clearPreferences()

        }
        // The title set here is overwritten below by the app name, which is what the notification
        // shows.
        val builder = NotificationCompat.Builder(context)

        builder.setSmallIcon(R.drawable.ic_stat_web_hi_res_512)
        builder.setOnlyAlertOnce(false)
        builder.setContentTitle(resources.getString(R.string.title))
        builder.setChannelId(channelId)

        val i = Intent(context, MainActivity::class.java)
        // SINGLE_TOP with CLEAR_TOP reuses a MainActivity already on the stack instead of opening
        // a new one, handing it the message and record.
        i.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        i.putExtra("msg", data["msg"])
        i.putExtra("notification", record)
        // The request code comes from the message, so each notification keeps its own
        // PendingIntent and a tap on an older one opens with its own extras.
        val pendingNotificationIntent = PendingIntent.getActivity(context, data.hashCode(), i, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        builder.setContentTitle(title)
        builder.setContentText(data["msg"])
        builder.setSmallIcon(R.drawable.ic_stat_web_hi_res_512)
        builder.setContentIntent(pendingNotificationIntent)
        val v = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // Vibrates for 500 ms right away, separate from the default vibration that
        // showNotification adds to the notification.
        v.vibrate(500)
        showNotification(builder)

    }
}
