/*
 * Loads stored notifications from the app's content provider, turns cursor rows into
 * StreamsNotification objects, keeps the launcher badge and system notifications in step, and
 * sends shared-folder accept requests. getCursor builds a CursorLoader over the notification URI
 * with a fixed projection, and getList reads the resulting cursor by column position and then
 * closes it. onNotificationCountApi fetches the unread count and hands it to setBadgeCount, which
 * broadcasts it through setBadge (finding the launcher activity with getLauncherClassName) and
 * forwards it to an optional listener. Results of a shared-folder accept come back through
 * INotificationActionCallback.
 */
package com.zoho.mail.streams.loader;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;

import androidx.loader.content.CursorLoader;

import com.android.volley.VolleyError;
import com.zoho.mail.streams.Debug;
import com.zoho.mail.streams.StreamsApplication;
import com.zoho.mail.streams.api.ApiException;
import com.zoho.mail.streams.api.StreamsCallBack;
import com.zoho.mail.streams.api.VolleyErrorHelper;
import com.zoho.mail.streams.api.ZStreamsAPI;
import app.files.MailUtils;
import com.zoho.mail.streams.db.model.PushNotification;
import com.zoho.mail.streams.db.model.StreamsNotification;

import java.util.ArrayList;
import java.util.List;

public class NotificationLoader {


    public NotificationLoader() {
    }


    public void getLoaders() {


    }


    public static CursorLoader getCursor(Context innerContext, String selection, String[] selectionArgs) {

        // Queries the notification URI with projection and no sort order, so rows arrive in the
        // provider's default order.
        CursorLoader loader = new CursorLoader(innerContext, Uri.parse("content://com.zoho.streams.ContentProvider/jambav/notification"),
                projection, selection, selectionArgs, null);
        return loader;

    }


    /**
     * Order matters: getList reads columns by index, so positions 0 to 13 here must line up with
     * the setters it calls for those indexes.
     */
    static String[] projection = {
            "notifyId",
            "summary",
            "comment_uuid",
            "notifyType",
            "NOTIFY_OWNER",
            "NOTIFY_BY",
            "groupId",
            "groupName",
            "is_group",
            "ctime",
            "entityId",
            "entityType",
            "ctime_str",
            "notify_order"
    };


    /**
     * Builds one StreamsNotification per row and closes the cursor when done, so the caller must
     * not use it afterwards. An empty cursor gives an empty list. An exception in the outer loop
     * stops reading and returns the rows built so far.
     */
    public static ArrayList<StreamsNotification> getList(Cursor cursor) {
        ArrayList<StreamsNotification> notificationArrayList = new ArrayList<>();
        StreamsNotification streamsNotification;

        // Rewinds to before the first row, so a cursor that was already moved is still read from
        // the start.
        cursor.moveToPosition(-1);

        try {

            while (cursor.moveToNext()) {
                streamsNotification = new StreamsNotification();

                streamsNotification.setNid(cursor.getString(0));
                streamsNotification.setSummary(cursor.getString(1));
                streamsNotification.setCommentuuid(cursor.getString(2));
                streamsNotification.setNtype(cursor.getInt(3));
                streamsNotification.setOwner(cursor.getString(4));
                streamsNotification.setNby(cursor.getString(5));
                streamsNotification.setGroup_id(cursor.getString(6));
                streamsNotification.setGroup_name(cursor.getString(7));
                // Stored integer flags become booleans: any positive value is true; zero or a
                // negative value is false.
                streamsNotification.setGroup(cursor.getInt(8) > 0 ? true : false);
                streamsNotification.setCtime(cursor.getString(9));
                streamsNotification.setEid(cursor.getString(10));
                streamsNotification.setEtype(cursor.getInt(11));
                streamsNotification.setCtimestr(cursor.getString(12));
                streamsNotification.setOrder(cursor.getInt(13));
                // Indexes 14 onward are not among the columns in projection, so the cursor passed
                // in must carry these extra columns in this order.
                streamsNotification.setnCount(cursor.getInt(14));
                streamsNotification.setnByNew(cursor.getString(15));
                streamsNotification.setSysEvent(cursor.getInt(16) > 0 ? true : false);
                streamsNotification.setMemberZuid(cursor.getString(17));
                // The shared-folder columns are read in their own try: if one of them throws, the
                // fields set so far stay set and the notification is still added.
                try {
                    streamsNotification.setShareFolderConfirmationKey(cursor.getString(18));
                    streamsNotification.setShareFolderRole(cursor.getString(19));
                    streamsNotification.setShareFolderFName(cursor.getString(20));
                    streamsNotification.setShareId(cursor.getString(21));
                } catch (Exception ignored) {

                }

                // Runs last, after every field from the row is in place.
                streamsNotification.setNotificationText();
                notificationArrayList.add(streamsNotification);


            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // Closing here means the cursor is released whether the loop ends normally or through
            // an exception.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return notificationArrayList;
    }


    /**
     * Receives the badge number worked out by setBadgeCount, so screens can show it too.
     */
    public interface INotificationCount {

        public void setBadge(int count);
    }


    /**
     * @param context apps context.
     * @param count   badge count.
     */
    public static void setBadge(Context context, int count) {

        // When no launcher activity belongs to this package there is no class to name in the
        // broadcast, so nothing is sent.
        String launcher_class_name = getLauncherClassName(context);
        if (launcher_class_name == null) {
            return;
        }

        // The broadcast carries the count, package and launcher class under the badge_count
        // extras; only receivers registered for this action act on it.
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcher_class_name);
        context.sendBroadcast(intent);

    }

    /**
     * Finds the Launcher Classname for the application
     *
     * @param context   apps context
     * @return className found
     */
    public static String getLauncherClassName(Context context) {
        if (context == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Lists the MAIN/LAUNCHER activities of installed apps; the loop returns the first whose
        // package equals ours, ignoring case, and null when none match.
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo info : resolveInfos) {
            if (info.activityInfo.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
                return info.activityInfo.name;
            }
        }
        return null;
    }


    /**
     * Network and API errors are ignored, so on failure the badge keeps its previous value and the
     * listener is not called.
     */
    public static void onNotificationCountApi(final INotificationCount iNotificationCount) {

        ZStreamsAPI.getInstance().getNotificationCount("count", new StreamsCallBack<Object>() {
            @Override
            public void onComplete(Object response) {

                setBadgeCount(iNotificationCount, response);

            }

            @Override
            public void onVolleyException(VolleyError volleyError) {

            }

            @Override
            public void onException(ApiException exception) {

            }
        });


    }

    /**
     * An Integer response is used as the count; a Boolean of either value resets to 0; any other
     * type, null included, changes nothing. Example: a response of 5 broadcasts 5 and then calls
     * setBadge(5) on the listener.
     */
    public static void setBadgeCount(INotificationCount iNotificationCount, Object response) {
        if (response instanceof Integer) {
            int count = (int) response;
            NotificationLoader.setBadge(StreamsApplication.getInstance(), count);
            if (iNotificationCount != null) {
                iNotificationCount.setBadge(count);
            }
        } else if (response instanceof Boolean) {
            if (iNotificationCount != null) {
                iNotificationCount.setBadge(0);
            }
            NotificationLoader.setBadge(StreamsApplication.getInstance(), 0);
        }
    }


    /**
     * Cancels id 1 first, then cancelAll clears every notification this app has posted; any
     * exception is printed, not thrown.
     */
    public static void removeNotification() {
        try {
            cancelNotification(StreamsApplication.getInstance(),
                    1);
            NotificationManager nManager = (NotificationManager) StreamsApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            if (nManager != null)
                nManager.cancelAll();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * A missing NotificationManager is skipped, and exceptions are printed, so this never throws
     * to the caller.
     */
    public static void cancelNotification(Context ctx, int notifyId) {

        try {
            String ns = Context.NOTIFICATION_SERVICE;
            NotificationManager nMgr = (NotificationManager) ctx.getSystemService(ns);
            if (nMgr != null) {
                nMgr.cancel(notifyId);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

    }

    /**
     * For a StreamsNotification the folder key and share id come from the notification and the
     * member id from its notify-by list. For a PushNotification or any other Parcelable all three
     * stay null and the request is still sent with them. The result goes to callback, which may be
     * null.
     */
    public static void onSharedNotifyAccept(final Parcelable notif, final INotificationActionCallback callback) {
        //Shared folder accept

        String folderKey = null, memberZuid = null, sharedId = null;
        if (notif instanceof PushNotification) {
            //handle push notification
            Debug.print(new String());
        } else if (notif instanceof StreamsNotification) {
            //handle notification from local db
            StreamsNotification nt = (StreamsNotification) notif;
            folderKey = nt.getShareFolderConfirmationKey();

            try {
                // Takes the last entry of the split notify-by value: for a list [p, q], memberZuid
                // becomes q. If splitting throws, memberZuid stays null.
                ArrayList<String> arrNotifyBy = MailUtils.splitCsv(((StreamsNotification) notif).getNby());
                if (!arrNotifyBy.isEmpty()) {
                    String c = String.valueOf(arrNotifyBy.get(arrNotifyBy.size() - 1));
                    memberZuid = c;
                }
            } catch (Exception ignored) {
            }

            sharedId = nt.getShareId();
        }


        ZStreamsAPI.getInstance().getShareAccept(folderKey, memberZuid, sharedId, new StreamsCallBack<Boolean>() {
            @Override
            public void onComplete(Boolean response) {
                if (callback != null) {
                    callback.onComplete(response);
                }
            }

            @Override
            public void onVolleyException(VolleyError volleyError) {
                if (callback != null) {
                    // Volley errors are turned into a readable message with VolleyErrorHelper
                    // before they reach the callback.
                    callback.onError(VolleyErrorHelper.getMessageInfo(volleyError, StreamsApplication.getInstance()));
                }
            }

            // An ApiException is passed on to the callback as an error.
            @Override
            public void onException(ApiException exception) {
                if (callback != null) {
                    callback.onError(exception.getErrorMsg());
                }
            }
        });

    }


    /**
     * onComplete gets the server's boolean result of the accept; onError gets a message that can
     * be shown as it is.
     */
    public interface INotificationActionCallback {

        void onComplete(boolean response);

        void onError(String message);
    }


}
