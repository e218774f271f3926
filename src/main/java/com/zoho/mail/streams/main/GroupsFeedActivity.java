/*
 * Hosts a group's feed screen: launch starts it with the group id as the "groupid" extra, and
 * onCreate either shows the feed or closes at once, based on the inherited groupId. When the
 * running activity receives a new intent carrying a "notification" extra, onNewIntent routes it to
 * the comments screen or the notification list, depending on the extra's type.
 */
package com.zoho.mail.streams.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zoho.mail.streams.R;
import com.zoho.mail.streams.activity.NotificationActivity;
import com.zoho.mail.streams.comments.CommentsActivity;

import app.feed.Group2;
import app.feed.Record;

import app.files.SSOManager;

import streams.preference.EncryptedPrefs;

import ui.EntityActivity;

import java.util.ArrayList;

public class GroupsFeedActivity extends EntityActivity {


    /**
     * String.valueOf turns a null id into the text "null", so the extra is never a null reference.
     */
    public static void launch(Activity activity, String groupId) {
        Intent intent = new Intent(activity, GroupsFeedActivity.class);
        intent.putExtra("groupid", String.valueOf(groupId));
        activity.startActivity(intent);
    }

    @Override
    protected void setupContent() {
        showFragment();

    }




    @Override
    public int getLayoutResId() {

        return R.layout.activity_groups_feed;
    }

    @Override
    protected void onGroupSelected(Group2 group2) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feed opens only when groupId is set and is not the same object as the current user's
        // zuid; otherwise the activity finishes without showing content.
        if(groupId!=null && groupId!=SSOManager.INSTANCE.getCurrentUser().getZuid()) {
            initFragment();
        }else{
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        // The notification status flag is set before the type check, so an extra of any other type
        // still sets it. A Record opens the comments screen with its location as "entityId". An
        // ArrayList opens the notification list and resets NotificationState.
        if (bundle != null && bundle.containsKey("notification")) {
            if (bundle.get("notification") != null) {
                EncryptedPrefs.INSTANCE.setNotificationStatus(Boolean.TRUE);

                if (bundle.get("notification") instanceof Record) {

                    Record notification = bundle.getParcelable("notification");
                    Intent commentsIntent = new Intent(GroupsFeedActivity.this, CommentsActivity.class);
                    commentsIntent.putExtra("entityId", notification.getLocation());
                    commentsIntent.putExtra("notification", notification);
                    startActivity(commentsIntent);

                } else if (bundle.get("notification") instanceof ArrayList<?>) {
                    try {
                        Intent notificationIntent = new Intent(GroupsFeedActivity.this, NotificationActivity.class);
                        startActivity(notificationIntent);
                        NotificationState.update("reset");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
