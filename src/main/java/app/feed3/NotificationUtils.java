/*
 * Helpers for the app's notification feed: a loader that queries the notification table of the
 * app's content provider with a fixed column list, a reader that turns a cursor into
 * NotificationItem objects, calls that cancel system notifications, and a launcher badge path. The
 * badge path runs from fetchBadgeCount through the API to handleBadgeResult, which both broadcasts
 * the badge update and reports the count to an optional callback. markAsRead builds request fields
 * from a NotificationItem, sends them through the API and relays the outcome to an optional
 * NotificationResultCallback. Every method is static, and the projection array is the only shared
 * field.
 */
package app.feed3;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;

import com.android.volley.VolleyError;
import com.zoho.mail.streams.StreamsApplication;

import app.feed.NotificationItem;
import app.feed.Record;
import app.files.MailUtils;
import app.response.ApiCallback;
import app.response.ErrorMessages;
import app.response.StreamsApi2;
import app.response.StreamsException;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides notification-related utility helpers.
 */
public class NotificationUtils {

    /**
     * The order of these names sets the index each column has in cursors produced by
     * createNotificationLoader, so reordering them changes what an index-based reader gets back.
     */
    static String[] projection = new String[]{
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
     * Cancels one posted notification by id. Any exception from the system service is printed and
     * swallowed, so the caller gets no sign of failure.
     */
    public static void cancelNotification(Context context, int notificationId) {
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(notificationId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selection and its arguments pass through unchanged, and the null sort order leaves row order
     * to the provider.
     */
    public static androidx.loader.content.CursorLoader createNotificationLoader(Context context,
                                                  String selection,
                                                  String[] selectionArgs) {
        Uri tableUri = Uri.parse("content://com.zoho.streams.ContentProvider/jambav/notification");
        return new androidx.loader.content.CursorLoader(context, tableUri, projection, selection, selectionArgs, null);
    }

    /**
     * The broadcast is sent only when a launcher activity of this package is found; otherwise the
     * method returns without sending. The extras carry the count, the package and the launcher
     * class so that a launcher handling this action can tell which icon to badge.
     */
    public static void updateBadgeCount(Context context, int count) {
        String className = getLauncherClassName(context);
        if (className == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", className);
        context.sendBroadcast(intent);
    }

    /**
     * Asks the package manager for every activity that handles MAIN with the LAUNCHER category and
     * returns the class name of the first one whose package matches this app's package, compared
     * ignoring case. A null context or no match gives null.
     */
    public static String getLauncherClassName(Context context) {
        if (context == null) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
            if (pkgName.equalsIgnoreCase(context.getPackageName())) {
                return resolveInfo.activityInfo.name;
            }
        }
        return null;
    }

    /**
     * Failure and error from the count request are dropped, so the callback is reached only after
     * a successful reply, and only through handleBadgeResult.
     */
    public static void fetchBadgeCount(final BadgeCountCallback callback) {
        StreamsApi2.getInstance().fetchNotificationCount("count", new ApiCallback<Object>() {
            @Override
            public void onFailure(StreamsException e) {
            }

            @Override
            public void onError(VolleyError volleyError) {
            }

            @Override
            public void onSuccess(Object data) {
                handleBadgeResult(callback, data);
            }
        });
    }

    /**
     * Integer data sets the badge to that count and passes it to the callback; for example, 5
     * sends badge_count 5 and then onResult(5). Boolean data is treated as zero: the callback gets
     * 0 first and then the badge is cleared. Data of any other type, including null, changes
     * nothing and calls nothing.
     */
    public static void handleBadgeResult(BadgeCountCallback callback, Object data) {
        if (data instanceof Integer) {
            int count = (int) data;
            updateBadgeCount(StreamsApplication.getInstance(), count);
            if (callback != null) {
                callback.onResult(count);
            }
        } else if (data instanceof Boolean) {
            if (callback != null) {
                callback.onResult(0);
            }
            updateBadgeCount(StreamsApplication.getInstance(), 0);
        }
    }

    public interface BadgeCountCallback {
        void onResult(int count);
    }

    /**
     * For a Record, or for any type other than NotificationItem, all three values stay null and
     * the request is still sent with them. For a NotificationItem, the group id comes from
     * getFromName, the recipient from the last entry that splitCsv returns for the recipient list,
     * and the body from the title.
     */
    public static void markAsRead(Parcelable model, final NotificationResultCallback callback) {
        String groupId = null;
        String recipientZuid = null;
        String body = null;

        if (model instanceof Record) {
            // no-op: keep null values
        } else if (model instanceof NotificationItem) {
            NotificationItem notificationItem = (NotificationItem) model;
            groupId = notificationItem.getFromName();
            try {
                // If splitting throws, or the list is empty, recipientZuid stays null and the
                // request still goes out.
                ArrayList<String> zuids = MailUtils.splitCsv(notificationItem.getRecipientZuids());
                if (!zuids.isEmpty()) {
                    recipientZuid = String.valueOf(zuids.get(zuids.size() - 1));
                }
            } catch (Exception e) {
                // leave recipientZuid as null
            }
            body = notificationItem.getTitle();
        }

        // Only success and network error reach the callback; a StreamsException ends in the empty
        // onFailure, so in that case the callback hears nothing.
        StreamsApi2.getInstance().acceptShareFolderAccess(groupId, recipientZuid, body,
                new ApiCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (callback != null) {
                            callback.onSuccess(aBoolean);
                        }
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        if (callback != null) {
                            // The Volley error is turned into a readable message before it reaches
                            // the callback, which receives a string and never the raw error.
                            callback.onError(ErrorMessages.getErrorMessage(volleyError,
                                    StreamsApplication.getInstance()));
                        }
                    }

                    @Override
                    public void onFailure(StreamsException e) {
                        // no-op
                    }
                });
    }

    public interface NotificationResultCallback {

        void onSuccess(boolean success);

        void onError(String message);
    }

    /**
     * Cancels the notification with id 1 and then every notification the app has posted.
     * Exceptions are printed and swallowed.
     */
    public static void clearAllNotifications() {
        try {
            cancelNotification(StreamsApplication.getInstance(), 1);
            NotificationManager manager = (NotificationManager) StreamsApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancelAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every row from the first, whatever the cursor's current position, because it moves to
     * -1 before looping. The cursor is closed in the finally block, so the caller must not use it
     * afterwards. An exception partway through stops the loop and returns the items built so far.
     */
    public static ArrayList<NotificationItem> readNotifications(Cursor c){
        ArrayList<NotificationItem> list = new ArrayList<NotificationItem>();
        c.moveToPosition(-1);
        try {
            while (c.moveToNext()) {
                NotificationItem item = new NotificationItem();

                // Basic mapping
                item.setNotificationId(c.getString(0));
                // Each field is read by fixed column index, so every setter depends on the
                // cursor's column order and not on column names.
                item.setContent(c.getString(1));
                item.setTimestamp(c.getString(2));
                item.setActionId(c.getInt(3));
                item.setSubject(c.getString(4));
                item.setRecipientZuids(c.getString(5));
                item.setOwnerZuid(c.getString(6));
                item.setGroupName(c.getString(7));
                // Integer columns 8 and 16 are read as flags: any value above 0 is true, while 0
                // or a negative value is false.
                item.setRead(c.getInt(8) > 0);
                item.setMessage(c.getString(9));
                item.setDedupKey(c.getString(10));
                item.setType(c.getInt(11));
                item.setDisplayName(c.getString(12));
                item.setCount(c.getInt(13));
                item.setStatus(c.getInt(14));
                item.setDescription(c.getString(15));
                item.setPinned(c.getInt(16) > 0);
                item.setGroupZuid(c.getString(17));

                // If one of these reads throws, the fields set before it keep their values and the
                // later ones stay unset, yet the row is still summarised and added.
                try {
                    item.setFromName(c.getString(18));
                    item.setToName(c.getString(19));
                    item.setExtraText(c.getString(20));
                    item.setTitle(c.getString(21));
                } catch (Exception e) {
                    // optional columns not present
                }
                // buildSummary runs after every setter, so it works from the fully mapped row.
                item.buildSummary();
                list.add(item);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the cursor only if it is still open, so a cursor already closed elsewhere is
            // left alone.
            if (!c.isClosed()) {
                c.close();
            }
        }
        return list;
    }
}
