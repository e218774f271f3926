/*
 * Handles push messages handed over by FcmBroadcastReceiver, on the IntentService worker thread,
 * and turns them into a single status-bar notification. onHandleIntent treats a message with no
 * msg as a silent update and otherwise calls generateNotification. generateNotification parses
 * rfid, routes the record to whichever activity is in front, and rebuilds the notification from
 * the static notifications list and groups set. Those statics persist across intents in the same
 * process and are emptied only when the update-status flag in ZStreamsPref is set. Both branches
 * of onHandleIntent end with completeWakefulIntent, which releases the receiver's wake lock.
 */
package com.zoho.mail.streams.fcm;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import zennonix.ZennonixUser;
import com.zoho.mail.jambav.util.Constants;
import com.zoho.mail.streams.Debug;
import com.zoho.mail.streams.R;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.activity.NotificationActivity;
import com.zoho.mail.streams.comments.CommentsActivity;
import app.files.TextUtils2;
import app.feed.Record;
import com.zoho.mail.streams.loader.LoginLoader;
import com.zoho.mail.streams.loader.NotificationLoader;
import com.zoho.mail.streams.main.GroupsFeedActivity;
import com.zoho.mail.streams.main.MainActivity;
import com.zoho.mail.streams.preference.FCMPref;
import com.zoho.mail.streams.preference.ZStreamsPref;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class FCMIntentService extends IntentService {
    public static final String BROADCAST_ACTION = "notification_parcel";
    /**
     * A single fixed id, so each notify replaces the earlier notification rather than adding
     * another.
     */
    public static final int NOTIFICATION_ID = 1;

    private static String tag = "FCMIntentService";

    /**
     * Records shown in the current notification, kept in arrival order between calls; static, so
     * it keeps growing across intents until the update flag resets it.
     */
    private static ArrayList<Record> notifications = new ArrayList<Record>();
    /**
     * Distinct group ids taken from rfid; only used to choose the summary text when more than one
     * group is involved.
     */
    private static HashSet<String> groups = new HashSet<String>();
    /**
     * Starts true and is set false by a push without rfid; nothing in this class sets it back, and
     * while it is false, pushes with rfid are neither routed to open screens nor added to the
     * list.
     */
    public static boolean isPush = true;

    public FCMIntentService() {
        super(tag);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Builds a Record from msg, from and rfid and updates the badge. If push registration is
     * complete, it routes the record, adds it to the shared list and reposts one notification
     * built from the whole list.
     */
    private void generateNotification(Context context, Bundle bundle) {
        long when = System.currentTimeMillis();
        String title = context.getString(R.string.app_name);

        // Record fields are reused: label holds the message text, detail the sender and category
        // the raw rfid; after parsing, source, location, count, index and tag hold the rfid parts.
        Record tempAppNotification = new Record();
        tempAppNotification.setLabel(bundle.getString("msg"));
        tempAppNotification.setDetail(bundle.getString("from"));
        tempAppNotification.setCategory(bundle.getString("rfid"));
        // Reads the badge as an int first and falls back to reading it as a string; a failure in
        // both is ignored and processing goes on.
        try {
            NotificationLoader.setBadgeCount(null, bundle.getInt("badge"));
        } catch (Exception e) {
            try {
                NotificationLoader.setBadgeCount(null, bundle.getString("badge"));
            } catch (Exception ex) {
            }
        }
        // Only goes on when both an INS id and a Google registration id are stored; otherwise the
        // else branch asks LoginLoader to validate push setup, and nothing is shown.
        if (!TextUtils2.isEmptyText(FCMPref.getInstance().getPushNotificationINSID()) && !TextUtils2.isEmptyText(FCMPref.getInstance().getGoogleRegistrationID())) {

            if (bundle.getString("rfid") != null) {
                // rfid is split on '#' into group id, entity id, count, scope and an id compared
                // with the user's zuid. For example 'g1#e9#3#12#555' gives group g1, entity e9,
                // count 3, scope 12 and id 555. A missing part, or a count or scope that is not a
                // number, throws before anything is shown.
                String[] parts = bundle.getString("rfid").split("#");
                String groupID = parts[0];
                tempAppNotification.setSource(groupID);
                try {
                    groups.add(groupID);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String entityID = parts[1];
                tempAppNotification.setLocation(entityID);
                tempAppNotification.setCount(Integer.parseInt(parts[2]));
                String scope = parts[3];
                tempAppNotification.setIndex(Integer.parseInt(scope));
                String notificationID = parts[4];
                tempAppNotification.setTag(notificationID);
                Debug.print("Notification  BY===>" + notificationID);
                try {
                    // Returns early when the last part equals the signed-in user's zuid, so such
                    // pushes are neither listed nor shown; an error in this lookup is ignored and
                    // processing continues.
                    if (notificationID.equals(ZStreamsPref.getInstance().getZuid())) {
                        return;
                    }
                } catch (Exception e) {
                }
                try {
                    Activity activity = StreamsApplication.getCurrentActivity();
                    // Live routing happens only while pushes are enabled: an open
                    // NotificationActivity reloads, and comment and group-mention scopes go to the
                    // matching screen, while post, task and subtask scopes only log.
                    if (FCMIntentService.isPush) {
                        if (activity instanceof NotificationActivity) {
                            ((NotificationActivity) activity).loadNewNotifications();
                        }
                        // Comments reach CommentsActivity only when it shows the same entity id,
                        // compared ignoring case. Group mentions always reach MainActivity, and
                        // reach GroupsFeedActivity only when it shows the same group.
                        switch (Integer.parseInt(scope)) {
                            case Constants.F_ADD_PRIVATE_COMMENT:
                            case Constants.F_ADD_COMMENT:
                                if (activity instanceof CommentsActivity) {
                                    try {
                                        if (((CommentsActivity) activity).getEntity() != null && entityID.equalsIgnoreCase(((CommentsActivity) activity).getEntity().getId())) {
                                            ((CommentsActivity) activity).handleNotification(tempAppNotification);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                                break;
                            case Constants.F_POST_MENTION:
                                if (activity instanceof MainActivity) {
                                    Debug.print("F_POST_MENTION");
                                }
                                break;
                            case Constants.F_POST_GROUP_MENTION:
                                if (activity instanceof MainActivity) {
                                    Debug.print("MainActivity F_POST_GROUP_MENTION");
                                    ((MainActivity) activity).handleNotification(tempAppNotification);

                                } else if (activity instanceof GroupsFeedActivity) {
                                    Debug.print("GroupsFeedActivity F_POST_GROUP_MENTION");
                                    if (groupID.equalsIgnoreCase((((GroupsFeedActivity) activity).getCurrentGroupId()))) {
                                        ((GroupsFeedActivity) activity).entityFragment.handleNotification(tempAppNotification);
                                    }
                                }
                                break;
                            case Constants.F_ADD_POST:
                                if (activity instanceof MainActivity) {
                                    Debug.print("Add Post");
                                }
                                break;
                            case Constants.F_ADD_TASK:
                                if (activity instanceof MainActivity) {
                                    Debug.print("Add Task");
                                }
                                break;

                            case Constants.F_ADDED_SUBTASK:
                                if (activity instanceof MainActivity) {
                                    Debug.print("Add SubTask");
                                }
                                break;
                        }

                    }

                    // Any exception from the routing above is swallowed, so the notification is
                    // still built.
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).reportAppOpenCount();
                    }
                } catch (Exception e) {

                }
            }
            // When the update flag is set, the list and group set are replaced with empty ones
            // before this record is added, so the notification starts over; the flag is then
            // cleared.
            if (ZStreamsPref.getInstance().getNotificationUpdateStatus()) {
                try {
                    notifications = new ArrayList<Record>();
                    groups = new HashSet<String>();
                } catch (Exception e) {
                }
                ZStreamsPref.getInstance().setNotificationUpdateStatus(false);
            }
            // A push without rfid turns pushes off: isPush goes false, the FCM prefs and INS id
            // are removed, and the analytics user is removed if analytics is on. The record is
            // still added, so this message itself is shown.
            if (bundle.getString("rfid") == null) {
                isPush = false;
                FCMPref.getInstance().deletePref();
                try {
                    LoginLoader.removeInisId();
                } catch (Exception e) {

                }
                if (ZStreamsPref.getInstance().getZAnalytics()) {
                    try {
                        ZennonixUser.INSTANCE.removeUser(ZStreamsPref.getInstance().getUserEmailId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ZStreamsPref.getInstance().setZAnalytics(false);
                }
                FCMPref.getInstance().deletePref();
                notifications.add(tempAppNotification);
            }
            // Normal pushes are added here; with rfid null, isPush is already false, so that
            // record is never added twice.
            if (isPush) {
                notifications.add(tempAppNotification);
            }
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setSmallIcon(R.drawable.ic_stat_web_hi_res_512);
            mBuilder.setOnlyAlertOnce(false);
            mBuilder.setContentTitle(getResources().getString(R.string.title));
            // CLEAR_TOP together with SINGLE_TOP reuses a MainActivity that is already on top
            // instead of stacking a new one.
            Intent notificationIntent = new Intent(context, MainActivity.class);
            notificationIntent
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Reverses the shared static list in place for display; it is put back in arrival
            // order after posting.
            Collections.reverse(notifications);
            // With one entry, the notification opens MainActivity carrying that Record.
            // With more, an inbox style is used.
            if (notifications.size() == 1) {
                notificationIntent.putExtra("msg", bundle.getString("msg"));
                notificationIntent.putExtra("notification", notifications.get(0));
                // Both branches use the same request code with FLAG_UPDATE_CURRENT, so one
                // PendingIntent exists and its extras are replaced on every post; FLAG_IMMUTABLE
                // stops the receiving side from altering them.
                PendingIntent intent = PendingIntent.getActivity(context,
                        623747483, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                mBuilder.setContentTitle(title)
                        .setContentText(bundle.getString("msg"))
                        .setSmallIcon(R.drawable.ic_stat_web_hi_res_512)
                        .setContentIntent(intent);
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);

            } else {
                mBuilder.setContentTitle(getString(R.string.app_name));
                notificationIntent.putParcelableArrayListExtra("notification",
                        notifications);
                NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                if (!notifications.isEmpty()) {
                    mBuilder.setContentText(String.format(
                            getString(R.string.no_of_notification),
                            notifications.size()));
                    mBuilder.setTicker(String.format(
                            getString(R.string.no_of_new_notification),
                            notifications.size()));
                    inboxStyle.setBigContentTitle(String.format(
                            getString(R.string.no_of_new_notification_messages),
                            notifications.size()));
                    // Adds at most the first five labels, newest first because the list was
                    // reversed; for example, with 8 records it shows the 8th down to the 4th.
                    for (int i = 0; i < (notifications.size() < 5 ? notifications
                            .size() : 5); i++) {
                        inboxStyle.addLine(notifications.get(i).getLabel());
                    }
                }
                mBuilder.setGroup(String.format(getResources().getString(R.string.streams_group)))
                        .setGroupSummary(true);
                // Records from more than one group use notification_from_groups with both the
                // record and group counts; otherwise the text is picked by record count alone.
                if (groups.size() > 1) {
                    if (!notifications.isEmpty()) {
                        inboxStyle
                                .setSummaryText(String
                                        .format(getString(R.string.notification_from_groups),
                                                notifications.size(), groups.size()));
                    }
                } else {
                    if (!notifications.isEmpty()) {
                        if (notifications.size() > 1) {
                            inboxStyle
                                    .setSummaryText(String
                                            .format(getString(R.string.notifications_from_group),
                                                    notifications.size()));
                        } else {
                            inboxStyle
                                    .setSummaryText(String
                                            .format(getString(R.string.notification_from_group),
                                                    notifications.size()));
                        }
                    }
                }
                mBuilder.setStyle(inboxStyle);
                mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                PendingIntent intent = PendingIntent.getActivity(context,
                        623747483, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                mBuilder.setContentIntent(intent);
            }
            // Nothing is posted when the list is empty, for example after a reset followed by a
            // push that isPush kept out of the list.
            if (!notifications.isEmpty()) {
                builderNotification(mBuilder);
            }
            // Puts the list back into arrival order so the next push is appended after the newest;
            // without this, the order would flip on every message.
            Collections.reverse(notifications);
        } else {
            LoginLoader.onValidatePushNotification();
        }

    }

    /**
     * Posts under NOTIFICATION_ID through the application's NotificationManager, replacing any
     * earlier one. ORing FLAG_ONLY_ALERT_ONCE after build sets it no matter what setOnlyAlertOnce
     * was given, and auto-cancel removes the notification when it is tapped.
     */
    private void builderNotification(NotificationCompat.Builder mBuilder) {
        mBuilder.setPriority(Notification.PRIORITY_HIGH);
        mBuilder.setAutoCancel(true);
        Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        NotificationManager mNotificationManager = (NotificationManager) StreamsApplication
                .getInstance().getSystemService(
                        Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(NOTIFICATION_ID, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // With no extras at all, msg and rfid both read as null, so the intent is only logged and
        // then released.
        String message = extras != null ? extras.getString("msg") : null;
        // An empty msg marks a silent push: it only checks the scope part of rfid and never
        // touches the notification list.
        if (TextUtils2.isEmptyText(message)) {
            dumpIntent(intent);
            String rfid = extras != null ? extras.getString("rfid") : null;
            if (!TextUtils2.isEmptyText(rfid)) {
                // Takes the fourth '#' part as the scope; an rfid with fewer than four parts
                // throws here, before the wake lock is released.
                String scope = (rfid.split("#"))[3];
                // scope 114: unseen count was reset to zero
                if (scope.equals("114")) {
                    // Clears the app badge and, if MainActivity is in front, has it report the
                    // open count again.
                    NotificationLoader.setBadge(StreamsApplication.getInstance(), 0);
                    final Activity activity = StreamsApplication.getCurrentActivity();
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).reportAppOpenCount();
                    }
                }
            }
            // Release the wake lock provided by the BroadcastReceiver.
            FcmBroadcastReceiver.completeWakefulIntent(intent);
        } else {
            dumpIntent(intent);
            Debug.print("Get Notification......." + intent);

            Context context = getApplicationContext();
            generateNotification(context, extras);

            // Release the wake lock provided by the BroadcastReceiver.
            FcmBroadcastReceiver.completeWakefulIntent(intent);
        }

    }

    /**
     * Logs every extra key and value at error level, one line each between start and end markers;
     * with no extras, nothing is logged.
     */
    public static void dumpIntent(Intent i) {

        Bundle bundle = i.getExtras();
        if (bundle != null) {
            String keys = "";
            Iterator<String> it = bundle.keySet().iterator();
            Log.e("NOtify", "Dumping Intent start");
            while (it.hasNext()) {
                keys = it.next();
                Log.e("NOtify", "[" + keys + "=" + bundle.get(keys) + "]");
            }
            Log.e("NOtify", "Dumping Intent end");
        }
    }

    private boolean applicationInForeground() {
        ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> services = activityManager.getRunningAppProcesses();
        return services.get(0).processName.equalsIgnoreCase(getPackageName());
    }

}
